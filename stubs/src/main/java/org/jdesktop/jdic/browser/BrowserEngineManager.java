// Stand-in for the JDIC browser component (org.jdesktop.jdic.browser), which cannot be had here.
package org.jdesktop.jdic.browser;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.text.Document;

public class BrowserEngineManager {

    private static final BrowserEngineManager INSTANCE = new BrowserEngineManager();

    public static BrowserEngineManager instance() {
        return INSTANCE;
    }

    /** The one engine: a Swing JEditorPane; none when there is no display. */
    public IBrowserEngine getActiveEngine() {
        return GraphicsEnvironment.isHeadless() ? null : EditorPaneBrowser::new;
    }

    /**
     * Pages are drawn by Swing's JEditorPane, which shows only simple HTML and runs no scripts,
     * where JDIC embeds the platform's native browser.
     */
    private static final class EditorPaneBrowser implements IWebBrowser {

        private final JEditorPane pane = new JEditorPane();
        private final JScrollPane scroller = new JScrollPane(pane);
        private final List<WebBrowserListener> listeners = new ArrayList<>();
        private final List<URL> history = new ArrayList<>();
        private int current = -1;

        EditorPaneBrowser() {
            pane.setEditable(false);
            pane.setContentType("text/html");
            pane.addPropertyChangeListener("page", e -> {
                fire(WebBrowserListener::documentCompleted, null);
                fire(WebBrowserListener::downloadCompleted, null);
            });
            pane.addHyperlinkListener(e -> {
                if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED && e.getURL() != null) {
                    setURL(e.getURL());
                } else if (e.getEventType() == HyperlinkEvent.EventType.ENTERED) {
                    fire(WebBrowserListener::statusTextChange, e.getURL() != null ? e.getURL().toString() : e.getDescription());
                } else if (e.getEventType() == HyperlinkEvent.EventType.EXITED) {
                    fire(WebBrowserListener::statusTextChange, "");
                }
            });
        }

        public void addWebBrowserListener(WebBrowserListener listener) { listeners.add(listener); }

        public Component asComponent() { return scroller; }

        public void setURL(URL url) {
            history.subList(current + 1, history.size()).clear();
            history.add(url);
            current++;
            load(url);
        }

        public URL getURL() { return current < 0 ? null : history.get(current); }

        public boolean isBackEnabled() { return current > 0; }

        public boolean isForwardEnabled() { return current < history.size() - 1; }

        public void back() { if (isBackEnabled()) load(history.get(--current)); }

        public void forward() { if (isForwardEnabled()) load(history.get(++current)); }

        /**
         * This only tells listeners the download completed; it does not halt a page that is still
         * loading, unlike JDIC, whose stop cancels the browser's current navigation.
         */
        public void stop() { fire(WebBrowserListener::downloadCompleted, null); }

        public void refresh() { if (current >= 0) load(history.get(current)); }

        /** Checks the address can be read (JEditorPane swallows I/O errors), then shows it. */
        private void load(URL url) {
            fire(WebBrowserListener::downloadStarted, null);
            try {
                url.openStream().close();
                // without a stream description JEditorPane reloads even the page it shows
                pane.getDocument().putProperty(Document.StreamDescriptionProperty, null);
                pane.setPage(url);
            } catch (IOException ex) {
                fire(WebBrowserListener::downloadError, ex.toString());
            }
        }

        private void fire(BiConsumer<WebBrowserListener, WebBrowserEvent> event, String data) {
            WebBrowserEvent e = new WebBrowserEvent(this, data);
            for (WebBrowserListener l : new ArrayList<>(listeners)) {
                event.accept(l, e);
            }
        }
    }
}
