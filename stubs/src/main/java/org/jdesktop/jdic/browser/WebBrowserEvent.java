// Stand-in for the JDIC browser component (org.jdesktop.jdic.browser), which cannot be had here.
package org.jdesktop.jdic.browser;

import java.util.EventObject;

public class WebBrowserEvent extends EventObject {

    private final String data;

    public WebBrowserEvent(Object source, String data) {
        super(source);
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
