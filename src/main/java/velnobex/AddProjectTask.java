package velnobex;

// Forwards the values to the frame, if there is one
final class AddProjectTask implements Runnable
{
	private ProjectManager controller;
	private final String label;
	private final String name;
	private final String path;
	private final int foundLinks;
	private final int actualLinks;

	AddProjectTask(ProjectManager controller, String label, String name, String path, int foundLinks, int actualLinks)
	{
		this.controller = controller;
		this.label = label;
		this.name = name;
		this.path = path;
		this.foundLinks = foundLinks;
		this.actualLinks = actualLinks;
	}

	public final void run()
	{
		if (controller.frame == null) return;

		controller.frame.addDownloadEntry(label, name, path, foundLinks, actualLinks);
	}
}
