/*
 * Forwards the button's action to the panel's editSelectedUrlFilter, which does all the work; the
 * event itself is not read.
 */
package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EditFilterListener implements ActionListener {
    private FilterSettingsPanel panel;

    EditFilterListener(FilterSettingsPanel panel) {
        super();
        this.panel = panel;
    }

    public final void actionPerformed(ActionEvent event) {
        this.panel.editSelectedUrlFilter();
    }
}
