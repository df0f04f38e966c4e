package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CloseDialogAction implements ActionListener
{
	private CopyProgressDialog dialog;

	CloseDialogAction(CopyProgressDialog dialog)
	{
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent evt)
	{
		dialog.markDone();
		dialog.dispose();
	}
}
