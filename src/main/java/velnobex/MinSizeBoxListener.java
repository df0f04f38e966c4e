/*
 * Calls the panel's updateSizeFieldsEnabled each time the minimum-size box fires an action, so the
 * size fields are re-evaluated.
 */
package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MinSizeBoxListener implements ActionListener {
    private FilterSettingsPanel panel;

    MinSizeBoxListener(FilterSettingsPanel panel) {
        super();
        this.panel = panel;
    }

    public final void actionPerformed(ActionEvent event) {
        this.panel.updateSizeFieldsEnabled();
    }
}
