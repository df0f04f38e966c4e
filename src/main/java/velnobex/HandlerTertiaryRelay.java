package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class HandlerTertiaryRelay implements ActionListener
{
	private WizardDialog  handler;
	
	HandlerTertiaryRelay(WizardDialog dialog)
	{
		handler = dialog;
	}
	
	public final void actionPerformed(ActionEvent event)
	{
		handler.backPressed(event);
	}
}
