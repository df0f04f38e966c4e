package velnobex;

final class ProjectTreeTask implements Runnable
{
	private ProjectManager controller;
	
	ProjectTreeTask(ProjectManager controller)
	{ this.controller = controller; }

	public final void run()
	{
		if (controller.frame == null) return;

		controller.frame.clearDownloadTable();
	}
}
