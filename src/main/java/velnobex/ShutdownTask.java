package velnobex;

final class ShutdownTask
implements Runnable {

	
	private ProjectManager controller;
	
	ShutdownTask(ProjectManager manager) {
		this.controller = manager;
	}
	
	public final void run() {
		if (controller.frame == null)
			return;
		MainFrame mainFrame = this.controller.frame;
		mainFrame.refreshContents();
	}
}
