/*
 * Passes an action event, together with the ProjectTree it was built for, to the static project
 * settings handler on ProjectTree.
 */
package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ProjectTreeSettingsListener implements ActionListener
{
	
	private ProjectTree projectTree;
	
	ProjectTreeSettingsListener(ProjectTree projectTree)
	{
		this.projectTree = projectTree;
	}
			
	public final void actionPerformed(ActionEvent e)
	{
		ProjectTree.projectSettingsAction(this.projectTree, e);
	}
		
}
