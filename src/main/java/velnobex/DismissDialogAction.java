/*
 * Button listener that disposes the download type dialog without calling startDownload on it.
 */
package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DismissDialogAction implements ActionListener
{
	private DownloadTypeDialog dialog;

	DismissDialogAction(DownloadTypeDialog dialog)
	{
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent evt)
	{
		dialog.dispose();
	}
}
