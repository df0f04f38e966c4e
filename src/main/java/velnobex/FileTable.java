/*
 * Shows rows of three text cells in a JTable backed by a DownloadTableModel. Construction creates
 * five blank rows and sizes the second and third columns from the font. setRowValues writes
 * whichever columns its flag bits select, adds the row if needed and shortens the first-column
 * text to fit. getFileType and the empty-path fallback both rely on the ProjectManager given
 * through setController.
 */
package velnobex;

import java.awt.Font;
import java.awt.FontMetrics;

import javax.swing.JTable;
import javax.swing.table.TableColumn;

public final class FileTable
extends JTable {

	
	/**
	 * Stays null until setController runs. In that state getFileType returns 0.
	 */
	private ProjectManager controller;
	private UrlPathResolver pathCodec;
	
	public FileTable() {
		controller = null;
		pathCodec = new UrlPathResolver();
		setupColumns();
	}
	
	public final void setController(ProjectManager manager) {
		controller = manager;
	}
	
	private void setupColumns() {
		DownloadTableModel data = new DownloadTableModel(this);
		this.setModel(data);
		
		this.showHorizontalLines = false;
		this.showVerticalLines = false;
		
		for (int run = 0; run < 5; run++) {
			for (int iCol1 = 0; iCol1 < 3; iCol1++)
				data.setValueAt("", run, iCol1);
		}
		
		DownloadTableModel model;
		if ((model = (DownloadTableModel)getModel()) == null)
			return;
		Font font = getFont();
		int sizeWidth;
		int statusWidth;
		if (font != null) {
			// Both fixed widths come from ten 'X' characters. If 'X' is 8 pixels wide, the second
			// column gets 80 and the third gets 160. Without a font, 100 and 200 are used.
			sizeWidth = getFontMetrics(font).stringWidth("XXXXXXXXXX");
			statusWidth = sizeWidth * 0x2;
		} else {
			sizeWidth = 100;
			statusWidth = 200;
		}
		
		FileTypeCellRenderer typeRenderer = new FileTypeCellRenderer(this, this);
		TableColumn tableColumn1 = getColumn(model.columnNames[0]);
		tableColumn1.setCellRenderer(typeRenderer);    
		TableColumn tableColumn2 = getColumn(model.columnNames[1]);
		tableColumn2.setMinWidth(sizeWidth);
		tableColumn2.setMaxWidth(sizeWidth);
		tableColumn2.setPreferredWidth(sizeWidth);
		tableColumn2.setCellRenderer(new CenteredCellRenderer(this));    
		TableColumn tableColumn3 = getColumn(model.columnNames[2]);
		tableColumn3.setMinWidth(statusWidth);
		tableColumn3.setMaxWidth(statusWidth);
		tableColumn3.setPreferredWidth(statusWidth);
		tableColumn3.setCellRenderer(new CenteredCellRenderer(this));    
		// Rows are made tall enough for the folder icon plus the row margin and 2 pixels, but they
		// never shrink below the current height.
		int rowHeight = typeRenderer.folderIcon.getIconHeight() + getRowMargin() + 0x2;
		setRowHeight(Math.max(rowHeight, getRowHeight()));
	}
	
	/**
	 * writeFlags bits 1, 2 and 4 select columns 0, 1 and 2. Returns false only when there is no
	 * model.
	 */
	public final boolean setRowValues(String fileName, String localPath, String fileWritten, int run, int writeFlags) {
		DownloadTableModel model;
		if ((model = (DownloadTableModel)this.getModel()) == null)
			return false;

		// For a row index past the end, blank cells are written at that index first, and then an
		// insert of that single row is announced.
		if (run > model.getRowCount() - 0x1) {
			for (int iCol1 = 0; iCol1 < 3; iCol1++)
				model.setValueAt("", run, iCol1);
			model.fireTableRowsInserted(run, run);
		}

		if ((writeFlags & 0x1) == 0x1) {

			String fileNameA = fileName;
			if (fileNameA.length() == 0) {
				fileNameA = "";
			} else {
				DownloadTableModel urlModel;
				if ((urlModel = (DownloadTableModel)getModel()) != null) {
					new FileTypeCellRenderer(this, this);
					TableColumn tableColumn = getColumn(urlModel.columnNames[0]);
					// The usable width is the column width minus 10, and the loop also subtracts
					// the width of "../".
					int columnWidth = tableColumn.getWidth() - 10;
					Font font = getFont();
					if (font != null) {
						FontMetrics fm = getFontMetrics(font);
						String prefix = "../";
						int prefixWidth = fm.stringWidth(prefix);
						boolean shortened = false;
						UrlPathResolver resolver = new UrlPathResolver();
						String shortPath = resolver.stripProtocol(fileNameA);
						// drop leading path segments until the text fits the column
						for (int textWidth = fm.stringWidth(shortPath); textWidth > columnWidth - prefixWidth; textWidth = fm.stringWidth(shortPath)) {
							// Cuts at the earlier of '\\' and '/' when both occur, or at whichever
							// one exists. For example, "a/b/page.html" loses "a/" and then "b/".
							// When no separator is left, the loop stops even if the text is still
							// too wide.
							int j1 = shortPath.indexOf("\\");
							int i2;
							if ((i2 = shortPath.indexOf("/")) == -1 && j1 == -1)
								break;
							if (j1 == -1 || i2 == -1)
								i2 = Math.max(j1, i2);
							else
								i2 = Math.min(j1, i2);
							shortPath = shortPath.substring(i2 + 1);
							shortened = true;
						}

						// Drops one trailing separator unless it is the whole text. For example,
						// "docs/" becomes "docs", but "/" stays.
						int l2 = shortPath.length();
						if (l2 > 0) {
							char c = shortPath.charAt(l2 - 0x1);
							if ((c == '\\' || c == '/') && l2 > 0x1)
								shortPath = shortPath.substring(0, l2 - 0x1);
						}
						
						// Text that ends up empty is replaced by the project's defaultPage, and
						// this needs controller to be set.
						if (shortPath.length() == 0) {
							FilterSettings settings = controller.project;
							shortPath = settings.defaultPage;
						}
						
						// The "../" prefix is added only when leading segments were removed.
						if (shortened)
							fileNameA = (new StringBuilder()).append(prefix).append(shortPath).toString();
						else
							fileNameA = shortPath;
					}
				}
			}
			model.setValueAt(fileNameA, run, 0x0);
		}

		if ((writeFlags & 0x2) == 0x2)
				model.setValueAt(localPath, run, 0x1);

		if ((writeFlags & 0x4) == 0x4)
			model.setValueAt(fileWritten, run, 0x2);
		
		return true;
	}
	
	public final int getFileType(String s) {
		if (controller == null)
			return 0;
		else
			return pathCodec.getFileType(s, false, controller, null);
	}
}
