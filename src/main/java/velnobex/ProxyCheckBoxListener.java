package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

//////////////////////////////////////////////////////////////////////////////
// ProxyCheckBoxListener
//////////////////////////////////////////////////////////////////////////////
final class ProxyCheckBoxListener implements ActionListener
{
	// Variable declarations
	private ProxyOptionsPanel owner;	// Parent panel

	// Constructor(s)
	ProxyCheckBoxListener(ProxyOptionsPanel owner)
	{
		// The panel is kept so that each toggle of the proxy box can refresh its dependent fields.
		this.owner = owner;
	}

	// ActionListeners
	public final void actionPerformed(ActionEvent e)
	{
		// Let the owner panel handle the action
		owner.refresh();
	}
}
