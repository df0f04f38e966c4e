// Stand-in for the JDIC browser component (org.jdesktop.jdic.browser), which cannot be had here.
package org.jdesktop.jdic.browser;

public interface IBrowserEngine {

    IWebBrowser getWebBrowser();
}
