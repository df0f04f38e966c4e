package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ForwardToBrowserD implements ActionListener {
  private MainFrame mainFrame;

  ForwardToBrowserD(MainFrame mainFrame) {
    this.mainFrame = mainFrame;
  }

  public final void actionPerformed(ActionEvent actionEvent) {
    mainFrame.contentTreeView.selectRoot();
  }
}
