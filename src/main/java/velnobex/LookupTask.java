package velnobex;

//////////////////////////////////////////////////////////////////////////////
// LookupTask
//////////////////////////////////////////////////////////////////////////////
final class LookupTask implements Runnable
{
	// Variable declarations
	public boolean found;
	private ProjectManager owner;		// Parent project manager
	private final String key;

	// Constructor(s)
	LookupTask(ProjectManager owner, String url)
	{
		// Create object
		this.owner = owner;
		this.key = url;

		// Set variable(s)
		found = true;
	}

	// Override public methods
	public final void run()
	{
		// Validate object state
		if (owner.frame == null)
			return;

		// Look up the key
		found = owner.frame.confirmOverwrite(key);
	}
}
