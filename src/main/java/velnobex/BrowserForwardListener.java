/*
 * Relays an action event from a forward control to the BrowserPanel it was built with, passing the
 * event on unchanged.
 */
package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class BrowserForwardListener implements ActionListener
{
	
	private BrowserPanel browserPanel;
	
	BrowserForwardListener(BrowserPanel browserPanel)
	{
		this.browserPanel = browserPanel;
	}
			
	public final void actionPerformed(ActionEvent e)
	{
		this.browserPanel.forwardButtonActionPerformed(e);
	}
		
}
