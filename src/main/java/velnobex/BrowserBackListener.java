/*
 * Relays an action event from a back control to the BrowserPanel it was built with, passing the
 * event on unchanged.
 */
package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class BrowserBackListener implements ActionListener
{
	
	private BrowserPanel browserPanel;
	
	BrowserBackListener(BrowserPanel browserPanel)
	{
		this.browserPanel = browserPanel;
	}
			
	public final void actionPerformed(ActionEvent e)
	{
		this.browserPanel.backButtonActionPerformed(e);
	}
		
}
