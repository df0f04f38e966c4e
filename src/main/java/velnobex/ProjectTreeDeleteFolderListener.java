/*
 * Forwards the action event, together with its tree, to the static deleteFolderAction handler on
 * ProjectTree.
 */
package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ProjectTreeDeleteFolderListener implements ActionListener
{
    private ProjectTree panel;

    ProjectTreeDeleteFolderListener (ProjectTree p)
    {
	panel = p;
    }

    public final void actionPerformed (ActionEvent e)
    {
	ProjectTree.deleteFolderAction (panel, e);	
    }
}
