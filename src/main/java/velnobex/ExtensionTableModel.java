/*
 * Table model over a vector of ExtensionRow objects with two columns: an editable Boolean flag and
 * a read-only String text. setValueAt grows the vector on demand, so callers can fill rows by
 * index without adding them first.
 */
package velnobex;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

final class ExtensionTableModel extends AbstractTableModel
{
	// COLUMN 1 - BOOLEAN, COLUMN 2 - STRING
	private String[] columnNames = { "1", "2" };

	Vector rows = new Vector();

	private FilterSettingsPanel owner;

	ExtensionTableModel(FilterSettingsPanel owner)
	{
		this.owner = owner;
	}

	public final int getColumnCount()
	{ return columnNames.length; }

	public final int getRowCount()
	{ return rows.size(); }

	@Override
	public final String getColumnName(int col)
	{ return columnNames[col]; }

	public final Object getValueAt(int row, int col)
	{
		ExtensionRow state;

		// A null entry yields null in every column; an index past the end throws from Vector.get.
		if ((state = (ExtensionRow)rows.get(row)) == null)
			return null;

		switch(col)
		{
			case 0 : return state.flag;
			case 1 : return state.text;
			default : return null;
		}
	}

	@Override
	public final void setValueAt(Object data, int row, int col)
	{
		ExtensionRow state;

		// Pads up to and including row; for example, with size 2 and row 4 it adds rows 2, 3 and
		// 4.
		if (row > rows.size()-1)
		{
			for(int i = rows.size(); i <= row; i++)
				rows.add(new ExtensionRow(owner));
		}

		if ((state = (ExtensionRow)rows.get(row)) == null)
				return;

		switch(col)
		{
			case 0 : { state.flag = (Boolean)data; break; }
			case 1 : { state.text = (String)data; break; }
			default : return;
		}

		fireTableCellUpdated(row,col);
	}

	@Override
	public final Class getColumnClass(int col)
	{
		// Reporting Boolean makes a JTable show column 0 as a check box.
		if (col == 0)
			return Boolean.class;
		return String.class;
	}

	@Override
	public final boolean isCellEditable(int row, int col)
	{
		if (col == 0)
			return true;
		return false;
	}
}
