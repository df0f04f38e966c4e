/*
 * Button listener that forwards each event, unchanged, to the wizard dialog's cancelPressed
 * method.
 */
package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class WizardCancelListener implements ActionListener
{
	private WizardDialog  handler;
	
	WizardCancelListener(WizardDialog dialog)
	{
		handler = dialog;
	}
	
	public final void actionPerformed(ActionEvent event)
	{
		handler.cancelPressed(event);
	}
}
