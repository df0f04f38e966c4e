/*
 * Action listener that closes and releases the find dialog it was built with whenever any action
 * event fires.
 */
package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CloseListener implements ActionListener {
    private FindDialog dialog;

    CloseListener(FindDialog dialog) {
        super();
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent event) {
        this.dialog.dispose();
    }
}
