/*
 * Opens the URL filter dialog of the window that owns a LinkTree whenever an action fires.
 */
package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AddUrlFilterListener implements ActionListener
{
	
	private LinkTree owner;
	
	AddUrlFilterListener(LinkTree tree)
	{
		owner = tree;
	}
		
	public final void actionPerformed(ActionEvent e)
	{
		owner.owner.showUrlFilterDialog();
	}
	
}
