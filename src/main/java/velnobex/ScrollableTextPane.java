/*
 * A text pane that fills its parent's width only while its preferred width fits, so wider content
 * keeps its preferred width instead.
 */
package velnobex;

import java.awt.Component;

import javax.swing.JTextPane;
import javax.swing.plaf.TextUI;

public final class ScrollableTextPane extends JTextPane
{
    public final boolean getScrollableTracksViewportWidth() {
        final Component parent = this.getParent();
        final TextUI ui = this.getUI();
        // For example, with a preferred width of 500 inside a parent 400 wide this returns false
        // and the pane stays 500 wide.
        if (ui.getPreferredSize(this).width <= parent.getSize().width) {
            return true;
        }
        return false;
    }
    
    public ScrollableTextPane(final MainFrame mainFrame) {
    }
}
