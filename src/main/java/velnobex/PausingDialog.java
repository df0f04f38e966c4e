/*
 * Dialog that, on platform code 1, switches off the owning main frame's edit accelerators while it
 * is shown and switches them back on once show returns.
 */
package velnobex;

import java.awt.Frame;

import javax.swing.JDialog;

public class PausingDialog extends JDialog
{
	
	private Frame frame = null;
	
	public PausingDialog()
	{
		super();	
	}
	
	public PausingDialog(Frame frame)
	{
		super(frame);
		this.frame = frame;	
	}
	
	public PausingDialog(Frame frame, boolean modal)
	{
		super(frame, modal);
		this.frame = frame;
	}
	
	
	@Override
	public void show()
	{
		
		// Turn off clipboard accelerators in main frame
		MainFrame mainFrame = null;
		
		if (WCClass.getPlatform() == 1)
		{
			try
			{
				// A non-MainFrame owner makes the cast throw, and a null owner fails at the next
				// call; either way mainFrame stays null, so nothing is re-enabled later.
				mainFrame = (MainFrame)this.frame;
				mainFrame.setEditAccelerators(false);
			}
			catch (Exception e)
			{
				mainFrame = null;
			}			
		}		
		
		// For a modal dialog this call blocks until the dialog closes, so the accelerators stay
		// off for as long as it is open.
		super.show();
		
		// Turn back on clipboard accelerators in main frame
		if (WCClass.getPlatform() == 1 && mainFrame != null)
			mainFrame.setEditAccelerators(true);
		
	}


}
