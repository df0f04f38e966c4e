/*
 * Asks the BrowserPanel to open the typed URL when Enter is pressed; every other key is ignored.
 */
package velnobex;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

final class BrowserEnterKeyListener implements KeyListener
{
	
	private BrowserPanel browserPanel;
	
	BrowserEnterKeyListener(BrowserPanel browserPanel)
	{
		this.browserPanel = browserPanel;
	}
	
	
	public final void keyPressed(KeyEvent e)
	{
		// Checked on press only, so Enter acts once per press.
		if (e.getKeyCode() == KeyEvent.VK_ENTER)
			this.browserPanel.openTypedUrl();
	}
	

	public final void keyReleased(KeyEvent e)
	{}


	public final void keyTyped(KeyEvent e)
	{}

	
}
