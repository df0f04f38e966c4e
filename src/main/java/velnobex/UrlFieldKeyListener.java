/*
 * After each key release, asks the filter dialog to parse its URL through parseUrl, only while its
 * syncFields flag is set; pressed and typed keys are ignored.
 */
package velnobex;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

final class UrlFieldKeyListener implements KeyListener
{
    private UrlFilterDialog dialog;

    UrlFieldKeyListener (UrlFilterDialog d)
    {
	dialog = d;
    }

    public final void keyPressed (KeyEvent e)
    {
    }

    public final void keyReleased (KeyEvent e)
    {
	if (dialog.syncFields)
	{
	    dialog.parseUrl ();	
	}
    }

    public final void keyTyped (KeyEvent e)
    {
    }
}
