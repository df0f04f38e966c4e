/*
 * Mouse listener that lets a double-click on the filter list start editing the selected URL
 * filter.
 */
package velnobex;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class FilterListMouseListener extends MouseAdapter {
    private FilterSettingsPanel panel;

    FilterListMouseListener(FilterSettingsPanel panel) {
        super();
        this.panel = panel;
    }

    @Override
    public final void mouseClicked(MouseEvent event) {
        // Single clicks are ignored; after a double-click, the list is repainted only when the
        // edit call reports true.
        if (event.getClickCount() == 2 && this.panel.editSelectedUrlFilter()) {
            this.panel.urlFilterList.repaint();
        }
    }
}
