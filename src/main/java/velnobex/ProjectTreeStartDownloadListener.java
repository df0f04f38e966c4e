/*
 * Forwards the action event, together with its tree, to the static startDownloadAction handler on
 * ProjectTree.
 */
package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ProjectTreeStartDownloadListener implements ActionListener
{
    private ProjectTree panel;

    ProjectTreeStartDownloadListener (ProjectTree p)
    {
	panel = p;
    }

    public final void actionPerformed (ActionEvent e)
    {
	ProjectTree.startDownloadAction (panel, e);	
    }
}
