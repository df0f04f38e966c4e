/*
 * Builds a table over a FileTableModel with no header or grid lines, allowing only one selected
 * row at a time. It fixes the width of the columns with the identifiers "1" and "2". The first is
 * set to the text width of three X characters in the table font. The second is set to a folder
 * icon's width plus four pixels.
 */
package velnobex;

import java.awt.Font;
import java.awt.FontMetrics;

import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumn;

final class ColumnSizedTable extends JTable
{
    public ColumnSizedTable (FilterSettingsPanel fsp)
    {
	super ();
	FileTableModel model = new FileTableModel (fsp);
	setModel (model);
	setTableHeader (null);
	showHorizontalLines = false;
	showVerticalLines = false;
	setSelectionMode (ListSelectionModel.SINGLE_SELECTION);
	FileTableModel myModel =
	    (FileTableModel) getModel ();
	if (myModel != null)
	{
	    // Fallback widths, used when the table has no font or no model.
	    int badgeWidth = 20;
	    int iWidth = 2;
	    Font font = getFont ();
	    if (font != null)
	    {
		FontMetrics fm = getFontMetrics (font);
		badgeWidth = fm.stringWidth ("XXX");
	    }
	    TableColumn column = getColumn ("1");
	    column.setMinWidth (badgeWidth);
	    column.setMaxWidth (badgeWidth);
	    column.setPreferredWidth (badgeWidth);
	    ImageIcon icon = new ImageIcon (WCClass.getResourceUrl ("tree/node_folder1.gif"));
	    iWidth = icon.getIconWidth () + 4;
	    column = getColumn ("2");
	    column.setMinWidth (iWidth);
	    column.setMaxWidth (iWidth);
	    column.setPreferredWidth (iWidth);
	}
    }
}
