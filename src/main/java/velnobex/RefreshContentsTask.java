/*
 * Runnable that calls refreshContents on the controller's frame, and skips the call while that
 * frame is null.
 */
package velnobex;

final class RefreshContentsTask
implements Runnable {

	
	private ProjectManager controller;
	
	RefreshContentsTask(ProjectManager manager) {
		this.controller = manager;
	}
	
	public final void run() {
		if (controller.frame == null)
			return;
		this.controller.frame.refreshContents();
	}
}
