/*
 * Builds a program-options page of startup checkboxes in three titled groups: Convenience, Wizards
 * and Show pages. It moves their states to and from owner.siteOptions: apply(false) loads the
 * options into the checkboxes, and apply(true) stores them back; both return true. The owner's
 * defaults must be initialised before the constructor reads its width, panelWidth and margin.
 */
package velnobex;

import java.awt.Dimension;
import java.awt.event.ItemEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

final class StartupOptionsPanel extends OptionPanel {
  private JCheckBox loadLatestProjectCheckBox;
  private JCheckBox autoSaveCheckBox;
  private JCheckBox useWizardCheckBox;
  private JCheckBox showWelcomePageCheckBox;
  private JCheckBox showFirstProjectPageCheckBox;
  private AppSettings owner;

  public StartupOptionsPanel(AppSettings appSettings) {
    super(appSettings);
    this.owner = appSettings;
    // Sizing below reads the owner's width, panelWidth and margin, so defaults are set up first
    // when the owner is not yet initialized.
    if (!appSettings.initialized) AppSettings.initDefaults(appSettings);
    setLayout(new BoxLayout(this, 1));
    Dimension fieldSize = new JTextField().getPreferredSize();
    // Uses the same width formula as SpeedLimitsPanel: width less panelWidth and four margins.
    int panelWidth = owner.width - (owner.panelWidth + (3 * owner.margin)) - owner.margin;
    JPanel jPanel = new JPanel();
    jPanel.setBorder(BorderFactory.createTitledBorder("Convenience"));
    // Group heights are counted in text-field rows: four for each two-checkbox group and three for
    // the single Wizards checkbox.
    jPanel.setPreferredSize(new Dimension(panelWidth, fieldSize.height * 4));
    jPanel.setLayout(new BoxLayout(jPanel, BoxLayout.Y_AXIS));
    // Only this first group sets X alignment to 0, which places it at the left edge in the
    // vertical box.
    jPanel.setAlignmentX(0.0F);
    JPanel jPanel2 = new JPanel();
    // An empty 10-pixel left border indents the checkboxes inside each titled group.
    jPanel2.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 0));
    jPanel2.setLayout(new BoxLayout(jPanel2, BoxLayout.Y_AXIS));
    loadLatestProjectCheckBox = new JCheckBox("Load latest Project when starting");
    jPanel2.add(loadLatestProjectCheckBox);
    autoSaveCheckBox = new JCheckBox("Save Project changes automatically");
    jPanel2.add(autoSaveCheckBox);
    jPanel.add(jPanel2);
    jPanel.add(Box.createVerticalStrut(100));
    add(jPanel);
    add(Box.createRigidArea(new Dimension(0, 10)));
    jPanel = new JPanel();
    jPanel.setBorder(BorderFactory.createTitledBorder("Wizards"));
    jPanel.setPreferredSize(new Dimension(panelWidth, fieldSize.height * 3));
    jPanel.setLayout(new BoxLayout(jPanel, BoxLayout.Y_AXIS));
    jPanel2 = new JPanel();
    jPanel2.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 0));
    jPanel2.setLayout(new BoxLayout(jPanel2, BoxLayout.Y_AXIS));
    useWizardCheckBox = new JCheckBox("Use Wizard to create a New Project");
    jPanel2.add(useWizardCheckBox);
    jPanel.add(jPanel2);
    jPanel.add(Box.createVerticalStrut(100));
    add(jPanel);
    add(Box.createRigidArea(new Dimension(0, 10)));
    jPanel = new JPanel();
    jPanel.setBorder(BorderFactory.createTitledBorder("Show pages"));
    jPanel.setPreferredSize(new Dimension(panelWidth, fieldSize.height * 4));
    jPanel.setLayout(new BoxLayout(jPanel, BoxLayout.Y_AXIS));
    jPanel2 = new JPanel();
    jPanel2.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 0));
    jPanel2.setLayout(new BoxLayout(jPanel2, BoxLayout.Y_AXIS));
    showWelcomePageCheckBox = new JCheckBox("Show Welcome page");
    jPanel2.add(showWelcomePageCheckBox);
    showFirstProjectPageCheckBox = new JCheckBox("Show First project page");
    jPanel2.add(showFirstProjectPageCheckBox);
    jPanel.add(jPanel2);
    jPanel.add(Box.createVerticalStrut(100));
    add(jPanel);
    add(Box.createRigidArea(new Dimension(0, 10)));
  }

  /**
   * Checkbox changes need no follow-up on this page, so item events and refresh are left empty.
   */
  public final void itemStateChanged(ItemEvent itemEvent) {
  }

  @Override
  protected final void refresh() {
  }

  @Override
  protected final boolean apply(boolean save) {
    if (!save) {
      this.loadLatestProjectCheckBox.setSelected(this.owner.siteOptions.loadLatestProject);
      this.autoSaveCheckBox.setSelected(this.owner.siteOptions.autoSave);
      // bit 0 of the wizard flags: use the wizard for new projects
      this.useWizardCheckBox.setSelected((this.owner.siteOptions.wizardFlags & 1L) == 1L);
      this.showWelcomePageCheckBox.setSelected(this.owner.siteOptions.showWelcomePage);
      this.showFirstProjectPageCheckBox.setSelected(this.owner.siteOptions.showFirstProjectPage);
    } else {
      owner.siteOptions.loadLatestProject = loadLatestProjectCheckBox.isSelected();
      owner.siteOptions.autoSave = autoSaveCheckBox.isSelected();
      // Clearing before setting bit 0 drops any other bits in wizardFlags on save: loaded flags of
      // 3, saved with the box ticked, are stored as 1.
      owner.siteOptions.wizardFlags = 0L;
      if (useWizardCheckBox.isSelected()) owner.siteOptions.wizardFlags |= 1L;
      owner.siteOptions.showWelcomePage = showWelcomePageCheckBox.isSelected();
      owner.siteOptions.showFirstProjectPage = showFirstProjectPageCheckBox.isSelected();
    }

    return true;
  }
}
