/*
 * Modal dialog that edits one FilterEntry: an include or exclude choice and a URL shown both whole
 * and split into protocol, server, directory and file name. The constructor lays out the widgets,
 * then transferData(false) loads the entry. accept writes the widgets back with transferData(true)
 * and marks the dialog confirmed, which isConfirmed reports. refreshUrl rebuilds the whole URL
 * from the parts and parseUrl splits it into them. The syncFields flag is cleared while code fills
 * fields, so those updates do not start the opposite sync.
 */
package velnobex;

import java.awt.Color;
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
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;

public final class UrlFilterDialog
		extends PausingDialog
		implements ActionListener {
	private boolean modal = true;
	/**
	 * Set true only by accept.
	 */
	private boolean confirmed = false;
	// false while the code fills the fields, so that the key listeners do not echo the change
	boolean syncFields = true;
	/**
	 * The entry being edited; transferData fills the fields from it and writes the field values
	 * straight back into it.
	 */
	private FilterEntry settings;
	private JRadioButton excludeButton;
	private JRadioButton includeButton;
	JTextField urlField;
	JComboBox protocolBox;
	JTextField serverField;
	JTextField directoryField;
	JTextField fileNameField;

	/**
	 * Builds no widgets and leaves settings null, so the other methods need the three-argument
	 * constructor.
	 */
	public UrlFilterDialog() {
	}

	public UrlFilterDialog(Frame parent, boolean modal, FilterEntry settings) {
		super(parent, true);
		// the dialog is always modal, whatever is passed in
		this.modal = true;
		this.confirmed = false;
		this.settings = settings;
		try {
			// Column weights for label and field: spare width splits 1:2, so 90 extra pixels
			// become 30 and 60.
			double[] fieldWidths = new double[]{0.5, 1.0};
			JTextField sampleTextField = new JTextField();
			Dimension rowSize = sampleTextField.getPreferredSize();
			int rowHeight = rowSize.height;
			this.setModal(this.modal);
			this.setResizable(false);
			this.setTitle("URL Filter");
			// Height scales with the text row height, 17 rows, e.g. 340 pixels for 20-pixel rows,
			// at a fixed width of 360.
			int dialogHeight = rowHeight * 17;
			int dialogWidth = 360;
			this.setBounds(0, 0, dialogWidth, dialogHeight);
			// Runs after setBounds so the final size is centred on the parent.
			this.setLocationRelativeTo(this.getParent());
			GridBagLayout mainLayout = new GridBagLayout();
			this.getContentPane().setLayout(mainLayout);
			// One constraints object, reused for the four stacked panels in rows 0 to 3 of the
			// content pane.
			GridBagConstraints gbc = new GridBagConstraints();
			gbc.fill = GridBagConstraints.HORIZONTAL;
			JPanel topPanel = new JPanel();
			topPanel.setBorder(BorderFactory.createTitledBorder("Filter Action"));
			topPanel.setPreferredSize(new Dimension(340, rowHeight * 3));
			topPanel.setMinimumSize(new Dimension(340, rowHeight * 3));
			topPanel.setLayout(new BoxLayout(topPanel, 0));
			gbc.gridx = 0;
			gbc.gridy = 0;
			mainLayout.setConstraints(topPanel, gbc);
			JPanel radioPanel = new JPanel();
			radioPanel.setLayout(new FlowLayout());
			// The group makes Exclude and Include mutually exclusive.
			ButtonGroup radioGroup = new ButtonGroup();
			this.excludeButton = new JRadioButton("Exclude");
			this.includeButton = new JRadioButton("Include");
			radioGroup.add(this.excludeButton);
			radioGroup.add(this.includeButton);
			radioPanel.add(this.excludeButton);
			radioPanel.add(Box.createRigidArea(new Dimension(40, 0)), null);
			radioPanel.add(this.includeButton);
			topPanel.add(radioPanel);
			this.getContentPane().add(topPanel);
			JPanel spacerPanel = new JPanel();
			spacerPanel.setBorder(BorderFactory.createEmptyBorder());
			spacerPanel.setPreferredSize(new Dimension(340, 10));
			spacerPanel.setMinimumSize(new Dimension(340, 10));
			spacerPanel.setLayout(new BoxLayout(spacerPanel, 0));
			gbc.gridx = 0;
			gbc.gridy = 1;
			mainLayout.setConstraints(spacerPanel, gbc);
			this.getContentPane().add(spacerPanel);
			JPanel urlPanel = new JPanel();
			urlPanel.setBorder(BorderFactory.createTitledBorder(""));
			urlPanel.setPreferredSize(new Dimension(340, rowHeight * 10));
			urlPanel.setMinimumSize(new Dimension(340, rowHeight * 10));
			urlPanel.setLayout(new BoxLayout(urlPanel, 1));
			gbc.gridx = 0;
			gbc.gridy = 2;
			mainLayout.setConstraints(urlPanel, gbc);
			JPanel urlFieldsPanel = new JPanel();
			GridBagLayout urlFieldsLayout = new GridBagLayout();
			urlFieldsPanel.setLayout(urlFieldsLayout);
			GridBagConstraints urlGbc = new GridBagConstraints();
			urlGbc.fill = GridBagConstraints.HORIZONTAL;
			JLabel urlLabel = new JLabel("URL:");
			urlGbc.weightx = fieldWidths[0];
			urlGbc.gridx = 0;
			urlGbc.gridy = 0;
			urlFieldsLayout.setConstraints(urlLabel, urlGbc);
			urlFieldsPanel.add(urlLabel);
			this.urlField = new JTextField();
			urlGbc.weightx = fieldWidths[1];
			urlGbc.gridx = 1;
			urlGbc.gridy = 0;
			urlFieldsLayout.setConstraints(this.urlField, urlGbc);
			urlFieldsPanel.add(this.urlField);
			this.urlField.addKeyListener(new UrlFieldKeyListener(this));
			// A 2-pixel-high label with an etched border serves as a horizontal rule across both
			// columns.
			EtchedBorder etchedBorder = new EtchedBorder(EtchedBorder.RAISED, Color.white, new Color(148, 145, 140));
			JLabel separator = new JLabel("");
			separator.setBorder(etchedBorder);
			separator.setMaximumSize(new Dimension(320, 2));
			separator.setMinimumSize(new Dimension(320, 2));
			separator.setPreferredSize(new Dimension(320, 2));
			separator.setHorizontalAlignment(0);
			urlGbc.weightx = fieldWidths[0];
			urlGbc.gridx = 0;
			urlGbc.gridy = 1;
			urlGbc.gridwidth = 2;
			urlGbc.insets = new Insets(10, 0, 5, 0);
			urlFieldsLayout.setConstraints(separator, urlGbc);
			urlFieldsPanel.add(separator);
			JLabel protocolLabel = new JLabel("Protocol:");
			urlGbc.weightx = fieldWidths[0];
			urlGbc.gridx = 0;
			urlGbc.gridy = 2;
			urlFieldsLayout.setConstraints(protocolLabel, urlGbc);
			urlFieldsPanel.add(protocolLabel);
			// Every protocol mapping in this class relies on this order: indices 0 to 3 pair with
			// kinds 1, 2, 4 and 8, and index 4 pairs with 15.
			String[] protocolChoices = new String[]{"http", "https", "ftp", "file", "All"};
			this.protocolBox = new JComboBox(protocolChoices);
			urlGbc.weightx = fieldWidths[1];
			urlGbc.gridx = 1;
			urlGbc.gridy = 2;
			urlFieldsLayout.setConstraints(this.protocolBox, urlGbc);
			// The dialog itself handles protocol changes in actionPerformed.
			this.protocolBox.addActionListener(this);
			urlFieldsPanel.add(this.protocolBox);
			JLabel serverLabel = new JLabel("Server:");
			urlGbc.weightx = fieldWidths[0];
			urlGbc.gridx = 0;
			urlGbc.gridy = 3;
			urlFieldsLayout.setConstraints(serverLabel, urlGbc);
			urlFieldsPanel.add(serverLabel);
			this.serverField = new JTextField();
			urlGbc.weightx = fieldWidths[1];
			urlGbc.gridx = 1;
			urlGbc.gridy = 3;
			urlFieldsLayout.setConstraints(this.serverField, urlGbc);
			urlFieldsPanel.add(this.serverField);
			this.serverField.addKeyListener(new ServerFieldKeyListener(this));
			JLabel directoryLabel = new JLabel("Directory:");
			urlGbc.weightx = fieldWidths[0];
			urlGbc.gridx = 0;
			urlGbc.gridy = 4;
			urlFieldsLayout.setConstraints(directoryLabel, urlGbc);
			urlFieldsPanel.add(directoryLabel);
			this.directoryField = new JTextField();
			urlGbc.weightx = fieldWidths[1];
			urlGbc.gridx = 1;
			urlGbc.gridy = 4;
			urlFieldsLayout.setConstraints(this.directoryField, urlGbc);
			urlFieldsPanel.add(this.directoryField);
			this.directoryField.addKeyListener(new DirectoryFieldKeyListener(this));
			JLabel fileLabel = new JLabel("File name:");
			urlGbc.weightx = fieldWidths[0];
			urlGbc.gridx = 0;
			urlGbc.gridy = 5;
			urlFieldsLayout.setConstraints(fileLabel, urlGbc);
			urlFieldsPanel.add(fileLabel);
			this.fileNameField = new JTextField();
			urlGbc.weightx = fieldWidths[1];
			urlGbc.gridx = 1;
			urlGbc.gridy = 5;
			urlFieldsLayout.setConstraints(this.fileNameField, urlGbc);
			urlFieldsPanel.add(this.fileNameField);
			this.fileNameField.addKeyListener(new FileNameFieldKeyListener(this));
			urlPanel.add(urlFieldsPanel);
			this.getContentPane().add(urlPanel);
			JPanel buttonPanel = new JPanel();
			buttonPanel.setBorder(BorderFactory.createEmptyBorder());
			buttonPanel.setPreferredSize(new Dimension(340, rowHeight * 2));
			buttonPanel.setMinimumSize(new Dimension(340, rowHeight * 2));
			buttonPanel.setLayout(new FlowLayout());
			gbc.gridx = 0;
			gbc.gridy = 3;
			mainLayout.setConstraints(buttonPanel, gbc);
			JButton okButton = new JButton();
			okButton.setText("OK");
			okButton.addActionListener(new AcceptButtonListener(this));
			this.getRootPane().setDefaultButton(okButton);
			JButton cancelButton = new JButton();
			cancelButton.setText("Cancel");
			cancelButton.addActionListener(new CloseButtonListener(this));
			// Button order depends on the platform code: for 0, OK then Cancel, centred; for any
			// other value, Cancel then OK, right-aligned.
			if (WCClass.getPlatform() == 0) {
				buttonPanel.add(okButton);
				buttonPanel.add(Box.createRigidArea(new Dimension(20, 0)), null);
				buttonPanel.add(cancelButton);
				((FlowLayout) buttonPanel.getLayout()).setAlignment(FlowLayout.CENTER);
			} else {
				buttonPanel.add(cancelButton);
				buttonPanel.add(okButton);
				((FlowLayout) buttonPanel.getLayout()).setAlignment(FlowLayout.RIGHT);
			}
			this.getRootPane().setDefaultButton(okButton);
			this.getContentPane().add(buttonPanel);
			// Loads the entry only after every widget exists, since transferData touches all of
			// them.
			this.transferData(false);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public final boolean isConfirmed() {
		return this.confirmed;
	}

	protected final void accept() {
		// Writes the fields back before setting confirmed.
		this.transferData(true);
		this.confirmed = true;
	}

	private boolean transferData(boolean toSettings) {
		if (!toSettings) {
			// enabled true selects Include; false selects Exclude.
			this.excludeButton.setSelected(!this.settings.enabled);
			this.includeButton.setSelected(this.settings.enabled);
			// Cleared before the fields are set so that the protocol box's action event and the
			// key listeners do not react while the entry loads.
			this.syncFields = false;
			String url = UrlPathResolver.buildUrl(this.settings.kind, this.settings.source, this.settings.target, this.settings.extra);
			this.urlField.setText(url);
			// Kind codes 1, 2, 4 and 8 select indices 0 to 3; any other kind, such as 15, selects
			// All at index 4.
			int protocolSelection = this.settings.kind == 1 ? 0 : (this.settings.kind == 2 ? 1 : (this.settings.kind == 4 ? 2 : (this.settings.kind == 8 ? 3 : 4)));
			this.protocolBox.setSelectedIndex(protocolSelection);
			this.serverField.setText(this.settings.source);
			this.directoryField.setText(this.settings.target);
			this.fileNameField.setText(this.settings.extra);
			this.syncFields = true;
		} else {
			// Only Include counts as enabled, so with neither button selected the entry is saved
			// as disabled.
			this.settings.enabled = this.includeButton.isSelected();
			int protocolIndex = this.protocolBox.getSelectedIndex();
			switch (protocolIndex) {
				case 0: {
					this.settings.kind = 1;
					break;
				}
				case 1: {
					this.settings.kind = 2;
					break;
				}
				case 2: {
					this.settings.kind = 4;
					break;
				}
				case 3: {
					this.settings.kind = 8;
					break;
				}
				default: {
					// All is stored as 15, the sum of the four single kinds 1 + 2 + 4 + 8.
					this.settings.kind = 15;
				}
			}
			this.settings.source = this.serverField.getText();
			this.settings.target = this.directoryField.getText();
			this.settings.extra = this.fileNameField.getText();
		}
		// No check can fail, so the result is always true.
		return true;
	}

	public final void actionPerformed(ActionEvent ev) {
		// Ignores the event while syncFields is false, which is the case whenever this class sets
		// the selection itself.
		if (ev.getSource() == this.protocolBox && this.syncFields) {
			this.refreshUrl();
		}
	}

	final void refreshUrl() {
		int protocolIndex = this.protocolBox.getSelectedIndex();
		// Same index-to-kind mapping as transferData, e.g. index 1 gives kind 2 and index 4 gives
		// 15.
		int protocolType = protocolIndex == 0 ? 1 : (protocolIndex == 1 ? 2 : (protocolIndex == 2 ? 4 : (protocolIndex == 3 ? 8 : 15)));
		String url = UrlPathResolver.buildUrl(protocolType, this.serverField.getText(), this.directoryField.getText(), this.fileNameField.getText());
		// The flag is cleared around the write, as in the other places where code fills fields.
		this.syncFields = false;
		this.urlField.setText(url);
		this.syncFields = true;
	}

	// Splits the typed URL into the protocol, server, directory and file name fields.
	final void parseUrl() {
		String text = this.urlField.getText();
		// Cleared before setSelectedIndex, which fires an action event, so actionPerformed does
		// not rebuild the URL from half-updated parts.
		this.syncFields = false;
		UrlPathResolver resolver = new UrlPathResolver();
		int protocolType = UrlPathResolver.getProtocolFlag(text);
		int protocolSelection = protocolType == 1 ? 0 : (protocolType == 2 ? 1 : (protocolType == 4 ? 2 : (protocolType == 8 ? 3 : 4)));
		this.protocolBox.setSelectedIndex(protocolSelection);
		// The server field takes getDirectoryPath of the typed text, the directory field takes
		// getFileBaseName, and the file name field takes getFileName.
		this.serverField.setText(resolver.getDirectoryPath(text));
		this.directoryField.setText(resolver.getFileBaseName(text));
		this.fileNameField.setText(resolver.getFileName(text));
		this.syncFields = true;
	}
}
