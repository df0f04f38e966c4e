/*
 * Shows a website's title, URL, link counts, errors and total size in a fixed-size dialog of
 * disabled text fields with one Close button. The two-argument constructor builds the layout and
 * creates the fields. The public strings reach the fields only when loadFields runs, so new values
 * need another call to it. The no-argument constructor builds nothing, so loadFields needs the
 * fields made by the other constructor.
 */
package velnobex;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public final class WebsitePropertiesDialog extends PausingDialog {
    /**
     * loadFields displays these seven public strings; a null value shows as an empty field.
     */
    public String url;
    public String title;
    public String foundLinks;
    public String downloadedLinks;
    public String errors;
    public String filteredLinks;
    public String totalSize;
    private boolean modal = true;
    private JTextField titleField;
    private JTextField urlField;
    private JTextField foundLinksField;
    private JTextField downloadedLinksField;
    private JTextField errorsField;
    private JTextField filteredLinksField;
    private JTextField totalSizeField;

    public WebsitePropertiesDialog() {
        super();
    }

    public WebsitePropertiesDialog(Frame owner, boolean modal) {
        super(owner, true);
        this.modal = true;

        try {
            // Column weights are 0.2 for labels and 0.4 for the single-column fields, so the
            // fields get a larger share of any extra width than their labels. The title and URL
            // fields use 1.0 instead.
            double[] weights = new double[]{0.2D, 0.4D, 0.2D, 0.4D};
            // Heights are multiples of a text field's preferred height, so the dialog follows the
            // look and feel's font. With a row height of 20, the dialog is 220 pixels tall, the
            // info panel 140 and the button panel 40.
            int rowHeight = (new JTextField()).getPreferredSize().height;
            this.setModal(this.modal);
            this.setResizable(false);
            this.setTitle("Website Properties");
            this.setBounds(0, 0, 420, rowHeight * 11);
            // This call comes after setBounds because the centring uses the dialog's current size.
            this.setLocationRelativeTo(this.getParent());
            GridBagLayout layout = new GridBagLayout();
            this.getContentPane().setLayout(layout);
            // Horizontal fill stretches each component to its cell's width but keeps its preferred
            // height.
            GridBagConstraints constraints;
            (constraints = new GridBagConstraints()).fill = GridBagConstraints.HORIZONTAL;
            JPanel panel;
            (panel = new JPanel()).setBorder(BorderFactory.createRaisedBevelBorder());
            panel.setPreferredSize(new Dimension(400, rowHeight * 7));
            panel.setMinimumSize(new Dimension(400, rowHeight * 7));
            panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
            constraints.gridx = 0;
            constraints.gridy = 0;
            // GridBagLayout.setConstraints stores a copy of the constraints, so both constraints
            // objects can be changed and reused for later components without affecting earlier
            // ones.
            layout.setConstraints(panel, constraints);
            GridBagLayout fieldLayout = new GridBagLayout();
            JPanel fieldPanel;
            (fieldPanel = new JPanel()).setLayout(fieldLayout);
            GridBagConstraints fieldConstraints;
            (fieldConstraints = new GridBagConstraints()).fill = GridBagConstraints.HORIZONTAL;
            // Every cell gets 2 pixels above and below and 5 pixels left and right.
            fieldConstraints.insets = new Insets(2, 5, 2, 5);
            JLabel label = new JLabel("Title:");
            fieldConstraints.weightx = weights[0];
            fieldConstraints.gridx = 0;
            fieldConstraints.gridy = 0;
            fieldConstraints.gridwidth = 1;
            fieldLayout.setConstraints(label, fieldConstraints);
            fieldPanel.add(label);
            this.titleField = new JTextField();
            fieldConstraints.weightx = 1.0D;
            fieldConstraints.gridx = 1;
            fieldConstraints.gridy = 0;
            // The title and URL fields span columns 1 to 3, matching the width of a field plus the
            // right-hand label and field pair in rows 2 and 3.
            fieldConstraints.gridwidth = 3;
            fieldLayout.setConstraints(this.titleField, fieldConstraints);
            fieldPanel.add(this.titleField);
            JLabel urlLabel = new JLabel("URL:");
            fieldConstraints.weightx = weights[0];
            fieldConstraints.gridx = 0;
            fieldConstraints.gridy = 1;
            fieldConstraints.gridwidth = 1;
            fieldLayout.setConstraints(urlLabel, fieldConstraints);
            fieldPanel.add(urlLabel);
            this.urlField = new JTextField();
            fieldConstraints.weightx = 1.0D;
            fieldConstraints.gridx = 1;
            fieldConstraints.gridy = 1;
            fieldConstraints.gridwidth = 3;
            fieldLayout.setConstraints(this.urlField, fieldConstraints);
            fieldPanel.add(this.urlField);
            label = new JLabel("Found Links:");
            fieldConstraints.weightx = weights[0];
            fieldConstraints.gridx = 0;
            fieldConstraints.gridy = 2;
            fieldConstraints.gridwidth = 1;
            fieldLayout.setConstraints(label, fieldConstraints);
            fieldPanel.add(label);
            this.foundLinksField = new JTextField();
            fieldConstraints.weightx = weights[1];
            fieldConstraints.gridx = 1;
            fieldConstraints.gridy = 2;
            // gridwidth is still 1 from the label above, so this field occupies column 1 only.
            fieldLayout.setConstraints(this.foundLinksField, fieldConstraints);
            fieldPanel.add(this.foundLinksField);
            label = new JLabel("Downloaded Links:");
            fieldConstraints.weightx = weights[2];
            // The right-hand label and field in rows 2 and 3 occupy columns 2 and 3.
            fieldConstraints.gridx = 2;
            fieldConstraints.gridy = 2;
            fieldConstraints.gridwidth = 1;
            fieldLayout.setConstraints(label, fieldConstraints);
            fieldPanel.add(label);
            this.downloadedLinksField = new JTextField();
            fieldConstraints.weightx = weights[3];
            fieldConstraints.gridx = 3;
            fieldConstraints.gridy = 2;
            fieldLayout.setConstraints(this.downloadedLinksField, fieldConstraints);
            fieldPanel.add(this.downloadedLinksField);
            label = new JLabel("Errors:");
            fieldConstraints.weightx = weights[0];
            fieldConstraints.gridx = 0;
            fieldConstraints.gridy = 3;
            fieldConstraints.gridwidth = 1;
            fieldLayout.setConstraints(label, fieldConstraints);
            fieldPanel.add(label);
            this.errorsField = new JTextField();
            fieldConstraints.weightx = weights[1];
            fieldConstraints.gridx = 1;
            fieldConstraints.gridy = 3;
            fieldLayout.setConstraints(this.errorsField, fieldConstraints);
            fieldPanel.add(this.errorsField);
            label = new JLabel("Filtered Links:");
            fieldConstraints.weightx = weights[2];
            fieldConstraints.gridx = 2;
            fieldConstraints.gridy = 3;
            fieldConstraints.gridwidth = 1;
            fieldLayout.setConstraints(label, fieldConstraints);
            fieldPanel.add(label);
            this.filteredLinksField = new JTextField();
            fieldConstraints.weightx = weights[3];
            fieldConstraints.gridx = 3;
            fieldConstraints.gridy = 3;
            fieldLayout.setConstraints(this.filteredLinksField, fieldConstraints);
            fieldPanel.add(this.filteredLinksField);
            label = new JLabel("Total Size:");
            fieldConstraints.weightx = weights[0];
            fieldConstraints.gridx = 0;
            fieldConstraints.gridy = 4;
            fieldConstraints.gridwidth = 1;
            fieldLayout.setConstraints(label, fieldConstraints);
            fieldPanel.add(label);
            this.totalSizeField = new JTextField();
            fieldConstraints.weightx = weights[1];
            fieldConstraints.gridx = 1;
            fieldConstraints.gridy = 4;
            // Total Size sits alone in row 4 at column 1, with columns 2 and 3 left empty.
            fieldConstraints.gridwidth = 1;
            fieldLayout.setConstraints(this.totalSizeField, fieldConstraints);
            fieldPanel.add(this.totalSizeField);
            panel.add(fieldPanel);
            this.getContentPane().add(panel);
            (panel = new JPanel()).setBorder(BorderFactory.createEmptyBorder());
            panel.setPreferredSize(new Dimension(400, rowHeight * 2));
            panel.setMinimumSize(new Dimension(400, rowHeight * 2));
            panel.setLayout(new FlowLayout());
            ((FlowLayout) panel.getLayout()).setVgap(10);
            constraints.gridx = 0;
            // Rows 1 and 2 of the outer grid hold no component, so GridBagLayout gives them no
            // height and the button panel sits directly below the info panel.
            constraints.gridy = 3;
            layout.setConstraints(panel, constraints);
            JButton closeButton;
            (closeButton = new JButton()).setText("Close");
            // Close is handled by a DisposeListener built on this dialog.
            closeButton.addActionListener(new DisposeListener(this));
            // Platform code 0 centres the button; every other code aligns it to the right.
            if (WCClass.getPlatform() == 0) {
                ((FlowLayout) panel.getLayout()).setAlignment(FlowLayout.CENTER);
            } else {
                ((FlowLayout) panel.getLayout()).setAlignment(FlowLayout.RIGHT);
            }

            // As the root pane's default button, Close also fires when Enter is pressed in the
            // dialog.
            this.getRootPane().setDefaultButton(closeButton);
            panel.add(closeButton);
            this.getContentPane().add(panel);
            // No public string has been set yet at this point, so every field starts empty.
            this.loadFields(false);
        } catch (Exception e) {
            // Any exception during construction is printed and swallowed, leaving the dialog with
            // whatever had been built so far.
            e.printStackTrace();
        }
    }


    /**
     * Copies each public string into its matching field, then disables all seven fields, and
     * returns true on every call. It must run after the two-argument constructor, which creates
     * the fields.
     */
    public final boolean loadFields(boolean editable) {
        this.titleField.setText(this.title);
        this.urlField.setText(this.url);
        this.foundLinksField.setText(this.foundLinks);
        this.downloadedLinksField.setText(this.downloadedLinks);
        this.errorsField.setText(this.errors);
        this.filteredLinksField.setText(this.filteredLinks);
        this.totalSizeField.setText(this.totalSize);

        // the fields are always read-only
        this.titleField.setEnabled(false);
        this.urlField.setEnabled(false);
        this.foundLinksField.setEnabled(false);
        this.downloadedLinksField.setEnabled(false);
        this.errorsField.setEnabled(false);
        this.filteredLinksField.setEnabled(false);
        this.totalSizeField.setEnabled(false);
        return true;
    }
}
