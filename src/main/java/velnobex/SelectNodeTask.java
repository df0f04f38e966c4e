package velnobex;

// Forwards the row to the frame, if there is one
final class SelectNodeTask implements Runnable
{
	private ProjectManager controller;
	private final int row;

	SelectNodeTask(ProjectManager controller, int row)
	{
		this.controller = controller;
		this.row = row;
	}

	public final void run()
	{
		if (controller.frame == null) return;

		controller.frame.onProgress(row);
	}
}
