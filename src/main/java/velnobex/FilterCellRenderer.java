package velnobex;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;

/**
 * Shows a URL filter as its text with an include or exclude icon.
 */
final class FilterCellRenderer extends JLabel implements ListCellRenderer {
    private ImageIcon includeIcon;
    private ImageIcon excludeIcon;

    /**
     * @param filterArea unused
     */
    public FilterCellRenderer(FilterSettingsPanel filterArea) {
        // Icons are loaded once per renderer and shared by all cells.
        includeIcon = new ImageIcon(WCClass.getResourceUrl("dlg/url_filters/include.gif"));
        excludeIcon = new ImageIcon(WCClass.getResourceUrl("dlg/url_filters/exclude.gif"));
        // JLabel is not opaque by default, and without this the selection background would not be
        // painted.
        setOpaque(true);
        setHorizontalAlignment(SwingConstants.LEFT);
        setVerticalAlignment(SwingConstants.CENTER);
    }

    /**
     * @param list         the list being painted
     * @param value        the FilterEntry to render
     * @param index        unused
     * @param isSelected   whether the cell is selected
     * @param cellHasFocus unused
     * @return cell JLabel
     */
    public final Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        // One label is reused for every cell, so colours, text and icon are all set on each call.
        if (isSelected) {
            setBackground(list.getSelectionBackground());
            setForeground(list.getSelectionForeground());
        } else {
            setBackground(list.getBackground());
            setForeground(list.getForeground());
        }
        // Values must be FilterEntry objects, and any other type throws ClassCastException.
        FilterEntry filterEntry = (FilterEntry) value;
        setText(UrlPathResolver.buildUrl(filterEntry.kind, filterEntry.source, filterEntry.target, filterEntry.extra));
        setIcon(filterEntry.enabled ? includeIcon : excludeIcon);
        return this;
    }

}
