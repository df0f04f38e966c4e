/*
 * Gives a button a rollover look: its border is painted only while the pointer is over it and it
 * is enabled, and is hidden again when the pointer leaves.
 */
package velnobex;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JButton;

public final class ButtonHoverListener implements MouseListener {
    public final void mousePressed(MouseEvent mouseevent) {
    }

    public final void mouseReleased(MouseEvent mouseevent) {
    }

    public final void mouseClicked(MouseEvent mouseevent) {
    }

    public final void mouseEntered(MouseEvent mouseevent) {
        // The cast assumes this listener is only added to JButton sources; any other source throws
        // ClassCastException.
        JButton jbutton = (JButton) mouseevent.getSource();
        if(jbutton.isEnabled()) jbutton.setBorderPainted(true);
        else jbutton.setBorderPainted(false);
    }

    public final void mouseExited(MouseEvent mouseevent) {
        JButton jbutton = (JButton) mouseevent.getSource();
        jbutton.setBorderPainted(false);
    }
}
