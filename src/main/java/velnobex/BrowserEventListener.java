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
		browserPanel.loading = true;
		browserPanel.updateButtons();
		if (WCClass.getMode() == 1)
			this.browserPanel.setStatusBar("Loading...");
	}

	public final void initializationCompleted(WebBrowserEvent e)
	{}

	public final void downloadCompleted(WebBrowserEvent e)
	{
		browserPanel.loading = false;
		browserPanel.updateButtons();
		if (WCClass.getMode() == 1)
			this.browserPanel.clearStatus();
	}

	public final void downloadProgress(WebBrowserEvent e)
	{}

	public final void downloadError(WebBrowserEvent e)
	{
		browserPanel.loading = false;
		browserPanel.updateButtons();
		if (WCClass.getMode() == 1)
			this.browserPanel.setStatusBar("");
	}

	public final void documentCompleted(WebBrowserEvent e)
	{
		browserPanel.loading = false;
		this.browserPanel.clearStatus();
	}

	public final void titleChange(WebBrowserEvent e)
	{}

	public final void statusTextChange(WebBrowserEvent e)
	{
		this.browserPanel.setStatusBar(e.getData());
	}

	public final void windowClose(WebBrowserEvent e)
	{}
	
}
