/*
 * Mirrors native browser events onto the BrowserPanel: download start, completion and error update
 * its loading flag and buttons, document completion refreshes the address, and status text is
 * shown whenever it changes.
 */
package velnobex;

import org.jdesktop.jdic.browser.WebBrowserEvent;
import org.jdesktop.jdic.browser.WebBrowserListener;

final class BrowserEventListener implements WebBrowserListener
{
	
	private BrowserPanel browserPanel;
	
	BrowserEventListener(BrowserPanel browserPanel)
	{
		this.browserPanel = browserPanel;
	}

	public final void downloadStarted(WebBrowserEvent e)
	{
		// The flag is set before updateButtons so the buttons read the new loading state.
		browserPanel.loading = true;
		browserPanel.updateButtons();
		// Platform code 1 gets extra status and address updates here; on other platforms these
		// come only from documentCompleted and statusTextChange.
		if (WCClass.getPlatform() == 1)
			this.browserPanel.showStatus("Loading...");
	}

	public final void initializationCompleted(WebBrowserEvent e)
	{}

	public final void downloadCompleted(WebBrowserEvent e)
	{
		browserPanel.loading = false;
		browserPanel.updateButtons();
		if (WCClass.getPlatform() == 1)
			this.browserPanel.updateAddress();
	}

	public final void downloadProgress(WebBrowserEvent e)
	{}

	public final void downloadError(WebBrowserEvent e)
	{
		browserPanel.loading = false;
		browserPanel.updateButtons();
		if (WCClass.getPlatform() == 1)
			this.browserPanel.showStatus("");
	}

	public final void documentCompleted(WebBrowserEvent e)
	{
		browserPanel.loading = false;
		this.browserPanel.updateAddress();
	}

	public final void titleChange(WebBrowserEvent e)
	{}

	public final void statusTextChange(WebBrowserEvent e)
	{
		this.browserPanel.showStatus(e.getData());
	}

	public final void windowClose(WebBrowserEvent e)
	{}
	
}
