package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ForwardToMainGEvent implements ActionListener {
  private MainFrame mainFrame;

  ForwardToMainGEvent(MainFrame mainFrame) {
    this.mainFrame = mainFrame;
  }

  public final void actionPerformed(ActionEvent actionEvent) {
    MainFrame.openRecentItem(mainFrame, actionEvent);
  }
}
