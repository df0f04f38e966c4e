/*
 * Calls projectSettingsAction on the main frame captured at construction for every action event it
 * receives.
 */
package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ProjectSettingsButtonListener implements ActionListener {
  private MainFrame mainFrame;

  ProjectSettingsButtonListener(MainFrame mainFrame) {
    this.mainFrame = mainFrame;
  }

  public final void actionPerformed(ActionEvent actionEvent) {
    mainFrame.projectSettingsAction();
  }
}
