package velnobex;

//
// Calls refreshContents on the frame, if there is one
//
final class ReloadTreeTask implements Runnable
{
	private ProjectManager controller;

	ReloadTreeTask(ProjectManager controller)
	{
		this.controller = controller;
	}

	public final void run()
	{
		// Without a frame there is nothing to refresh, so the task does nothing.
		if (controller.frame == null) return;
		
		controller.frame.refreshContents();
	}
}
