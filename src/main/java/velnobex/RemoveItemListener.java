/*
 * Removes the selected URL filter from the panel's list and then selects a neighbouring row, so
 * that repeated removals can continue.
 */
package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListModel;

final class RemoveItemListener implements ActionListener {
    private FilterSettingsPanel panel;

    RemoveItemListener(FilterSettingsPanel panel) {
        super();
        this.panel = panel;
    }

    public final void actionPerformed(ActionEvent event) {
        FilterSettingsPanel owner;
        int selectedIndex;
        // An index of -1 means nothing is selected, and the click then does nothing.
        if ((selectedIndex = (owner = this.panel).urlFilterList.getSelectedIndex()) != -1) {
            DefaultListModel model;
            (model = (DefaultListModel) owner.urlFilterList.getModel()).removeElementAt(selectedIndex);
            // Example: with three rows and row 2 removed, the size drops to 2 and the selection
            // moves up to row 1. Removing the only row leaves -1, so nothing is selected.
            if (selectedIndex >= model.getSize()) {
                --selectedIndex;
            }

            if (selectedIndex >= 0) {
                owner.urlFilterList.setSelectedIndex(selectedIndex);
            }

        }
    }
}
