package velnobex;

// Forwards the values to the frame, if there is one
final class SetStatusFieldTask implements Runnable
{
	private ProjectManager controller;
	private final String text;
	private final int field;

	SetStatusFieldTask(ProjectManager controller, String text, int field)
	{
		this.controller = controller;
		this.text = text;
		this.field = field;
	}

	public final void run()
	{
		// When the manager has no frame, the status text is dropped.
		if (controller.frame == null) return;

		controller.frame.setStatField(text, field);
	}
}
