/*
 * Forwards the action event, together with its tree, to the static propertiesAction handler on
 * ProjectTree.
 */
package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ProjectTreePropertiesListener implements ActionListener
{
    private ProjectTree panel;

    ProjectTreePropertiesListener (ProjectTree p)
    {
	panel = p;
    }

    public final void actionPerformed (ActionEvent e)
    {
	ProjectTree.propertiesAction (panel, e);	
    }
}
