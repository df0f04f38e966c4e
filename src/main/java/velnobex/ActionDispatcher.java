package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionDispatcher
implements ActionListener {

	
	private MainFrame handler;

	
	ActionDispatcher(MainFrame frame) {
		this.handler = frame;
	}
	
	public final void actionPerformed(ActionEvent e) {
		this.handler.printAllFiles();
	}
}
