/*
 * Routes the Cancel button's action to the static AppSettings.cancelButtonPressed, passing the
 * stored settings object and the event.
 */
package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OptionsCancelListener implements ActionListener {
    private AppSettings settings;

    OptionsCancelListener(AppSettings settings) {
        super();
        this.settings = settings;
    }

    public final void actionPerformed(ActionEvent event) {
        AppSettings.cancelButtonPressed(this.settings, event);
    }
}
