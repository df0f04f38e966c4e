package velnobex;

import java.awt.Font;
import java.awt.FontMetrics;

import javax.swing.JTable;
import javax.swing.table.TableColumn;

public final class FileTable
extends JTable {

	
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
		
		FileTable o_FileTable = this;
		DownloadTableModel o_DownloadTableModel;
		if ((o_DownloadTableModel = (DownloadTableModel)o_FileTable.getModel()) == null)
			return;
		Font jcr = o_FileTable.getFont();
		int piFitPathContentsWidth;
		int piVCRStdTimeWidth;
		if (jcr != null) {
			piFitPathContentsWidth = o_FileTable.getFontMetrics(jcr).stringWidth("XXXXXXXXXX");
			piVCRStdTimeWidth = piFitPathContentsWidth * 0x2;
		} else {
			piFitPathContentsWidth = 100;
			piVCRStdTimeWidth = 200;
		}
		
		FileTypeCellRenderer o_FileTypeCellRenderer = new FileTypeCellRenderer(o_FileTable, o_FileTable);
		TableColumn tableColumn1 = o_FileTable.getColumn(o_DownloadTableModel.columnNames[0]);
		tableColumn1.setCellRenderer(o_FileTypeCellRenderer);    
		TableColumn tableColumn2 = o_FileTable.getColumn(o_DownloadTableModel.columnNames[1]);
		tableColumn2.setMinWidth(piFitPathContentsWidth);
		tableColumn2.setMaxWidth(piFitPathContentsWidth);
		tableColumn2.setPreferredWidth(piFitPathContentsWidth);
		tableColumn2.setCellRenderer(new CenteredCellRenderer(o_FileTable));    
		TableColumn tableColumn3 = o_FileTable.getColumn(o_DownloadTableModel.columnNames[2]);
		tableColumn3.setMinWidth(piVCRStdTimeWidth);
		tableColumn3.setMaxWidth(piVCRStdTimeWidth);
		tableColumn3.setPreferredWidth(piVCRStdTimeWidth);
		tableColumn3.setCellRenderer(new CenteredCellRenderer(o_FileTable));    
		int l = o_FileTypeCellRenderer.folderIcon.getIconHeight() + o_FileTable.getRowMargin() + 0x2;
		o_FileTable.setRowHeight(Math.max(l, o_FileTable.getRowHeight()));
	}
	
	public final boolean setRowValues(String fileName, String localPath, String fileWritten, int run, int writeFlags) {
		DownloadTableModel o_DownloadTableModel;
		if ((o_DownloadTableModel = (DownloadTableModel)this.getModel()) == null)
			return false;

		if (run > o_DownloadTableModel.getRowCount() - 0x1) {
			for (int iCol1 = 0; iCol1 < 3; iCol1++)
				o_DownloadTableModel.setValueAt("", run, iCol1);
			o_DownloadTableModel.fireTableRowsInserted(run, run);
		}

		if ((writeFlags & 0x1) == 0x1) {

			String fileNameA = fileName;
			FileTable o_FileTable = this;
			if (fileNameA.length() == 0) {
				fileNameA = "";
			} else {
				DownloadTableModel o_DownloadTableModelA;
				if ((o_DownloadTableModelA = (DownloadTableModel)o_FileTable.getModel()) != null) {
					new FileTypeCellRenderer(o_FileTable, o_FileTable);
					TableColumn tableColumn = o_FileTable.getColumn(o_DownloadTableModelA.columnNames[0]);
					int piFitPathContentsWidth = tableColumn.getWidth() - 10;
					Font jcr1 = o_FileTable.getFont();
					if (jcr1 != null) {
						FontMetrics fm = o_FileTable.getFontMetrics(jcr1);
						String prefix = "../";
						int prefixWidth = fm.stringWidth(prefix);
						boolean flag1 = false;
						UrlPathResolver o_UrlPathResolver = new UrlPathResolver();
						String zoomRotate = o_UrlPathResolver.stripProtocol(fileNameA);
						// drop leading path segments until the text fits the column
						for (int vCRStdTime = fm.stringWidth(zoomRotate); vCRStdTime > piFitPathContentsWidth - prefixWidth; vCRStdTime = fm.stringWidth(zoomRotate)) {
							int j1 = zoomRotate.indexOf("\\");
							int i2;
							if ((i2 = zoomRotate.indexOf("/")) == -1 && j1 == -1)
								break;
							if (j1 == -1 || i2 == -1)
								i2 = Math.max(j1, i2);
							else
								i2 = Math.min(j1, i2);
							zoomRotate = zoomRotate.substring(i2 + 1);
							flag1 = true;
						}

						int l2 = zoomRotate.length();
						if (l2 > 0) {
							char c = zoomRotate.charAt(l2 - 0x1);
							if ((c == '\\' || c == '/') && l2 > 0x1)
								zoomRotate = zoomRotate.substring(0, l2 - 0x1);
						}
						
						if (zoomRotate.length() == 0) {
							FilterSettings settings = controller.project;
							zoomRotate = settings.defaultPage;
						}
						
						if (flag1)
							fileNameA = (new StringBuilder()).append(prefix).append(zoomRotate).toString();
						else
							fileNameA = zoomRotate;
					}
				}
			}
			o_DownloadTableModel.setValueAt(fileNameA, run, 0x0);
		}

		if ((writeFlags & 0x2) == 0x2)
				o_DownloadTableModel.setValueAt(localPath, run, 0x1);

		if ((writeFlags & 0x4) == 0x4)
			o_DownloadTableModel.setValueAt(fileWritten, run, 0x2);
		
		return true;
	}
	
	public final int encodedLength(String s) {
		if (controller == null)
			return 0;
		else
			return pathCodec.getFileType(s, false, controller, null);
	}
}
