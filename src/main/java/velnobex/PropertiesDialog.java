/*
 * Modal dialog showing a title and a project file path in two text fields that stay read-only
 * until the Change properties box is checked. transferData(false) fills the fields from the public
 * title and projectFile values and locks them; transferData(true), reached through confirm, copies
 * the text back only when editing was switched on and records that in changed. The check box
 * drives setFieldsEnabled through actionPerformed, and changeLocked keeps the project file field
 * disabled regardless. A Change button and a Close button sit below, with Close as the default
 * button.
 */
package velnobex;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public final class PropertiesDialog extends PausingDialog implements ActionListener
{
	/**
	 * Text exchanged with the two fields by transferData.
	 */
	public String title;
	public String projectFile;
	/**
	 * When true, the project file field stays disabled even while editing is switched on.
	 */
	public boolean changeLocked;
	
	/**
	 * Set by each save to whether the Change properties box was checked.
	 */
	public boolean changed;
	private boolean modal = true;
	/**
	 * Becomes true only through confirm; isApplied reports it.
	 */
	private boolean applied = false;

	private JTextField titleField;
	private JTextField projectFileField;
	private JCheckBox changeCheck;
	private JButton changeButton;
	
	public PropertiesDialog()
	{
	}

	public PropertiesDialog(Frame frame, boolean modal)
	{
		super(frame, true);
		
		try
		{
			this.modal = true;
			this.applied = false;
			changeLocked = false;

			
			// column weights
			double[] margins = new double[] {
				0.2,  0.4, 0.1, 0.2, 0.4
			};
			
			JTextField dummyField = new JTextField();
			Dimension dummyDim = dummyField.getPreferredSize();
			
			int mainHeight = dummyDim.height;
			
			setModal(this.modal);
			setResizable(false);
			setTitle("Properties");
			// Height is nine text-field rows, so it follows the font; a 20-pixel field height
			// gives 180.
			setBounds(0, 0, 460, mainHeight*9);
			setLocationRelativeTo(getParent());
	
			GridBagLayout gbLayoutContent = new GridBagLayout();
			getContentPane().setLayout(gbLayoutContent);
			GridBagConstraints gbConstraints = new GridBagConstraints();
			gbConstraints.fill = GridBagConstraints.HORIZONTAL;
			//___________________________________________________________________________
			JPanel mainPanel = new JPanel();
			mainPanel.setBorder(BorderFactory.createRaisedBevelBorder());
			mainPanel.setPreferredSize(new Dimension(440, mainHeight*5));
			mainPanel.setMinimumSize(new Dimension(440, mainHeight*5));
			mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));

			gbConstraints.gridx = 0;
			gbConstraints.gridy = 0;
			gbLayoutContent.setConstraints(mainPanel, gbConstraints);

			JPanel cPanel = new JPanel();
			GridBagLayout gbLayout = new GridBagLayout();
			cPanel.setLayout(gbLayout);
			
			GridBagConstraints cnstrnts = new GridBagConstraints();
			cnstrnts.fill = GridBagConstraints.HORIZONTAL;
			cnstrnts.insets = new Insets(2,5,2,5);
			
			//_________________________________________________________
			JLabel label = new JLabel("Title:");
			cnstrnts.weightx = margins[0];
			cnstrnts.gridx = 0;
			cnstrnts.gridy = 0;
			cnstrnts.gridwidth = 1;
			gbLayout.setConstraints(label, cnstrnts);
			cPanel.add(label);

			// "Title" textfield
			titleField = new JTextField();
			cnstrnts.weightx = 1.0; // will fill rest of window width
			cnstrnts.gridx = 1;
			cnstrnts.gridy = 0;
			// The field spans grid columns 1 to 4, leaving column 0 for its label.
			cnstrnts.gridwidth = 4;
			gbLayout.setConstraints(titleField, cnstrnts);
			cPanel.add(titleField);
			
			//_________________________________________________________
			label = new JLabel("Project File:");
			cnstrnts.weightx = margins[0];
			cnstrnts.gridx = 0;
			cnstrnts.gridy = 1;
			cnstrnts.gridwidth = 1;
			gbLayout.setConstraints(label, cnstrnts);
			cPanel.add(label);

			// "Project File" textfield
			projectFileField = new JTextField();
			cnstrnts.weightx = 1.0; // will fill rest of window width
			cnstrnts.gridx = 1;
			cnstrnts.gridy = 1;
			cnstrnts.gridwidth = 4;
			gbLayout.setConstraints(projectFileField, cnstrnts);
			cPanel.add(projectFileField);

			mainPanel.add(cPanel);
	
			JPanel cPanel2 = new JPanel();
			FlowLayout flow = new FlowLayout();
			cPanel2.setLayout(flow);
			
			changeCheck = new JCheckBox("Change properties");
			// The dialog itself handles this box in actionPerformed to toggle the editable fields.
			changeCheck.addActionListener(this);
			cPanel2.add(changeCheck);
			
			mainPanel.add(cPanel2);
			
			getContentPane().add(mainPanel);
	
			//___________________________________________________________________________
			JPanel panel1 = new JPanel();
			panel1.setBorder(BorderFactory.createEmptyBorder());
			panel1.setPreferredSize(new Dimension(440, 2*mainHeight));
			panel1.setMinimumSize(new Dimension(440, 2*mainHeight));

			FlowLayout flowLayout = new FlowLayout();
			panel1.setLayout(flowLayout);
			flowLayout.setVgap(10);

			gbConstraints.gridx = 0;
			gbConstraints.gridy = 3;
			gbLayoutContent.setConstraints(panel1, gbConstraints);
	
			changeButton = new JButton();
			changeButton.setText("Change");
			changeButton.addActionListener(new OkAction(this));

			panel1.add(changeButton);
			panel1.add(Box.createRigidArea(new Dimension(20, 0)), null);
	
			JButton closeButton = new JButton();
			closeButton.setText("Close");
			closeButton.addActionListener(new CloseAction(this));

			// Button row alignment depends on the platform code: 0 centers the buttons, any other
			// value right-aligns them.
			if (WCClass.getPlatform() == 0)
				flowLayout.setAlignment(FlowLayout.CENTER);
			else
				flowLayout.setAlignment(FlowLayout.RIGHT);

			// make the close button the default
			getRootPane().setDefaultButton(closeButton);

			panel1.add(closeButton);
			
			getContentPane().add(panel1);
			
			// Fills the fields and starts in read-only mode; this needs every component above to
			// exist already.
			transferData(false);
		}
		catch(Exception e)
		{
			// A failure during construction is only printed, leaving the dialog partly built.
			e.printStackTrace();
		}
	}

	public final boolean isApplied()
	{
		return applied;
	}
	
	/**
	 * Saves the field text if editing was on, then marks the dialog applied whether or not
	 * anything was copied.
	 */
	protected final void confirm()
	{
		transferData(true);
		applied = true;
	}

	public final boolean transferData(boolean save)
	{
		if (!save)
		{
			titleField.setText(title);
			projectFileField.setText(projectFile);

			// Each load resets editing to off, so the fields open read-only.
			changeCheck.setSelected(false);
			setFieldsEnabled(false);
		}
		else
		{
			// Assignment, not comparison: changed records the check box state, and the text is
			// copied only when it is true; otherwise title and projectFile keep their old values.
			if (changed = changeCheck.isSelected())
			{
				title = titleField.getText();
				projectFile = projectFileField.getText();
			}
		}
		
		return true;
	}
	
	private void setFieldsEnabled(boolean b)
	{
		titleField.setEnabled(b);

		// changeLocked overrides b for the project file field only.
		if (changeLocked)
			projectFileField.setEnabled(false);
		else
			projectFileField.setEnabled(b);
		
		// The check box's own enabled state follows changed, not b.
		changeCheck.setEnabled(changed);
		changeButton.setEnabled(b);
	}
	
	public final void actionPerformed(ActionEvent e)
	{
		// Only events from the check box matter here; the two buttons have their own listeners.
		if (e.getSource() == changeCheck)
			setFieldsEnabled(changeCheck.isSelected());
	}
}
