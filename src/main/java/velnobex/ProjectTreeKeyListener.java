/*
 * Forwards each key press on the project tree to ProjectTree.handleKeyPressed together with the
 * tree it was built for; key releases and typed keys are ignored.
 */
package velnobex;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

final class ProjectTreeKeyListener
    implements KeyListener
{
    private ProjectTree page;
    
    ProjectTreeKeyListener(final ProjectTree page) {
        this.page = page;
    }
    
    public final void keyPressed(final KeyEvent keyEvent) {
        ProjectTree.handleKeyPressed(this.page, keyEvent);
    }
    
    public final void keyReleased(final KeyEvent keyEvent) {
    }
    
    public final void keyTyped(final KeyEvent keyEvent) {
    }
}
