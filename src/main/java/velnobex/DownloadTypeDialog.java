/*
 * A modal dialog that lets the user pick one of four download modes (new, continue, selected files
 * only, failed files only). The caller passes in the allowed modes as bits and a starting mode;
 * transferData(false) copies these onto the radio buttons when the dialog is built. startDownload
 * copies the chosen radio back into downloadType and marks the dialog confirmed, and after the
 * dialog closes the caller reads isConfirmed() and downloadType. Mode values are single bits (1,
 * 2, 4, 8), so the same numbers serve as downloadType and as masks on downloadFlags.
 */
package velnobex;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public final class DownloadTypeDialog extends PausingDialog
{
    private boolean modal;
    /**
     * Stays false unless startDownload runs, so dismissing the dialog any other way reads as not
     * confirmed.
     */
    private boolean confirmed;
    private JRadioButton newRadio;
    private JRadioButton continueRadio;
    private JRadioButton selectedRadio;
    private JRadioButton failedRadio;
    // Bits of the download types that may be chosen besides a new download
    private int downloadFlags;
    /**
     * Holds one of 1 (new), 2 (continue), 4 (selected), or 8 (failed) once startDownload has run;
     * before that it is the value passed in.
     */
    public int downloadType;
    
    public DownloadTypeDialog() {
        this.modal = true;
        this.confirmed = false;
        this.downloadFlags = 0;
        this.downloadType = 0;
    }
    
    public DownloadTypeDialog(final Frame frame, final boolean modal, final int downloadFlags, final int downloadType) {
        super(frame, true);
        this.modal = true;
        this.confirmed = false;
        this.downloadFlags = 0;
        this.downloadType = 0;
        try {
            this.modal = true;
            this.confirmed = false;
            this.downloadFlags = downloadFlags;
            this.downloadType = downloadType;
            final JTextField textField = new JTextField();
            // The preferred height of one text field is used as a row unit so sizes follow the
            // font; with a 20-pixel field the dialog is 220 pixels tall and the choice panel 140.
            final int height = textField.getPreferredSize().height;
            this.setModal(this.modal);
            this.setResizable(false);
            this.setTitle("Download Type");
            this.setBounds(0, 0, 300, height * 11);
            this.setLocationRelativeTo(this.getParent());
            final GridBagLayout layout = new GridBagLayout();
            this.getContentPane().setLayout(layout);
            final GridBagConstraints constraints = new GridBagConstraints();
            constraints.fill = GridBagConstraints.HORIZONTAL;
            final JPanel panel = new JPanel();
            panel.setBorder(BorderFactory.createTitledBorder("Choose the Download Type"));
            panel.setPreferredSize(new Dimension(280, height * 7));
            panel.setMinimumSize(new Dimension(280, height * 7));
            panel.setLayout(new BoxLayout(panel, 1));
            constraints.gridx = 0;
            constraints.gridy = 0;
            layout.setConstraints(panel, constraints);
            final JPanel panel2 = new JPanel();
            panel2.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
            panel2.setLayout(new BoxLayout(panel2, 1));
            // The ButtonGroup makes the four radios mutually exclusive, so transferData can read
            // back exactly one selected mode.
            final ButtonGroup buttonGroup = new ButtonGroup();
            this.newRadio = new JRadioButton("Start new download");
            this.continueRadio = new JRadioButton("Continue previous download");
            this.selectedRadio = new JRadioButton("Download only selected files");
            this.failedRadio = new JRadioButton("Download only files failed before");
            buttonGroup.add(this.newRadio);
            buttonGroup.add(this.continueRadio);
            buttonGroup.add(this.selectedRadio);
            buttonGroup.add(this.failedRadio);
            panel2.add(this.newRadio);
            panel2.add(this.continueRadio);
            panel2.add(this.selectedRadio);
            panel2.add(this.failedRadio);
            panel.add(panel2);
            this.getContentPane().add(panel);
            this.getContentPane().add(Box.createRigidArea(new Dimension(0, 10)), null);
            final JPanel component = new JPanel();
            component.setBorder(BorderFactory.createEmptyBorder());
            component.setPreferredSize(new Dimension(280, 10));
            component.setMinimumSize(new Dimension(280, 10));
            component.setLayout(new FlowLayout());
            constraints.gridx = 0;
            constraints.gridy = 1;
            layout.setConstraints(component, constraints);
            this.getContentPane().add(component);
            final JPanel component2 = new JPanel();
            component2.setBorder(BorderFactory.createEmptyBorder());
            component2.setPreferredSize(new Dimension(280, height * 2));
            component2.setMinimumSize(new Dimension(280, height * 2));
            component2.setLayout(new FlowLayout());
            constraints.gridx = 0;
            constraints.gridy = 2;
            layout.setConstraints(component2, constraints);
            final JButton button = new JButton();
            button.setText("Start Download");
            button.addActionListener(new CloseDialogAndConfirmAction(this));
            this.getRootPane().setDefaultButton(button);
            final JButton button2 = new JButton();
            button2.setText("Cancel");
            button2.addActionListener(new DismissDialogAction(this));
            // Platform 0 puts Start Download before Cancel with a gap and centres them; every
            // other platform puts Cancel first and right-aligns the pair.
            if (WCClass.getPlatform() == 0) {
                component2.add(button);
                component2.add(Box.createRigidArea(new Dimension(20, 0)), null);
                component2.add(button2);
                ((FlowLayout)component2.getLayout()).setAlignment(FlowLayout.CENTER);
            }
            else {
                component2.add(button2);
                component2.add(button);
                ((FlowLayout)component2.getLayout()).setAlignment(FlowLayout.RIGHT);
            }
            this.getRootPane().setDefaultButton(button);
            this.getContentPane().add(component2);
            // This must come after the radios are created, since it selects and disables them from
            // the constructor arguments.
            this.transferData(false);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    public final boolean isConfirmed() {
        return this.confirmed;
    }
    
    /**
     * Reads the selected radio into downloadType before setting confirmed, so a caller that sees
     * confirmed as true also sees the chosen mode.
     */
    protected final void startDownload() {
        this.transferData(true);
        this.confirmed = true;
    }
    
    /**
     * false copies downloadType and downloadFlags onto the radios, true copies the selected radio
     * back into downloadType; both paths return true.
     */
    private boolean transferData(final boolean b) {
        if (!b) {
            // Any value that is not exactly 1, 2, 4 or 8, such as 0 or 6, falls back to selecting
            // a new download.
            switch (this.downloadType) {
                case 1: {
                    this.newRadio.setSelected(true);
                    break;
                }
                case 2: {
                    this.continueRadio.setSelected(true);
                    break;
                }
                case 4: {
                    this.selectedRadio.setSelected(true);
                    break;
                }
                case 8: {
                    this.failedRadio.setSelected(true);
                    break;
                }
                default: {
                    this.newRadio.setSelected(true);
                    break;
                }
            }
            // Each optional mode is enabled only if its bit is set; for example flags 6 (2 | 4)
            // keep continue and selected enabled and disable failed. The new-download radio is
            // never disabled.
            if ((this.downloadFlags & 0x2) != 0x2) {
                this.continueRadio.setEnabled(false);
            }
            if ((this.downloadFlags & 0x4) != 0x4) {
                this.selectedRadio.setEnabled(false);
            }
            if ((this.downloadFlags & 0x8) != 0x8) {
                this.failedRadio.setEnabled(false);
            }
        }
        else {
            if (this.newRadio.isSelected()) {
                this.downloadType = 1;
            }
            else if (this.continueRadio.isSelected()) {
                this.downloadType = 2;
            }
            else if (this.selectedRadio.isSelected()) {
                this.downloadType = 4;
            }
            else if (this.failedRadio.isSelected()) {
                this.downloadType = 8;
            }
            else {
                this.downloadType = 1;
            }
        }
        return true;
    }
}
