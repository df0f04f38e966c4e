package velnobex;

// Forwards the progress event to the frame, if there is one
final class ProgressTask implements Runnable
{
	private ProjectManager controller;
	private final int event;

	ProgressTask(ProjectManager controller, int event)
	{
		this.controller = controller;
		this.event = event;
	}

	public final void run()
	{
		// When the manager has no frame, the progress event is dropped.
		if (controller.frame == null) return;

		controller.frame.onProgress(event);
	}
}
