/*
 * Runs the main frame's saveProjectAction from a menu item; SaveProjectButtonListener makes the
 * same call.
 */
package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SaveProjectMenuListener implements ActionListener {
  private MainFrame mainFrame;

  SaveProjectMenuListener(MainFrame mainFrame) {
    this.mainFrame = mainFrame;
  }

  public final void actionPerformed(ActionEvent actionEvent) {
    mainFrame.saveProjectAction();
  }
}
