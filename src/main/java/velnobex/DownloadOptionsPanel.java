/*
 * Builds an options page with one titled Download Options box holding two check boxes, and copies
 * them to and from the site options in the shared settings. The constructor first makes sure the
 * settings defaults are initialized, since the box width is computed from them. apply(false) loads
 * the check boxes from settings.siteOptions and apply(true) writes them back, so the same two
 * fields travel in both directions.
 */
package velnobex;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ItemEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

final class DownloadOptionsPanel extends OptionPanel
{
   private JCheckBox cacheCheck;
	private JCheckBox redirectCheck;
	//________________________________________________________
	
	private AppSettings settings;

	public DownloadOptionsPanel(AppSettings settings)      
	{
		super(settings);
		this.settings = settings;

		// Not yet initialized ?  Initialize it...
		if (settings.initialized == false) 
			AppSettings.initDefaults(settings);
		
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

		JTextField dummyField = new JTextField();
		// A plain text field's preferred height is used as the row unit, so the box is four such
		// rows high.
		Dimension dummyDim = dummyField.getPreferredSize();

		// Width left beside the side panel and margins; for example width 600, panelWidth 150 and
		// margin 10 give 600 - 180 - 10 = 410.
		int mainWidth = settings.width - (settings.panelWidth + settings.margin * 3) - settings.margin;
		int mainHeight = dummyDim.height;

		//=======================DOWNLOAD OPTIONS=========================
		// MAIN PANEL
		JPanel countPanel = new JPanel();
		// set the title
		countPanel.setBorder( BorderFactory.createTitledBorder("Download Options") );
		countPanel.setPreferredSize(new Dimension(mainWidth, mainHeight*4));
		countPanel.setLayout(new BoxLayout(countPanel, BoxLayout.Y_AXIS));
		
		// align left
		countPanel.setAlignmentX(Component.LEFT_ALIGNMENT);	

		// OPTIONS PANEL
		JPanel tabsPanel = new JPanel();
		// set padding
		tabsPanel.setBorder( BorderFactory.createEmptyBorder(0, 10, 0, 0));
		tabsPanel.setLayout(new BoxLayout(tabsPanel, BoxLayout.Y_AXIS));

		//__________________________________________________
		// Cache
		cacheCheck = new JCheckBox("Use download Cache");
		tabsPanel.add(cacheCheck);

		//__________________________________________________
		// Redirect
		redirectCheck = new JCheckBox("Allow to redirect");
		tabsPanel.add(redirectCheck);

		// ===== MAIN PANEL =====
		countPanel.add(tabsPanel);	
		countPanel.add(Box.createVerticalStrut(100));	
		
		add(countPanel);
		// A 10-pixel rigid gap follows the box.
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
	protected final boolean apply(boolean a)
	{
		// false loads the controls from the settings; true stores the controls into the settings.
		if(a==false) 
		{
			cacheCheck.setSelected(settings.siteOptions.useCache);
			redirectCheck.setSelected(settings.siteOptions.allowRedirects);
		}
		else 
		{
			settings.siteOptions.useCache = cacheCheck.isSelected();
			settings.siteOptions.allowRedirects = redirectCheck.isSelected();
		}

		// Always reports success; there is no validation.
		return true;
	}
}
