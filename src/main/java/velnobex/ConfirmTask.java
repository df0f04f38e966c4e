package velnobex;

//////////////////////////////////////////////////////////////////////////////
// ConfirmTask
//////////////////////////////////////////////////////////////////////////////
final class ConfirmTask implements Runnable
{
	// Variable declarations
	public boolean confirmed;
	private ProjectManager owner;		// Parent project manager
	/**
	 * Shown by confirmOverwrite. confirmed starts true, so when no frame is attached, run leaves
	 * the answer as yes.
	 */
	private final String message;

	// Constructor(s)
	ConfirmTask(ProjectManager owner, String message)
	{
		// Create object
		this.owner = owner;
		this.message = message;

		// Set variable(s)
		confirmed = true;
	}

	// Override public methods
	public final void run()
	{
		// Validate object state
		if (owner.frame == null)
			return;

		// Ask the user
		confirmed = owner.frame.confirmOverwrite(message);
	}
}
