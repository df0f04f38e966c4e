/*
 * Adds a URL filter to the panel's list: a fresh FilterEntry is edited in a UrlFilterDialog and is
 * appended to the list model only when the dialog reports it was confirmed.
 */
package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListModel;

final class AddItemListener implements ActionListener {
    private FilterSettingsPanel panel;

    AddItemListener(FilterSettingsPanel panel) {
        super();
        this.panel = panel;
    }

    public final void actionPerformed(ActionEvent event) {
        FilterSettingsPanel owner;
        // The list's model must be a DefaultListModel, or this cast fails.
        DefaultListModel model = (DefaultListModel) (owner = this.panel).urlFilterList.getModel();
        FilterEntry entry = new FilterEntry();
        UrlFilterDialog dialog;
        (dialog = new UrlFilterDialog(owner.parentFrame, true, entry)).show();
        if (dialog.isConfirmed()) {
            model.addElement(entry);
        }

    }
}
