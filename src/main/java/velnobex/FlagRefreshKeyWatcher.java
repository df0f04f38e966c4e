package velnobex;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

final class FlagRefreshKeyWatcher implements KeyListener
{
    private UrlFilterDialog dialog;

    FlagRefreshKeyWatcher (UrlFilterDialog d)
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
	    dialog.refreshUrl ();
	}
    }

    public final void keyTyped (KeyEvent e)
    {
    }
}
