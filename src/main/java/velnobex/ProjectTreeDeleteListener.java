package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ProjectTreeDeleteListener implements ActionListener
{
	
	private ProjectTree projectTree;
	
	ProjectTreeDeleteListener(ProjectTree projectTree)
	{
		this.projectTree = projectTree;
	}
			
	public final void actionPerformed(ActionEvent e)
	{
		ProjectTree.stopDownloadAction(this.projectTree, e);
	}
		
}
