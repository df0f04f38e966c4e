package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class StartActionListener implements ActionListener {
    private FilterSettingsPanel panel;

    StartActionListener(FilterSettingsPanel panel) {
        super();
        this.panel = panel;
    }

    public final void actionPerformed(ActionEvent event) {
        this.panel.editSelectedUrlFilter();
    }
}
