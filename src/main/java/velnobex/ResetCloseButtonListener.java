package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ResetCloseButtonListener implements ActionListener
{
    private UrlFilterDialog dialog;

    ResetCloseButtonListener (UrlFilterDialog d)
    {
	dialog = d;
    }

    public final void actionPerformed (ActionEvent e)
    {
	dialog.accept ();	
	dialog.dispose ();	
    }
}
