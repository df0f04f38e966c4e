/*
 * Forwards the action event, together with its tree, to the static browseFilesAction handler on
 * ProjectTree.
 */
package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ProjectTreeBrowseFilesListener implements ActionListener
{
    private ProjectTree panel;

    ProjectTreeBrowseFilesListener (ProjectTree p)
    {
	panel = p;
    }

    public final void actionPerformed (ActionEvent e)
    {
	ProjectTree.browseFilesAction (panel, e);	
    }
}
