// Stand-in for the JDIC browser component (org.jdesktop.jdic.browser), which cannot be had here.
package org.jdesktop.jdic.browser;

import java.util.EventListener;

public interface WebBrowserListener extends EventListener {

    void downloadStarted(WebBrowserEvent e);

    void initializationCompleted(WebBrowserEvent e);

    void downloadCompleted(WebBrowserEvent e);

    void downloadProgress(WebBrowserEvent e);

    void downloadError(WebBrowserEvent e);

    void documentCompleted(WebBrowserEvent e);

    void titleChange(WebBrowserEvent e);

    void statusTextChange(WebBrowserEvent e);

    void windowClose(WebBrowserEvent e);
}
