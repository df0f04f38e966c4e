package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OpenButtonListener implements ActionListener
{
    private ProjectTree panel;

    OpenButtonListener (ProjectTree p)
    {
	panel = p;
    }

    public final void actionPerformed (ActionEvent e)
    {
	ProjectTree.deleteProjectFileAction (panel, e);	
    }
}
