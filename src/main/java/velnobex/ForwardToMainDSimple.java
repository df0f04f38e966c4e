package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ForwardToMainDSimple implements ActionListener {
  private MainFrame mainFrame;

  ForwardToMainDSimple(MainFrame mainFrame) {
    this.mainFrame = mainFrame;
  }

  public final void actionPerformed(ActionEvent actionEvent) {
    mainFrame.startDownload();
  }
}
