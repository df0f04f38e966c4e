/*
 * Relays an action event from a go control to the BrowserPanel it was built with, passing the
 * event on unchanged.
 */
package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class BrowserGoListener implements ActionListener
{
	
	private BrowserPanel browserPanel;
	
	BrowserGoListener(BrowserPanel browserPanel)
	{
		this.browserPanel = browserPanel;
	}
			
	public final void actionPerformed(ActionEvent e)
	{
		this.browserPanel.goButtonActionPerformed(e);
	}
		
}
