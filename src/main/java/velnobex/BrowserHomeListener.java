/*
 * Relays an action event from a home control to the BrowserPanel it was built with, passing the
 * event on unchanged.
 */
package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class BrowserHomeListener implements ActionListener
{
	
	private BrowserPanel browserPanel;
	
	BrowserHomeListener(BrowserPanel browserPanel)
	{
		this.browserPanel = browserPanel;
	}
			
	public final void actionPerformed(ActionEvent e)
	{
		this.browserPanel.homeButtonActionPerformed(e);
	}
		
}
