package velnobex;

//
// Calls refreshTree on the frame, if there is one
//
final class RefreshTreeTask implements Runnable
{
	private ProjectManager controller;

	RefreshTreeTask(ProjectManager controller)
	{ this.controller = controller; }
	
	public final void run()
	{
		if (controller.frame == null) return;
		
		controller.frame.updateMenuState();
	}
}
