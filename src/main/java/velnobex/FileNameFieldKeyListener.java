/*
 * After each key release, asks the filter dialog to rebuild its URL through refreshUrl, only while
 * its syncFields flag is set; pressed and typed keys are ignored.
 */
package velnobex;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

final class FileNameFieldKeyListener implements KeyListener
{
    private UrlFilterDialog dialog;

    FileNameFieldKeyListener (UrlFilterDialog d)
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
	    dialog.refreshUrl ();	
	}
    }

    public final void keyTyped (KeyEvent e)
    {
    }
}
