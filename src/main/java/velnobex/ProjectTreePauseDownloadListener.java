/*
 * Forwards the action event, together with its tree, to the static pauseDownloadAction handler on
 * ProjectTree.
 */
package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ProjectTreePauseDownloadListener implements ActionListener
{
    private ProjectTree panel;

    ProjectTreePauseDownloadListener (ProjectTree p)
    {
	panel = p;
    }

    public final void actionPerformed (ActionEvent e)
    {
	ProjectTree.pauseDownloadAction (panel, e);	
    }
}
