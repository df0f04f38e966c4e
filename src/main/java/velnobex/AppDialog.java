package velnobex;

import java.awt.Frame;

import javax.swing.JDialog;

public class AppDialog extends JDialog
{
	
	private Frame frame = null;
	
	public AppDialog()
	{
		super();	
	}
	
	public AppDialog(Frame frame)
	{
		super(frame);
		this.frame = frame;	
	}
	
	public AppDialog(Frame frame, boolean modal)
	{
		super(frame, modal);
		this.frame = frame;
	}
	
	
	@Override
	public void show()
	{
		
		// Turn off clipboard accelerators in main frame
		MainFrame mainFrame = null;
		
		if (WCClass.getMode() == 1)
		{
			try
			{
				mainFrame = (MainFrame)this.frame;
				mainFrame.setClipboardAccelerators(false);
			}
			catch (Exception e)
			{
				mainFrame = null;
			}			
		}		
		
		super.show();
		
		// Turn back on clipboard accelerators in main frame
		if (WCClass.getMode() == 1 && mainFrame != null)
			mainFrame.setClipboardAccelerators(true);
		
	}


}
