// Stand-in for the JDIC browser component (org.jdesktop.jdic.browser), which cannot be had here.
package org.jdesktop.jdic.browser;

import java.awt.Component;
import java.net.URL;

public interface IWebBrowser {

    void addWebBrowserListener(WebBrowserListener listener);

    Component asComponent();

    void setURL(URL url);

    URL getURL();

    boolean isBackEnabled();

    boolean isForwardEnabled();

    void back();

    void forward();

    void stop();

    void refresh();
}
