/*
 * A modal Find dialog with an editable search box, Search in check boxes (titles, URLs, file
 * names), an Up/Down direction choice, and whole-word and match-case options. The public fields
 * searchText, searchFlags and searchDown carry the settings in and out: transferData(false) copies
 * them onto the controls when the dialog is built, and transferData(true) reads the controls back
 * into them. The Find Next and Close buttons are wired to FindNextListener and CloseListener,
 * which receive this dialog. Flags are packed into one int, one bit per check box.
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
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public final class FindDialog extends PausingDialog
    implements ActionListener
{
    private boolean modal;
    private JComboBox searchCombo;
    private JCheckBox titlesBox;
    private JCheckBox urlsBox;
    private JCheckBox fileNamesBox;
    private JCheckBox wholeWordBox;
    private JCheckBox matchCaseBox;
    private JRadioButton upButton;
    private JRadioButton downButton;
    private JButton findNextButton;
    /**
     * Gets the text from the combo box editor on transferData(true), so typed text that was never
     * added as an item is still captured.
     */
    public String searchText;
    // Bits: 1 titles, 2 URLs, 4 file names, 8 whole word, 16 match case
    public int searchFlags;
    /**
     * true means search downward; it mirrors the Down radio button.
     */
    public boolean searchDown;
    public LinkTree linkTree;
    
    public FindDialog()
    {
        this.modal = true;
    }
    
    /**
     * The settings are reset to their defaults before the controls are built, so
     * transferData(false) at the end always loads those defaults.
     */
    public FindDialog(final Frame frame, final boolean modal) {
        super(frame, true);
        this.modal = true;
        try {
            this.modal = true;
            this.searchText = "";
            // 7 is 1 | 2 | 4: titles, URLs and file names are searched, while whole word and match
            // case start off.
            this.searchFlags = 7;
            this.searchDown = true;
            this.linkTree = null;
            final JTextField textField = new JTextField();
            // One text field's preferred height is the row unit; with a 20-pixel field the dialog
            // is 240 pixels tall and the main panel 160.
            final int height = textField.getPreferredSize().height;
            this.setModal(this.modal);
            this.setResizable(false);
            this.setTitle("Find");
            this.setBounds(0, 0, 460, height * 12);
            this.setLocationRelativeTo(this.getParent());
            final GridBagLayout layout = new GridBagLayout();
            this.getContentPane().setLayout(layout);
            final GridBagConstraints constraints = new GridBagConstraints();
            constraints.fill = GridBagConstraints.HORIZONTAL;
            final JPanel panel = new JPanel();
            panel.setBorder(BorderFactory.createRaisedBevelBorder());
            panel.setPreferredSize(new Dimension(440, height * 8));
            panel.setMinimumSize(new Dimension(440, height * 8));
            panel.setLayout(new BoxLayout(panel, 1));
            constraints.gridx = 0;
            constraints.gridy = 0;
            layout.setConstraints(panel, constraints);
            this.getContentPane().add(panel);
            final JPanel panel2 = new JPanel();
            final GridBagLayout layout2 = new GridBagLayout();
            panel2.setLayout(layout2);
            final GridBagConstraints constraints2 = new GridBagConstraints();
            constraints2.fill = GridBagConstraints.HORIZONTAL;
            constraints2.insets = new Insets(1, 5, 1, 5);
            panel.add(panel2);
            final JLabel label = new JLabel("Find:");
            constraints2.weightx = 0.1;
            // Only columns 1 and 2 hold components; GridBagLayout gives the empty column 0 no
            // width, so the label and the box start at the left edge.
            constraints2.gridx = 1;
            constraints2.gridy = 0;
            constraints2.gridwidth = 1;
            layout2.setConstraints(label, constraints2);
            label.setHorizontalAlignment(0);
            panel2.add(label);
            this.searchCombo = new JComboBox();
            constraints2.weightx = 1.0;
            constraints2.gridx = 2;
            constraints2.gridy = 0;
            constraints2.gridwidth = 1;
            layout2.setConstraints(this.searchCombo, constraints2);
            // Editable so the user can type new text, which transferData(true) reads from the
            // editor rather than from the selected item.
            this.searchCombo.setEditable(true);
            panel2.add(this.searchCombo);
            final JPanel panel3 = new JPanel();
            final GridBagLayout layout3 = new GridBagLayout();
            panel3.setLayout(layout3);
            final GridBagConstraints constraints3 = new GridBagConstraints();
            constraints3.fill = GridBagConstraints.HORIZONTAL;
            constraints3.insets = new Insets(2, 5, 2, 5);
            panel.add(panel3);
            final JPanel panel4 = new JPanel();
            panel4.setBorder(BorderFactory.createTitledBorder("Search in"));
            panel4.setPreferredSize(new Dimension(220, height * 5));
            panel4.setMinimumSize(new Dimension(220, height * 5));
            panel4.setLayout(new BoxLayout(panel4, 1));
            constraints3.weightx = 0.1;
            constraints3.gridx = 0;
            constraints3.gridy = 0;
            constraints3.gridwidth = 1;
            // The Search in group takes the left cell of the first row and the Direction group the
            // right cell; the two option check boxes form the second row beneath them.
            layout3.setConstraints(panel4, constraints3);
            panel3.add(panel4);
            this.titlesBox = new JCheckBox("Titles");
            constraints3.weightx = 0.1;
            constraints3.gridx = 0;
            constraints3.gridy = 0;
            constraints3.gridwidth = 1;
            layout3.setConstraints(this.titlesBox, constraints3);
            // Inside this panel its BoxLayout stacks the boxes top to bottom in the order they are
            // added.
            panel4.add(this.titlesBox);
            this.urlsBox = new JCheckBox("URLs");
            constraints3.weightx = 0.1;
            constraints3.gridx = 0;
            constraints3.gridy = 1;
            constraints3.gridwidth = 1;
            layout3.setConstraints(this.urlsBox, constraints3);
            panel4.add(this.urlsBox);
            this.fileNamesBox = new JCheckBox("File Names");
            constraints3.weightx = 0.1;
            constraints3.gridx = 0;
            constraints3.gridy = 2;
            constraints3.gridwidth = 1;
            layout3.setConstraints(this.fileNamesBox, constraints3);
            panel4.add(this.fileNamesBox);
            final JPanel panel5 = new JPanel();
            panel5.setBorder(BorderFactory.createTitledBorder("Direction"));
            panel5.setPreferredSize(new Dimension(220, height * 4));
            panel5.setMinimumSize(new Dimension(220, height * 4));
            panel5.setLayout(new BoxLayout(panel5, 1));
            constraints3.weightx = 0.1;
            constraints3.gridx = 1;
            constraints3.gridy = 0;
            constraints3.gridwidth = 1;
            layout3.setConstraints(panel5, constraints3);
            panel3.add(panel5);
            this.upButton = new JRadioButton("Up");
            constraints3.weightx = 0.1;
            constraints3.gridx = 0;
            constraints3.gridy = 0;
            constraints3.gridwidth = 1;
            layout3.setConstraints(this.upButton, constraints3);
            panel5.add(this.upButton);
            this.downButton = new JRadioButton("Down");
            constraints3.weightx = 0.1;
            constraints3.gridx = 0;
            constraints3.gridy = 1;
            constraints3.gridwidth = 1;
            layout3.setConstraints(this.downButton, constraints3);
            panel5.add(this.downButton);
            // Grouping Up and Down makes them exclusive, so searchDown can be read from the Down
            // button alone.
            final ButtonGroup buttonGroup = new ButtonGroup();
            buttonGroup.add(this.upButton);
            buttonGroup.add(this.downButton);
            this.wholeWordBox = new JCheckBox("Match whole word only");
            constraints3.weightx = 0.1;
            constraints3.gridx = 0;
            constraints3.gridy = 1;
            constraints3.gridwidth = 1;
            layout3.setConstraints(this.wholeWordBox, constraints3);
            panel3.add(this.wholeWordBox);
            this.matchCaseBox = new JCheckBox("Match case");
            constraints3.weightx = 0.1;
            constraints3.gridx = 1;
            constraints3.gridy = 1;
            constraints3.gridwidth = 1;
            layout3.setConstraints(this.matchCaseBox, constraints3);
            panel3.add(this.matchCaseBox);
            final JPanel component = new JPanel();
            component.setBorder(BorderFactory.createEmptyBorder());
            component.setPreferredSize(new Dimension(440, height * 2));
            component.setMinimumSize(new Dimension(440, height * 2));
            component.setLayout(new FlowLayout());
            ((FlowLayout)component.getLayout()).setVgap(10);
            constraints.gridx = 0;
            // Row 3 of the outer grid; rows 1 and 2 are empty and take no height, so the buttons
            // sit directly under the main panel.
            constraints.gridy = 3;
            layout.setConstraints(component, constraints);
            this.findNextButton = new JButton();
            this.findNextButton.setText("Find Next");
            this.findNextButton.addActionListener(new FindNextListener(this));
            component.add(this.findNextButton);
            component.add(Box.createRigidArea(new Dimension(20, 0)), null);
            final JButton button = new JButton();
            button.setText("Close");
            button.addActionListener(new CloseListener(this));
            // Platform 0 centres Find Next and Close; every other platform right-aligns them,
            // keeping the same order.
            if (WCClass.getPlatform() == 0) {
                ((FlowLayout)component.getLayout()).setAlignment(FlowLayout.CENTER);
            }
            else {
                ((FlowLayout)component.getLayout()).setAlignment(FlowLayout.RIGHT);
            }
            component.add(button);
            this.searchCombo.requestFocus();
            // Enter triggers Find Next through the root pane default button.
            this.getRootPane().setDefaultButton(this.findNextButton);
            this.getContentPane().add(component);
            // Runs last, once every control exists, to load the default settings into them.
            this.transferData(false);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    public final void actionPerformed(final ActionEvent actionEvent) {
    }
    
    /**
     * false copies the public fields onto the controls; true reads the controls into the fields
     * and returns false only when the combo box has no editor.
     */
    public final boolean transferData(final boolean b) {
        if (!b) {
            // Each loading call appends another item; index 0 is the first item ever added, which
            // is the current searchText only on the first call.
            this.searchCombo.addItem(this.searchText);
            this.searchCombo.setSelectedIndex(0);
            // Each bit sets one box; the default 7 checks Titles, URLs and File Names and clears
            // the rest.
            this.titlesBox.setSelected((this.searchFlags & 0x1) == 0x1);
            this.urlsBox.setSelected((this.searchFlags & 0x2) == 0x2);
            this.fileNamesBox.setSelected((this.searchFlags & 0x4) == 0x4);
            this.wholeWordBox.setSelected((this.searchFlags & 0x8) == 0x8);
            this.matchCaseBox.setSelected((this.searchFlags & 0x10) == 0x10);
            this.upButton.setSelected(!this.searchDown);
            // Exactly one of the two radios ends up selected, so the direction is never left blank
            // after loading.
            this.downButton.setSelected(this.searchDown);
        }
        else {
            if (this.searchCombo.getEditor() == null) {
                // Returns before touching any field, so all earlier settings stay as they were.
                return false;
            }
            this.searchText = (String)this.searchCombo.getEditor().getItem();
            // Rebuilt from zero so cleared boxes drop their bits; for example Titles plus Match
            // case gives 1 | 16 = 17.
            this.searchFlags = 0;
            if (this.titlesBox.isSelected()) {
                this.searchFlags |= 0x1;
            }
            if (this.urlsBox.isSelected()) {
                this.searchFlags |= 0x2;
            }
            if (this.fileNamesBox.isSelected()) {
                this.searchFlags |= 0x4;
            }
            if (this.wholeWordBox.isSelected()) {
                this.searchFlags |= 0x8;
            }
            if (this.matchCaseBox.isSelected()) {
                this.searchFlags |= 0x10;
            }
            // If neither radio were selected this would give false, meaning upward.
            this.searchDown = this.downButton.isSelected();
        }
        return true;
    }
}
