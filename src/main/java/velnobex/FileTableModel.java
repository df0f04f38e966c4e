/*
 * Table model for a three-column list of file types: an editable Boolean check, a type icon and a
 * label, with one FileTypeRow per row held in a Vector. Icons are loaded once in the constructor
 * and chosen per row from the row's typeBit. Rows are created only through setValueAt, which pads
 * the list up to the written index, and each accepted write fires a cell update so the view
 * repaints.
 */
package velnobex;

import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.table.AbstractTableModel;

final class FileTableModel extends AbstractTableModel
{
	//==========================TABLE STRUCTURE========================
	// COLUMN 1 - BOOLEAN, COLUMN 2 - ICON, COLUMN 3 - STRING
	private String[] columnNames = { "1", "2", "3" };
	/**
	 * Column classes let a JTable draw column 0 as a check box and column 1 as an image.
	 */
	private Class[] columnClasses = { Boolean.class, ImageIcon.class, String.class };
	
	private Vector rows = new Vector();

	//==================================================================
	//-----------------------------ICONS--------------------------------

	private ImageIcon folderIcon;
	private ImageIcon imageIcon;
	private ImageIcon audioIcon;
	private ImageIcon videoIcon;
	private ImageIcon javaIcon;
	private ImageIcon folderOpenIcon;
	private ImageIcon archiveIcon;
	private ImageIcon linkIcon;
	
	private FilterSettingsPanel owner;

	//==================================================================
	//===========================CONSTRUCTOR============================

	FileTableModel(FilterSettingsPanel owner)
	{
		folderIcon = new ImageIcon(WCClass.getResourceUrl("tree/node_folder1.gif"));
		imageIcon = new ImageIcon(WCClass.getResourceUrl("tree/node_image.gif"));
		audioIcon = new ImageIcon(WCClass.getResourceUrl("tree/node_audio.gif"));
		videoIcon = new ImageIcon(WCClass.getResourceUrl("tree/node_video.gif"));
		javaIcon = new ImageIcon(WCClass.getResourceUrl("tree/node_java.gif"));
		folderOpenIcon = new ImageIcon(WCClass.getResourceUrl("tree/node_folder2.gif"));
		archiveIcon = new ImageIcon(WCClass.getResourceUrl("tree/node_archive.gif"));
		linkIcon = new ImageIcon(WCClass.getResourceUrl("tree/node_link.gif"));
		
		this.owner = owner;
	}

	//==================================================================
	//==============================METHODS=============================

	public final int getColumnCount()
	{ return columnNames.length; }

	public final int getRowCount()
	{ return rows.size(); }

	@Override
	public final String getColumnName(int col)
	{ return columnNames[col]; }

	public final Object getValueAt(int row, int col)
	{
		FileTypeRow state;

		// Vector.get throws for an index at or past the size; the null check only covers a null
		// element stored in the list.
		if ((state = (FileTypeRow)rows.get(row)) == null)
			return null;

		switch(col)
		{
			case 0 : return state.active;
			case 1 :
			{
				// Each type is a single bit value; 4, or any value without a case, has no icon and
				// yields null.
				switch(state.typeBit)
				{
					case 1: { return folderIcon; }
					case 2: { return imageIcon; }
					case 8: { return audioIcon; }
					case 16: { return videoIcon; }
					case 32: { return javaIcon; }
					case 64: { return linkIcon; }
					case 128: { return folderOpenIcon; }
					case 256: { return archiveIcon; }

					default: { return null; }
				}
			}

			case 2 : return state.label;
			default : return null;
		} // end switch
	}

	@Override
	public final void setValueAt(Object data, int row, int col)
	{
		FileTypeRow state;
		
		// Writing past the end appends new rows up to and including the index: with 2 rows,
		// writing row 4 adds rows 2, 3 and 4.
		if (row > rows.size()-1)
		{
			for(int i = rows.size(); i <= row; i++)
				rows.add(new FileTypeRow(owner));
		}

		if ((state = (FileTypeRow)rows.get(row)) == null)
				return;

		switch(col)
		{
			case 0 : { state.active = (Boolean)data; break; }
			// The icon column comes from typeBit and cannot be set; the data is dropped but the
			// update event still fires.
			case 1 : { break; }
			case 2 : { state.label = (String)data; break; }
			// Unknown columns return before any event is fired.
			default : return;
		}

		fireTableCellUpdated(row,col);
	}

	@Override
	public final Class getColumnClass(int col)
	{
		return columnClasses[col];
	}

	@Override
	public final boolean isCellEditable(int row, int col)
   { 
   	// Only the Boolean check column accepts edits from the table.
   	if (col == 0)
   		return true;
      return false;
   }

	public final FileTypeRow getRow(int row)
	{ return (FileTypeRow)rows.get(row); }
}
