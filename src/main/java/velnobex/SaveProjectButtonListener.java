/*
 * Runs the main frame's saveProjectAction on a button press; SaveProjectMenuListener makes the
 * same call.
 */
package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SaveProjectButtonListener implements ActionListener {
  private MainFrame mainFrame;

  SaveProjectButtonListener(MainFrame mainFrame) {
    this.mainFrame = mainFrame;
  }

  public final void actionPerformed(ActionEvent actionEvent) {
    mainFrame.saveProjectAction();
  }
}
