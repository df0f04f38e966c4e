package velnobex;

//
// Calls updateMenuState on the frame, if there is one
//
final class UpdateMenuStateTask implements Runnable
{
	private ProjectManager controller;

	UpdateMenuStateTask(ProjectManager controller)
	{ this.controller = controller; }
	
	public final void run()
	{
		// A null frame makes the task do nothing instead of throwing.
		if (controller.frame == null) return;
		
		controller.frame.updateMenuState();
	}
}
