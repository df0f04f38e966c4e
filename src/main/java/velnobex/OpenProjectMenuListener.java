/*
 * Runs the main frame's openProjectAction from a menu item; OpenProjectButtonListener makes the
 * same call.
 */
package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OpenProjectMenuListener implements ActionListener {
  private MainFrame mainFrame;

  OpenProjectMenuListener(MainFrame mainFrame) {
    this.mainFrame = mainFrame;
  }

  public final void actionPerformed(ActionEvent actionEvent) {
    mainFrame.openProjectAction();
  }
}
