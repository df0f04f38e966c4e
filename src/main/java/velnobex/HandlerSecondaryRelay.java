package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class HandlerSecondaryRelay implements ActionListener
{
	private WizardDialog  handler;
	
	HandlerSecondaryRelay(WizardDialog dialog)
	{
		handler = dialog;
	}
	
	public final void actionPerformed(ActionEvent event)
	{
		handler.cancelPressed(event);
	}
}
