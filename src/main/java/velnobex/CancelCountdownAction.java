/*
 * Button listener that closes the copy progress dialog by disposing it, with no other effect.
 */
package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CancelCountdownAction implements ActionListener
{
	private CopyProgressDialog dialog;

	CancelCountdownAction(CopyProgressDialog dialog)
	{
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent evt)
	{
		dialog.dispose();
	}
}
