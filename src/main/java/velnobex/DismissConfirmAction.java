package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DismissConfirmAction implements ActionListener
{
	private CopyProgressDialog dialog;

	DismissConfirmAction(CopyProgressDialog dialog)
	{
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent evt)
	{
		dialog.dispose();
	}
}
