package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ClearButtonListener implements ActionListener
{
    private ProjectTree panel;

    ClearButtonListener (ProjectTree p)
    {
	panel = p;
    }

    public final void actionPerformed (ActionEvent e)
    {
	ProjectTree.removeProjectAction (panel, e);	
    }
}
