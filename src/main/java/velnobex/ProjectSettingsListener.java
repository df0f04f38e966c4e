package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ProjectSettingsListener implements ActionListener
{
	
	private LinkTree owner;
	
	ProjectSettingsListener(LinkTree tree)
	{
		owner = tree;
	}
		
	public final void actionPerformed(ActionEvent e)
	{
		owner.owner.showProjectSettings();
	}
	
}
