package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ForwardToMainM implements ActionListener {
  private MainFrame mainFrame;

  ForwardToMainM(MainFrame mainFrame) {
    this.mainFrame = mainFrame;
  }

  public final void actionPerformed(ActionEvent actionEvent) {
    mainFrame.pauseDownload();
  }
}
