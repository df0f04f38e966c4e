/*
 * Carries one file-row update as a Runnable: the constructor captures the values, and run later
 * passes them unchanged to the frame's addDownloadEntry.
 */
package velnobex;

// Forwards the values to the frame, if there is one
final class SetFileRowTask implements Runnable
{
	private ProjectManager controller;
	private final String url;
	private final String size;
	private final String status;
	private final int row;
	private final int columns;

	SetFileRowTask(ProjectManager controller, String url, String size, String status, int row, int columns)
	{
		this.controller = controller;
		this.url = url;
		this.size = size;
		this.status = status;
		this.row = row;
		this.columns = columns;
	}

	public final void run()
	{
		// The frame is read when run executes, not when the task is created.
		if (controller.frame == null) return;

		controller.frame.addDownloadEntry(url, size, status, row, columns);
	}
}
