/*
 * Passes an action event, together with the ProjectTree it was built for, to the static
 * stop-download handler on ProjectTree.
 */
package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ProjectTreeStopDownloadListener implements ActionListener
{
	
	private ProjectTree projectTree;
	
	ProjectTreeStopDownloadListener(ProjectTree projectTree)
	{
		this.projectTree = projectTree;
	}
			
	public final void actionPerformed(ActionEvent e)
	{
		ProjectTree.stopDownloadAction(this.projectTree, e);
	}
		
}
