/*
 * Runs the main frame's openProjectAction on a button press; OpenProjectMenuListener makes the
 * same call.
 */
package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OpenProjectButtonListener implements ActionListener {
  private MainFrame mainFrame;

  OpenProjectButtonListener(MainFrame mainFrame) {
    this.mainFrame = mainFrame;
  }

  public final void actionPerformed(ActionEvent actionEvent) {
    mainFrame.openProjectAction();
  }
}
