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
    if (!appSettings.initialized) AppSettings.access$100(appSettings);
    setLayout(new BoxLayout(this, 1));
    Dimension fieldSize = new JTextField().getPreferredSize();
    int panelWidth = owner.dialogWidth - (owner.listWidth + (3 * owner.gap)) - owner.gap;
    JPanel jPanel = new JPanel();
    jPanel.setBorder(BorderFactory.createTitledBorder("Convenience"));
    jPanel.setPreferredSize(new Dimension(panelWidth, fieldSize.height * 4));
    jPanel.setLayout(new BoxLayout(jPanel, BoxLayout.Y_AXIS));
    jPanel.setAlignmentX(0.0F);
    JPanel jPanel2 = new JPanel();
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

  public final void itemStateChanged(ItemEvent itemEvent) {
  }

  @Override
  protected final void reset() {
  }

  @Override
  protected final boolean apply(boolean save) {
    if (!save) {
      this.loadLatestProjectCheckBox.setSelected(this.owner.preferences.loadLatestProject);
      this.autoSaveCheckBox.setSelected(this.owner.preferences.autoSave);
      // bit 0 of the wizard flags: use the wizard for new projects
      this.useWizardCheckBox.setSelected((this.owner.preferences.wizardFlags & 1L) == 1L);
      this.showWelcomePageCheckBox.setSelected(this.owner.preferences.showWelcomePage);
      this.showFirstProjectPageCheckBox.setSelected(this.owner.preferences.showFirstProjectPage);
    } else {
      owner.preferences.loadLatestProject = loadLatestProjectCheckBox.isSelected();
      owner.preferences.autoSave = autoSaveCheckBox.isSelected();
      owner.preferences.wizardFlags = 0L;
      if (useWizardCheckBox.isSelected()) owner.preferences.wizardFlags |= 1L;
      owner.preferences.showWelcomePage = showWelcomePageCheckBox.isSelected();
      owner.preferences.showFirstProjectPage = showFirstProjectPageCheckBox.isSelected();
    }

    return true;
  }
}
