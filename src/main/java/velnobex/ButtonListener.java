package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

//////////////////////////////////////////////////////////////////////////////
// ButtonListener
//////////////////////////////////////////////////////////////////////////////
final class ButtonListener implements ActionListener
{
	// Variable declarations
	private ProxyOptionsPanel owner;	// Parent panel

	// Constructor(s)
	ButtonListener(ProxyOptionsPanel owner)
	{
		this.owner = owner;
	}

	// ActionListeners
	public final void actionPerformed(ActionEvent e)
	{
		// Let the owner panel handle the action
		owner.reset();
	}
}
