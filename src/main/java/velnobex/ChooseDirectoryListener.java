/*
 * Forwards a button's action event to the project panel's chooseDirectory, which does the actual
 * work.
 */
package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ChooseDirectoryListener implements ActionListener
{
    private ProjectPanel owner;

    ChooseDirectoryListener (ProjectPanel p)
    {
	owner = p;
    }

    public final void actionPerformed (ActionEvent e)
    {
	owner.chooseDirectory (e);	
    }
}
