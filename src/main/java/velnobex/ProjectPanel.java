/*
 * Builds the project page of a settings dialog as three titled sections stacked top to bottom:
 * title and save directory with a browse button, website URL, and a user ID and password grid. The
 * owning ProjectSettingsDialog supplies the sizes, the read-only flag and the settings object.
 * applyChanges copies between that settings object and the fields in either direction. refresh
 * turns editing on or off from the flag, and chooseDirectory writes a picked folder into the
 * directory field.
 */
package velnobex;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

final class ProjectPanel
		extends ProjectSettingsPanel {
	private JTextField titleField;
	/**
	 * Package-private, unlike the other widget fields, so other code in the package can reach it.
	 */
	JTextField directoryField;
	private JButton browseButton;
	private JTextField urlField;
	private JTextField userField;
	private JPasswordField passwordField;
	/**
	 * Owning dialog, read for its size fields, its readOnly flag and the settings being edited.
	 */
	private ProjectSettingsDialog dialog;

	public ProjectPanel(ProjectSettingsDialog dialog) {
		super(dialog);
		double[] fieldWidths;
		int sectionWidth;
		JTextField sampleTextField;
		JPanel projectPanel;
		JPanel titleRow;
		JLabel titleLabel;
		JPanel directoryLabelRow;
		JLabel directoryLabel;
		JPanel directoryFieldRow;
		JPanel sectionPanel;
		JPanel urlRow;
		JLabel urlLabel;
		JPanel authSectionPanel;
		JPanel gridPanel;
		GridBagLayout gridLayout;
		GridBagConstraints constraints;
		JLabel spacerLabel;
		JLabel userLabel;
		JLabel spacerLabel2;
		JLabel spacerLabel3;
		JLabel passwordLabel;
		JLabel spacerLabel4;
		this.dialog = dialog;
		// The size fields read in the width sum below are set by initDimensions, so it must run
		// first; the flag skips it when that is already done.
		if (!dialog.initialized) {
			ProjectSettingsDialog.initDimensions(dialog);
		}
		// Horizontal weights for the four authentication grid columns (spacer, label, field,
		// spacer); 200 spare pixels would go 20, 60, 100 and 20.
		fieldWidths = new double[]{0.1, 0.3, 0.5, 0.1};
		// BoxLayout axis 1 is Y_AXIS, so the sections stack vertically; the rows below use axis 0,
		// X_AXIS, to lay their parts side by side.
		this.setLayout(new BoxLayout(this, 1));
		// An empty field built only to measure: its preferred height is the row unit for the
		// section heights.
		sampleTextField = new JTextField();
		Dimension size = sampleTextField.getPreferredSize();
		// Width left beside the side panel: width minus panelWidth minus four margins, e.g. 600 -
		// (150 + 30) - 10 = 410.
		sectionWidth = dialog.width - (dialog.panelWidth + 3 * dialog.margin) - dialog.margin;
		int rowHeight = size.height;
		projectPanel = new JPanel();
		projectPanel.setBorder(BorderFactory.createTitledBorder("Project"));
		// Five row heights tall, e.g. 100 pixels with 20-pixel rows; the other sections use three
		// and four rows.
		projectPanel.setPreferredSize(new Dimension(sectionWidth, rowHeight * 5));
		projectPanel.setLayout(new BoxLayout(projectPanel, 1));
		titleRow = new JPanel();
		titleRow.setLayout(new BoxLayout(titleRow, 0));
		titleLabel = new JLabel("Title:");
		this.titleField = new JTextField();
		titleRow.add(Box.createRigidArea(new Dimension(5, 0)));
		titleRow.add(titleLabel);
		titleRow.add(Box.createRigidArea(new Dimension(5, 0)));
		titleRow.add(this.titleField);
		titleRow.add(Box.createRigidArea(new Dimension(5, 0)));
		projectPanel.add(titleRow);
		projectPanel.add(Box.createRigidArea(new Dimension(0, 10)));
		directoryLabelRow = new JPanel();
		directoryLabelRow.setLayout(new BoxLayout(directoryLabelRow, 0));
		directoryLabel = new JLabel("Save in Directory:");
		directoryLabelRow.add(Box.createRigidArea(new Dimension(5, 0)));
		directoryLabelRow.add(directoryLabel);
		directoryLabelRow.add(Box.createHorizontalGlue());
		projectPanel.add(directoryLabelRow);
		directoryFieldRow = new JPanel();
		directoryFieldRow.setLayout(new BoxLayout(directoryFieldRow, 0));
		this.directoryField = new JTextField();
		Dimension dirFieldSize = this.directoryField.getPreferredSize();
		this.browseButton = new JButton("...");
		// The button is 1.5 times as wide as the field is high, e.g. 30 by 20; the matching
		// minimum size stops the horizontal BoxLayout from squeezing it narrower.
		this.browseButton.setPreferredSize(new Dimension(3 * dirFieldSize.height / 2, dirFieldSize.height));
		this.browseButton.setMinimumSize(this.browseButton.getPreferredSize());
		this.browseButton.addActionListener(new ChooseDirectoryListener(this));
		directoryFieldRow.add(Box.createRigidArea(new Dimension(5, 0)));
		directoryFieldRow.add(this.directoryField);
		directoryFieldRow.add(Box.createRigidArea(new Dimension(2, 0)));
		directoryFieldRow.add(this.browseButton);
		directoryFieldRow.add(Box.createRigidArea(new Dimension(5, 0)));
		projectPanel.add(directoryFieldRow);
		// A fixed 100-pixel strut below the rows; the same strut closes the Website and
		// Authentication sections.
		projectPanel.add(Box.createVerticalStrut(100));
		this.add(projectPanel);
		this.add(Box.createRigidArea(new Dimension(0, 10)));
		sectionPanel = new JPanel();
		sectionPanel.setBorder(BorderFactory.createTitledBorder("Website"));
		sectionPanel.setPreferredSize(new Dimension(sectionWidth, rowHeight * 3));
		sectionPanel.setLayout(new BoxLayout(sectionPanel, 1));
		urlRow = new JPanel();
		urlRow.setLayout(new BoxLayout(urlRow, 0));
		urlLabel = new JLabel("URL:");
		this.urlField = new JTextField();
		urlRow.add(Box.createRigidArea(new Dimension(5, 0)));
		urlRow.add(urlLabel);
		urlRow.add(Box.createRigidArea(new Dimension(5, 0)));
		urlRow.add(this.urlField);
		urlRow.add(Box.createRigidArea(new Dimension(5, 0)));
		sectionPanel.add(urlRow);
		sectionPanel.add(Box.createVerticalStrut(100));
		this.add(sectionPanel);
		this.add(Box.createRigidArea(new Dimension(0, 10)));
		authSectionPanel = new JPanel();
		authSectionPanel.setBorder(BorderFactory.createTitledBorder("Authentication (if needed)"));
		authSectionPanel.setPreferredSize(new Dimension(sectionWidth, rowHeight * 4));
		authSectionPanel.setLayout(new BoxLayout(authSectionPanel, 1));
		gridPanel = new JPanel();
		gridLayout = new GridBagLayout();
		gridPanel.setLayout(gridLayout);
		// One constraints object is reused for all eight cells; setConstraints stores a copy, so
		// later changes do not affect cells already placed.
		constraints = new GridBagConstraints();
		constraints.fill = GridBagConstraints.HORIZONTAL;
		// Every cell gets a 10-pixel left inset.
		constraints.insets = new Insets(0, 10, 0, 0);
		spacerLabel = new JLabel("");
		constraints.weightx = fieldWidths[0];
		constraints.gridx = 0;
		constraints.gridy = 0;
		gridLayout.setConstraints(spacerLabel, constraints);
		gridPanel.add(spacerLabel);
		userLabel = new JLabel("User ID:");
		constraints.weightx = fieldWidths[1];
		constraints.gridx = 1;
		constraints.gridy = 0;
		gridLayout.setConstraints(userLabel, constraints);
		gridPanel.add(userLabel);
		this.userField = new JTextField();
		constraints.weightx = fieldWidths[2];
		constraints.gridx = 2;
		constraints.gridy = 0;
		gridLayout.setConstraints(this.userField, constraints);
		gridPanel.add(this.userField);
		spacerLabel2 = new JLabel("");
		constraints.weightx = fieldWidths[3];
		constraints.gridx = 3;
		constraints.gridy = 0;
		gridLayout.setConstraints(spacerLabel2, constraints);
		gridPanel.add(spacerLabel2);
		// The second row repeats the first row's column weights so the password field lines up
		// under the user ID field.
		spacerLabel3 = new JLabel("");
		constraints.weightx = fieldWidths[0];
		constraints.gridx = 0;
		constraints.gridy = 1;
		gridLayout.setConstraints(spacerLabel3, constraints);
		gridPanel.add(spacerLabel3);
		passwordLabel = new JLabel("Password:");
		constraints.weightx = fieldWidths[1];
		constraints.gridx = 1;
		constraints.gridy = 1;
		gridLayout.setConstraints(passwordLabel, constraints);
		gridPanel.add(passwordLabel);
		this.passwordField = new JPasswordField();
		constraints.weightx = fieldWidths[2];
		constraints.gridx = 2;
		constraints.gridy = 1;
		gridLayout.setConstraints(this.passwordField, constraints);
		gridPanel.add(this.passwordField);
		spacerLabel4 = new JLabel("");
		constraints.weightx = fieldWidths[3];
		constraints.gridx = 3;
		constraints.gridy = 1;
		gridLayout.setConstraints(spacerLabel4, constraints);
		gridPanel.add(spacerLabel4);
		authSectionPanel.add(gridPanel);
		authSectionPanel.add(Box.createVerticalStrut(100));
		this.add(authSectionPanel);
	}

	public final void itemStateChanged(ItemEvent ev) {
	}

	@Override
	protected final void refresh() {
		// Editing is allowed only while the dialog is not read-only.
		boolean enabled = !this.dialog.readOnly;
		this.titleField.setEnabled(enabled);
		this.directoryField.setEnabled(enabled);
		this.browseButton.setEnabled(enabled);
		this.urlField.setEnabled(enabled);
	}

	@Override
	protected final boolean applyChanges(boolean save) {
		// With save false the settings are loaded into the fields; with save true the field texts
		// are written back into the same settings object.
		if (!save) {
			this.titleField.setText(this.dialog.settings.description);
			this.directoryField.setText(this.dialog.settings.downloadFolder);
			// Only the first pattern is shown and edited, so patterns must hold at least one
			// element or this throws ArrayIndexOutOfBoundsException.
			this.urlField.setText(this.dialog.settings.patterns[0]);
			this.userField.setText(this.dialog.settings.userName);
			this.passwordField.setText(this.dialog.settings.password);
		} else {
			this.dialog.settings.description = this.titleField.getText();
			this.dialog.settings.downloadFolder = this.directoryField.getText();
			this.dialog.settings.patterns[0] = this.urlField.getText();
			this.dialog.settings.userName = this.userField.getText();
			// getPassword returns a char array, which is turned into a String for the settings.
			char[] pwd = this.passwordField.getPassword();
			this.dialog.settings.password = new String(pwd);
		}
		// Neither direction checks the values, so the result is always true.
		return true;
	}

	// Lets the user pick the save directory, starting from the current one if it exists.
	void chooseDirectory(ActionEvent event) {
		JFileChooser chooser = new JFileChooser();
		// Directories only, so the selected file is a folder.
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		File current = new File(this.directoryField.getText());
		// Only an existing path becomes the starting folder; otherwise the chooser opens in its
		// default folder.
		if (current.exists()) {
			chooser.setCurrentDirectory(current);
		}
		// showOpenDialog blocks until the chooser closes; cancelling leaves the field unchanged.
		if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
			String path = chooser.getSelectedFile().getPath();
			this.directoryField.setText(path);
		}
	}
}
