/*
 * Button listener that forwards each event, unchanged, to the wizard dialog's nextPressed method.
 */
package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class WizardNextListener implements ActionListener
{
	private WizardDialog  handler;
	
	WizardNextListener(WizardDialog dialog)
	{
		handler = dialog;
	}
	
	public final void actionPerformed(ActionEvent event)
	{
		handler.nextPressed(event);
	}
}
