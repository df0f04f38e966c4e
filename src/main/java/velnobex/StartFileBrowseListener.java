/*
 * Passes the wizard and the action event to the static ProjectWizard.browse, the same call that
 * SaveDirBrowseListener makes.
 */
package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class StartFileBrowseListener implements ActionListener {
  private ProjectWizard projectWizard;

  StartFileBrowseListener(ProjectWizard projectWizard) {
    this.projectWizard = projectWizard;
  }

  public final void actionPerformed(ActionEvent actionEvent) {
    ProjectWizard.browse(projectWizard, actionEvent);
  }
}
