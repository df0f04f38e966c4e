package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RetryButtonListener implements ActionListener
{
    private ProjectTree panel;

    RetryButtonListener (ProjectTree p)
    {
	panel = p;
    }

    public final void actionPerformed (ActionEvent e)
    {
	ProjectTree.pauseDownloadAction (panel, e);	
    }
}
