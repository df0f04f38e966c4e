package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ForwardToMainBSimple implements ActionListener {
  private MainFrame mainFrame;

  ForwardToMainBSimple(MainFrame mainFrame) {
    this.mainFrame = mainFrame;
  }

  public final void actionPerformed(ActionEvent actionEvent) {
    mainFrame.openProjectAction();
  }
}
