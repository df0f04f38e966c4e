package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ForwardToMainL implements ActionListener {
  private MainFrame mainFrame;

  ForwardToMainL(MainFrame mainFrame) {
    this.mainFrame = mainFrame;
  }

  public final void actionPerformed(ActionEvent actionEvent) {
    mainFrame.stopDownload();
  }
}
