package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ForwardToMainG2 implements ActionListener {
  private MainFrame mainFrame;

  ForwardToMainG2(MainFrame mainFrame) {
    this.mainFrame = mainFrame;
  }

  public final void actionPerformed(ActionEvent actionEvent) {
    MainFrame.clearRecentMenu(mainFrame);
  }
}
