/*
 * Forwards the action event, together with its tree, to the static deleteProjectFileAction handler
 * on ProjectTree.
 */
package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ProjectTreeDeleteFileListener implements ActionListener
{
    private ProjectTree panel;

    ProjectTreeDeleteFileListener (ProjectTree p)
    {
	panel = p;
    }

    public final void actionPerformed (ActionEvent e)
    {
	ProjectTree.deleteProjectFileAction (panel, e);	
    }
}
