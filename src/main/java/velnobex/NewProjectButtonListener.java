/*
 * Runs the main frame's newProjectAction on a button press; NewProjectMenuListener makes the same
 * call.
 */
package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class NewProjectButtonListener implements ActionListener {
  private MainFrame mainFrame;

  NewProjectButtonListener(MainFrame mainFrame) {
    this.mainFrame = mainFrame;
  }

  public final void actionPerformed(ActionEvent actionEvent) {
    mainFrame.newProjectAction();
  }
}
