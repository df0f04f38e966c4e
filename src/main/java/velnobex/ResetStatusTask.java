package velnobex;

// Forwards the flag to the frame, if there is one
//
final class ResetStatusTask implements Runnable
{
	private ProjectManager controller;
	private final boolean disableExt;
		
	ResetStatusTask(ProjectManager controller, boolean disableExt)
	{
		this.controller = controller;
		this.disableExt = disableExt;
	}
	
	public final void run()
	{
		// When the manager has no frame, the reset is skipped and the frame's fields stay
		// unchanged.
		if (controller.frame == null) return;
		
		controller.frame.resetDownloadFields();
	}
}
