/*
 * Button handler that first calls accept on the filter dialog and only then disposes of it,
 * closing the window.
 */
package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AcceptButtonListener implements ActionListener
{
    private UrlFilterDialog dialog;

    AcceptButtonListener (UrlFilterDialog d)
    {
	dialog = d;
    }

    public final void actionPerformed (ActionEvent e)
    {
	dialog.accept ();	
	dialog.dispose ();	
    }
}
