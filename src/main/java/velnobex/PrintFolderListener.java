/*
 * Button or menu listener that, on any action event, calls printAllFiles on the MainFrame given at
 * construction.
 */
package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PrintFolderListener
implements ActionListener {

	
	private MainFrame handler;

	
	PrintFolderListener(MainFrame frame) {
		this.handler = frame;
	}
	
	public final void actionPerformed(ActionEvent e) {
		this.handler.printAllFiles();
	}
}
