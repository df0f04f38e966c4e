/*
 * Routes mouse events on the project tree to static ProjectTree helpers: presses and releases that
 * count as popup triggers open the popup menu, and clicks go to handleMouseClick.
 */
package velnobex;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

final class ProjectTreeMouseListener
    implements MouseListener
{
    private ProjectTree page;
    
    ProjectTreeMouseListener(final ProjectTree page) {
        this.page = page;
    }
    
    /**
     * The trigger is checked on both press and release because AWT platforms differ in which of
     * the two events reports isPopupTrigger.
     */
    public final void mousePressed(final MouseEvent mouseEvent) {
        if (ProjectTree.isPopupTrigger(this.page, mouseEvent)) {
            ProjectTree.showPopupMenu(this.page, mouseEvent);
        }
    }
    
    public final void mouseReleased(final MouseEvent mouseEvent) {
        if (ProjectTree.isPopupTrigger(this.page, mouseEvent)) {
            ProjectTree.showPopupMenu(this.page, mouseEvent);
        }
    }
    
    public final void mouseEntered(final MouseEvent mouseEvent) {
    }
    
    public final void mouseExited(final MouseEvent mouseEvent) {
    }
    
    public final void mouseClicked(final MouseEvent mouseEvent) {
        ProjectTree.handleMouseClick(this.page, mouseEvent);
    }
}
