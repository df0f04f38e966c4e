package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ForwardToMainD implements ActionListener {
  private MainFrame mainFrame;

  ForwardToMainD(MainFrame mainFrame) {
    this.mainFrame = mainFrame;
  }

  public final void actionPerformed(ActionEvent actionEvent) {
    mainFrame.startDownload();
  }
}
