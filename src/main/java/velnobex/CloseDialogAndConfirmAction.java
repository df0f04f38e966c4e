/*
 * Button listener that calls startDownload on the dialog and then disposes it, so the start runs
 * while the dialog is still open.
 */
package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CloseDialogAndConfirmAction implements ActionListener
{
	private DownloadTypeDialog dialog;

	CloseDialogAndConfirmAction(DownloadTypeDialog dialog)
	{
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent evt)
	{
		dialog.startDownload();
		dialog.dispose();
	}
}
