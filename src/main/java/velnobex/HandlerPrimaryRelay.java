package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class HandlerPrimaryRelay implements ActionListener
{
	private WizardDialog  handler;
	
	HandlerPrimaryRelay(WizardDialog dialog)
	{
		handler = dialog;
	}
	
	public final void actionPerformed(ActionEvent event)
	{
		handler.nextPressed(event);
	}
}
