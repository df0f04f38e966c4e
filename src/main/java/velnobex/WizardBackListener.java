/*
 * Button listener that forwards each event, unchanged, to the wizard dialog's backPressed method.
 */
package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class WizardBackListener implements ActionListener
{
	private WizardDialog  handler;
	
	WizardBackListener(WizardDialog dialog)
	{
		handler = dialog;
	}
	
	public final void actionPerformed(ActionEvent event)
	{
		handler.backPressed(event);
	}
}
