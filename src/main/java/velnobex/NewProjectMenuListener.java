/*
 * Runs the main frame's newProjectAction from a menu item; NewProjectButtonListener makes the same
 * call.
 */
package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class NewProjectMenuListener implements ActionListener {
  private MainFrame mainFrame;

  NewProjectMenuListener(MainFrame mainFrame) {
    this.mainFrame = mainFrame;
  }

  public final void actionPerformed(ActionEvent actionEvent) {
    mainFrame.newProjectAction();
  }
}
