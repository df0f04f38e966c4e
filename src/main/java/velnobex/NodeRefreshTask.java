/*
 * Runnable that asks the controller's frame to update one project node, optionally recursively,
 * using the project's updateTree setting; it does nothing when there is no frame.
 */
package velnobex;

final class NodeRefreshTask
implements Runnable {

	
	private ProjectManager controller;
	private final boolean recursive;
	private final FileNode node;
	
	NodeRefreshTask(ProjectManager manager, boolean recursive, FileNode node) {
		this.controller = manager;
		this.recursive = recursive;
		this.node = node;
	}
	
	public final void run() {
		if (this.controller.frame == null)
			return;
		FilterSettings settings = this.controller.project;
		this.controller.frame.updateProjectItem(this.recursive, this.node, settings.updateTree);
	}
}
