/*
 * Builds a settings page of three titled boxes stacked vertically (Download, Show, Other), holding
 * three check boxes and a pair of radio buttons, and copies their state to and from the shared
 * settings object. All layout work happens in the constructor, which first makes sure the dialog's
 * dimensions are initialized, because the box widths are derived from them. applyChanges moves
 * data one way or the other depending on its flag: false fills the controls from the settings,
 * true stores the controls back into them.
 */
package velnobex;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ItemEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

final class ContentsSettingsPanel  extends ProjectSettingsPanel
{
	private JCheckBox updateTreeCheck;
	private JRadioButton allFilesRadio;
	private JRadioButton htmlOnlyRadio;
	private JCheckBox externalBrowserCheck;
	private JCheckBox renameHtmlCheck;

	//________________________________________________________
	
	private ProjectSettingsDialog settings;

	public ContentsSettingsPanel(ProjectSettingsDialog settings)      
	{
		super(settings);
		this.settings = settings;

		// Not yet initialized ?  Initialize it...
		if (settings.initialized == false) 
			ProjectSettingsDialog.initDimensions(settings);
		
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

		JTextField dummyField = new JTextField();
		// A plain text field's preferred height serves as the unit row height, so each box's
		// height scales with the look and feel's font.
		Dimension dummyDim = dummyField.getPreferredSize();

		// Width left for the boxes after the side panel and margins; for example width 600,
		// panelWidth 150 and margin 10 give 600 - 180 - 10 = 410.
		int mainWidth = settings.width - (settings.panelWidth + settings.margin * 3) - settings.margin;
		int mainHeight = dummyDim.height;

		//=========================DOWNLOAD===========================
		// MAIN PANEL
		JPanel downloadPanel = new JPanel();
		// set the title
		downloadPanel.setBorder( BorderFactory.createTitledBorder("Download") );
		// Box heights are counted in text-field rows: three for Download, four for Show and five
		// for Other.
		downloadPanel.setPreferredSize(new Dimension(mainWidth, mainHeight*3));
		downloadPanel.setLayout(new BoxLayout(downloadPanel, BoxLayout.Y_AXIS));
		
		// align left
		downloadPanel.setAlignmentX(Component.LEFT_ALIGNMENT);	

		// DOWNLOAD PANEL
		JPanel downPanel = new JPanel();
		// set padding
		downPanel.setBorder( BorderFactory.createEmptyBorder(0, 10, 0, 0));
		downPanel.setLayout(new BoxLayout(downPanel, BoxLayout.Y_AXIS));

		//__________________________________________________
		// Update tree
		updateTreeCheck = new JCheckBox("Update the Tree during Download");
		downPanel.add(updateTreeCheck);
		
		// ===== MAIN PANEL =====
		downloadPanel.add(downPanel);	
		downloadPanel.add(Box.createVerticalStrut(100));	
		
		add(downloadPanel);
		// A 10-pixel rigid gap separates each titled box from the next one.
		add(Box.createRigidArea(new Dimension(0, 10)));
		
		//===========================SHOW================================
		// MAIN PANEL
		JPanel showPanel = new JPanel();
		// set the title
		showPanel.setBorder( BorderFactory.createTitledBorder("Show") );
		showPanel.setPreferredSize(new Dimension(mainWidth, mainHeight*4));
		showPanel.setLayout(new BoxLayout(showPanel, BoxLayout.Y_AXIS));
		
		// show PANEL
		JPanel styPanel = new JPanel();
		// set padding
		styPanel.setBorder( BorderFactory.createEmptyBorder(0, 10, 0, 0));
		styPanel.setLayout(new BoxLayout(styPanel, BoxLayout.Y_AXIS));

		//__________________________________________________
		// show radio buttons
		ButtonGroup group = new ButtonGroup();
		allFilesRadio = new JRadioButton("All Files");
		group.add(allFilesRadio);
		htmlOnlyRadio = new JRadioButton("Only HTML Files");
		group.add(htmlOnlyRadio);
		
		styPanel.add(allFilesRadio);
		styPanel.add(htmlOnlyRadio);

		// ===== MAIN PANEL =====
		showPanel.add(styPanel);	
		showPanel.add(Box.createVerticalStrut(100));	

		add(showPanel);
		add(Box.createRigidArea(new Dimension(0, 10)));

		//=======================OTHER OPTIONS============================
		// MAIN PANEL
		JPanel othPanel = new JPanel();
		// set the title
		othPanel.setBorder( BorderFactory.createTitledBorder("Other") );
		othPanel.setPreferredSize(new Dimension(mainWidth, mainHeight*5));
		othPanel.setLayout(new BoxLayout(othPanel, BoxLayout.Y_AXIS));

		// OTHER PANEL
		JPanel tabsPanel = new JPanel();
		// set padding
		tabsPanel.setBorder( BorderFactory.createEmptyBorder(0, 10, 0, 0));
		tabsPanel.setLayout(new BoxLayout(tabsPanel, BoxLayout.Y_AXIS));

		// add use browser check
		externalBrowserCheck = new JCheckBox("Use External Browser to view the files");
		tabsPanel.add(externalBrowserCheck);

		// add rename check
		renameHtmlCheck = new JCheckBox("Rename non-standard HTML files");
		tabsPanel.add(renameHtmlCheck);
		
		// ===== MAIN PANEL =====
		othPanel.add(tabsPanel);
		othPanel.add(Box.createVerticalStrut(100));
		
		add(othPanel);	
		add(Box.createRigidArea(new Dimension(0, 10)));
	}

	public final void itemStateChanged(ItemEvent e)
	{
	}
	
	@Override
	protected final void refresh()
	{
	}
	
	@Override
	protected final boolean applyChanges(boolean a)
	{
		// Load branch: updateTree counts as on for any nonzero value, and mask2 equal to 1 selects
		// Only HTML Files while any other value selects All Files.
		if(a==false) 
		{
			updateTreeCheck.setSelected(!(settings.settings.updateTree == 0));
			allFilesRadio.setSelected(!(settings.settings.mask2 == 1));
			htmlOnlyRadio.setSelected((settings.settings.mask2 == 1));
			
			// The external browser box is backed by blockScripts and the rename box by keepAlive;
			// the store branch below uses the same pairing.
			externalBrowserCheck.setSelected(settings.settings.blockScripts);
			renameHtmlCheck.setSelected(settings.settings.keepAlive);
		}
		else 
		{
			// Store branch: All Files writes 511 and HTML only writes 1, so loading after a store
			// shows the same choice again; if neither radio is selected, mask2 becomes 1.
			settings.settings.updateTree = updateTreeCheck.isSelected() ? 1 : 0;
			settings.settings.mask2 = allFilesRadio.isSelected() ? 511 : 1;

			settings.settings.blockScripts = externalBrowserCheck.isSelected();
			settings.settings.keepAlive = renameHtmlCheck.isSelected();
		}

		// Always reports success; neither branch validates anything.
		return true;
	}
}
