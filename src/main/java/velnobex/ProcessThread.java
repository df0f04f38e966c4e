package velnobex;

//////////////////////////////////////////////////////////////////////////////
// ProcessThread
//////////////////////////////////////////////////////////////////////////////
public final class ProcessThread extends Thread
{
	// Variable declarations
	private ProjectManager owner;	// Parent of this object
	private int mode;				// Processing mode

	// Constructor(s)
	public ProcessThread(ProjectManager owner, int mode)
	{
		// Create a process thread
		this.owner = owner;
		this.mode = mode;
	}

	// Override methods
	@Override
	public final void run()
	{
		// Mode 0 downloads every pattern and may then convert links. Mode 1 only converts. Modes 2
		// and 3 each run one TaskThread of that mode and wait for it.
		switch (mode)
		{
		case 0:
			{
				// Run full process
				int pages = owner.project.patternCount;
				// At most 100 workers are created per page. Slots from threadCount up to
				// maxConnections are only joined below.
				int threadCount = Math.min(owner.project.maxConnections, 100);
						
				// A refused start ends the run before any log entry, and stopDownload is not
				// called.
				if (!owner.startDownload())
					return;

				// Write the opening log entry
				owner.writeLogEntry(0, "");

				// Refresh the status information
				owner.setStatus(-1);
				owner.updateStatistics();

				// Download pages...
				for (int start = 0; start < pages; start++)
				{
					// Set the page number
					owner.currentIndex = start;
					// These are set before the workers are created, so every worker of this page
					// sees this index and base URL.
					owner.currentUrl = new UrlPathResolver().getBasePath(owner.project.patterns[start]);

					// Download thread pool
					int x;
					// An interrupt skips the remaining joins for this page, but the loop still
					// moves on to the next pattern.
					try
					{
						// Create the threads
						for (x = 0; x < threadCount; x++)
							owner.workers[x] = new TaskThread(owner, 0, start, x);

						// Start the threads, the main worker last (it restarts the workers not yet alive)
						for (x = threadCount - 1; x >= 0; x--)
							owner.workers[x].start();
						
						// Wait for the threads to finish
						for (x = 0; x < threadCount; x++)
							owner.workers[x].join();
						// No worker is created here for these slots, so only the non-null ones are
						// waited for.
						for (x = threadCount; x < owner.project.maxConnections; x++)
						{
							if(owner.workers[x] != null)
								owner.workers[x].join();
						}
					}
					catch (InterruptedException ex)
					{
					}
				}

				// Finish updating the status information
				owner.setStatus(-2);
				// Entry 1 is written only when the run was not stopped and has stop reason 0;
				// otherwise entry 2.
				owner.writeLogEntry((!owner.stopRequested && owner.stopReason == 0) ? 1 : 2, "");
				owner.writeLogEntry(3, "");

				// Validate download results
				if (owner.canResume())
				{
					// Show a countdown dialog before converting links
					CopyProgressDialog dlg = new CopyProgressDialog(owner.frame);
					dlg.template = "Converting Links in " + CopyProgressDialog.placeholder + " seconds...";
					dlg.count = 0;
					dlg.maxSteps = 5;
					dlg.stepSize = 1;
					dlg.startTimer(false);
					dlg.show();
					// Conversion runs only if the countdown reports done. stopDownload follows
					// either way.
					if (dlg.getDone())
					{
						// Process the converting phase
						runPhase();
					}
				}
				// Finish the download process
				owner.stopDownload();
			}
			return;
		case 1:

			// Run the link conversion phase
			runPhase();
			return;
		case 2:

			try
			{
				// Run the thread job
				TaskThread thread = new TaskThread(owner, 2, 0, 0);
				thread.start();

				// Wait for the thread to finish
				thread.join();
			}
			catch (InterruptedException ex)
			{
			}
			break;
		case 3:
			try
			{
				// Run the thread job
				TaskThread thread = new TaskThread(owner, 3, 0, 0);
				thread.start();
				
				// Wait for the thread to finish
				thread.join();
			}
			catch(InterruptedException ex)
			{
			}
			break;
		}
	}

	/**
	 * Runs the conversion job (TaskThread mode 1) and blocks until it ends.
	 */
	private void runPhase()
	{
		try
		{
			// Run the thread job
			TaskThread thread = new TaskThread(owner, 1, 0, 0);
			thread.start();

			// Wait for the thread to finish
			thread.join();
		}
		catch (InterruptedException ex)
		{
		}
	}
}
