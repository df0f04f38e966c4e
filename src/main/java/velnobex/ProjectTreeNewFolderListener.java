/*
 * Forwards the action event, together with its tree, to the static newFolderAction handler on
 * ProjectTree.
 */
package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ProjectTreeNewFolderListener implements ActionListener
{
    private ProjectTree panel;

    ProjectTreeNewFolderListener (ProjectTree p)
    {
	panel = p;
    }

    public final void actionPerformed (ActionEvent e)
    {
	ProjectTree.newFolderAction (panel, e);	
    }
}
