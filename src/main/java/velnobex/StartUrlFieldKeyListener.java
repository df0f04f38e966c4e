/*
 * Refreshes the wizard's Next button after every key release in the start URL field, when the
 * field's text already includes the keystroke; key presses and typed events are ignored.
 */
package velnobex;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

final class StartUrlFieldKeyListener implements KeyListener {
    private ProjectWizard wizard;

    StartUrlFieldKeyListener(ProjectWizard project) {
        super();
        wizard = project;
    }

    public final void keyPressed(KeyEvent event) {
    }

    public final void keyReleased(KeyEvent event) {
        wizard.updateNextButton();
    }

    public final void keyTyped(KeyEvent event) {
    }
}
