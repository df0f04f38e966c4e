/*
 * Runnable that clears the frame's download table, or does nothing when the controller has no
 * frame.
 */
package velnobex;

final class ClearFileTableTask implements Runnable
{
	private ProjectManager controller;
	
	ClearFileTableTask(ProjectManager controller)
	{ this.controller = controller; }

	public final void run()
	{
		if (controller.frame == null) return;

		controller.frame.clearDownloadTable();
	}
}
