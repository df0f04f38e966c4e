/*
 * Table over an ExtensionTableModel built for the filter settings panel. It has no header, no grid
 * lines and single selection, and the column named "1" is held to a narrow fixed width.
 */
package velnobex;

import java.awt.Font;
import java.awt.FontMetrics;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumn;

final class SingleColumnTable extends JTable
{
    public SingleColumnTable(FilterSettingsPanel filterSettingsPanel)
    {
        setModel(new ExtensionTableModel(filterSettingsPanel));
        setTableHeader(null);
        showHorizontalLines = false;
        showVerticalLines = false;
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        ExtensionTableModel extensionTableModel;
        if((extensionTableModel = (ExtensionTableModel)getModel()) != null)
        {
            int i = 20;
            Font font;
            if((font = getFont()) != null)
            {
                FontMetrics fontmetrics = getFontMetrics(font);
                // The fixed width is the pixel width of "XXX" in the table font, or 20 pixels when
                // no font is set. getColumn throws if the model has no column named "1".
                i = fontmetrics.stringWidth("XXX");
            }
            TableColumn tablecolumn;
            (tablecolumn = getColumn("1")).setMinWidth(i);
            tablecolumn.setMaxWidth(i);
            tablecolumn.setPreferredWidth(i);
        }
    }
}
