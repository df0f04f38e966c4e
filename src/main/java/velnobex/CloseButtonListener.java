/*
 * Button handler that disposes of the filter dialog without calling accept first, unlike the
 * accept button handler.
 */
package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CloseButtonListener implements ActionListener
{
    private UrlFilterDialog dialog;

    CloseButtonListener (UrlFilterDialog d)
    {
	dialog = d;
    }

    public final void actionPerformed (ActionEvent e)
    {
	dialog.dispose ();	
    }
}
