package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener that minimizes the main frame to an icon by setting its state to
 * Frame.ICONIFIED.
 */
final class MinimizeListener implements ActionListener {
  private MainFrame mainFrame;

  MinimizeListener(MainFrame mainFrame) {
    this.mainFrame = mainFrame;
  }

  public final void actionPerformed(ActionEvent actionEvent) {
    mainFrame.setState(java.awt.Frame.ICONIFIED);
  }
}
