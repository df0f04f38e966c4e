/*
 * Calls the owner's updateMenuState each time the menu is selected, so its state is recomputed on
 * every opening; deselection and cancellation are ignored.
 */
package velnobex;

import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

final class EditMenuListener implements MenuListener {
    private MainFrame owner=null;
    
    EditMenuListener(MainFrame owner) {
        this.owner=owner;
    }
    
    public final void menuSelected(MenuEvent e) {
        // activate or deactivate edit menu buttons
        owner.updateMenuState();
    }
    public final void menuDeselected(MenuEvent e) {}
    
    public final void menuCanceled(MenuEvent e) {}
}
