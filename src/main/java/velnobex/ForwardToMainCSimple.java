package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ForwardToMainCSimple implements ActionListener {
  private MainFrame mainFrame;

  ForwardToMainCSimple(MainFrame mainFrame) {
    this.mainFrame = mainFrame;
  }

  public final void actionPerformed(ActionEvent actionEvent) {
    mainFrame.saveProjectAction();
  }
}
