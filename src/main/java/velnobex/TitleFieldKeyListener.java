/*
 * Re-evaluates the wizard's Next button after each key release. It uses keyReleased because by
 * then a text field already holds the typed character; press and typed events are ignored.
 */
package velnobex;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

final class TitleFieldKeyListener implements KeyListener {
  private ProjectWizard projectWizard;

  TitleFieldKeyListener(ProjectWizard projectWizard) {
    this.projectWizard = projectWizard;
  }

  public final void keyPressed(KeyEvent keyEvent) {
  }

  public final void keyReleased(KeyEvent keyEvent) {
    projectWizard.updateNextButton();
  }

  public final void keyTyped(KeyEvent keyEvent) {
  }
}
