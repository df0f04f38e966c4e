package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ForwardToNA implements ActionListener {
  private ProjectWizard projectWizard;

  ForwardToNA(ProjectWizard projectWizard) {
    this.projectWizard = projectWizard;
  }

  public final void actionPerformed(ActionEvent actionEvent) {
    ProjectWizard.browse(projectWizard, actionEvent);
  }
}
