package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ForwardToNB implements ActionListener {
  private ProjectWizard projectWizard;

  ForwardToNB(ProjectWizard projectWizard) {
    this.projectWizard = projectWizard;
  }

  public final void actionPerformed(ActionEvent actionEvent) {
    ProjectWizard.browse(projectWizard, actionEvent);
  }
}
