/*
 * Calls the panel's updateSizeFieldsEnabled each time the maximum-size box fires an action, so the
 * size fields are re-evaluated.
 */
package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MaxSizeBoxListener implements ActionListener {
    private FilterSettingsPanel panel;

    MaxSizeBoxListener(FilterSettingsPanel panel) {
        super();
        this.panel = panel;
    }

    public final void actionPerformed(ActionEvent event) {
        this.panel.updateSizeFieldsEnabled();
    }
}
