/*
 * Switches the panel to a newly selected file type. The extensions and first-extension options
 * shown for the previous type are saved before the new type's values are loaded.
 */
package velnobex;

import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class SelectionChangeListener implements ListSelectionListener {
    private FilterSettingsPanel panel;

    SelectionChangeListener(FilterSettingsPanel panel) {
        super();
        this.panel = panel;
    }

    public final void valueChanged(ListSelectionEvent event) {
        // Skips events fired while the selection is still adjusting, and also empty selections, so
        // each settled choice is handled once.
        if (!event.getValueIsAdjusting()) {
            ListSelectionModel source;
            if (!(source = (ListSelectionModel) event.getSource()).isSelectionEmpty()) {
                int selectedIndex = source.getMinSelectionIndex();
                this.panel.saveExtensionsFor(this.panel.currentFileTypeIndex);
                this.panel.saveFirstExtensionOptions(this.panel.currentFileTypeIndex);
                this.panel.showExtensionsFor(selectedIndex);
                this.panel.loadFirstExtensionOptions(selectedIndex);
                // This is updated last because the two save calls above must still see the
                // previous index; moving it earlier would store the edits under the new type.
                this.panel.currentFileTypeIndex = selectedIndex;
            }
        }
    }
}
