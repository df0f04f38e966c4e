/*
 * Routes the OK button's action to the static AppSettings.okButtonPressed, passing the stored
 * settings object and the event.
 */
package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OptionsOkListener implements ActionListener {
    private AppSettings settings;

    OptionsOkListener(AppSettings settings) {
        super();
        this.settings = settings;
    }

    public final void actionPerformed(ActionEvent event) {
        AppSettings.okButtonPressed(this.settings, event);
    }
}
