/*
 * Button listener that calls markDone on the copy progress dialog and then disposes it, in that
 * order.
 */
package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class StartNowAction implements ActionListener
{
	private CopyProgressDialog dialog;

	StartNowAction(CopyProgressDialog dialog)
	{
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent evt)
	{
		dialog.markDone();
		dialog.dispose();
	}
}
