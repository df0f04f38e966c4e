/*
 * Forwards the action event, together with its tree, to the static removeProjectAction handler on
 * ProjectTree.
 */
package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ProjectTreeRemoveProjectListener implements ActionListener
{
    private ProjectTree panel;

    ProjectTreeRemoveProjectListener (ProjectTree p)
    {
	panel = p;
    }

    public final void actionPerformed (ActionEvent e)
    {
	ProjectTree.removeProjectAction (panel, e);	
    }
}
