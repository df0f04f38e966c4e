package velnobex;

// Forwards the values to the frame, if there is one
final class UpdateNodeTask implements Runnable
{
	private ProjectManager controller;
	private final String index;
	private final int count;

	UpdateNodeTask(ProjectManager controller, String index, int count)
	{
		this.controller = controller;
		this.index = index;
		this.count = count;
	}

	public final void run()
	{
		if (controller.frame == null) return;

		controller.frame.setStatField(index, count);
	}
}
