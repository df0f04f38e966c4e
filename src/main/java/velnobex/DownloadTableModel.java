/*
 * Read-only table model of three string columns, URL, Size and Status, with one row object per
 * line. Writing to a row past the end first grows the row list, so rows appear as their cells are
 * set.
 */
package velnobex;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

final class DownloadTableModel extends AbstractTableModel
{
    String[] columnNames;
    private Vector rows;
    private FileTable table;

    public DownloadTableModel (FileTable t)
    {
	super ();
	columnNames = new String[] {"URL", "Size", "Status"};
	rows = new Vector ();
	table = t;
    }

    public final int getColumnCount ()
    {
	return columnNames.length;
    }

    public final int getRowCount ()
    {
	return rows.size ();
    }

    @Override
    public final String getColumnName (int col)
    {
	return columnNames[col];
    }

    public final Object getValueAt (int row, int col)
    {
	DownloadRow entry = (DownloadRow) rows.get (row);
	if (entry == null)
	{
	    return null;
	}
	else
	{
	    return entry.parts[col];
	}
    }

    /**
     * The column class comes from the value in row 0, so at least one row must exist with a value
     * in that column.
     */
    @Override
    public final Class getColumnClass (int col)
    {
	return getValueAt (0, col).getClass ();
    }

    @Override
    public final boolean isCellEditable (int row, int col)
    {
	return false;
    }

    @Override
    public final void setValueAt (Object value, int row, int col)
    {
	// With one row present, setting row 3 adds rows 1 to 3 before the cell is written.
	if (row > rows.size () - 1)
	{
	    for (int i = rows.size (); i <= row; i++)
	    {
		rows.add (new DownloadRow (table));
	    }
	}
	DownloadRow entry = (DownloadRow) rows.get (row);
	if (entry == null)
	{
	    return;
	}
	else
	{
	    // The value must be a String or the cast throws ClassCastException.
	    entry.parts[col] = (String) value;
	}
	fireTableCellUpdated (row, col);
    }
}
