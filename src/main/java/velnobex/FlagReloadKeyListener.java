package velnobex;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

final class FlagReloadKeyListener implements KeyListener
{
    private UrlFilterDialog dialog;

    FlagReloadKeyListener (UrlFilterDialog d)
    {
	dialog = d;
    }

    public final void keyPressed (KeyEvent e)
    {
    }

    public final void keyReleased (KeyEvent e)
    {
	if (dialog.updating)
	{
	    dialog.parseUrl ();	
	}
    }

    public final void keyTyped (KeyEvent e)
    {
    }
}
