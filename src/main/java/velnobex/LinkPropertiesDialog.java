/*
 * Builds a modal properties dialog that shows a link's title, URL, file name, status, file size
 * and level. Only the first three become editable, and only while the Change properties box is
 * ticked. Callers fill the public string fields, and transferData(false) moves them into the text
 * fields. saveProperties copies edits back with transferData(true) and then marks the dialog
 * accepted. The dialog listens to its own check box and enables or disables the editable fields
 * and the Change button as the box toggles. The Change button hands off to a separate action
 * object, and the Close button uses a dispose action.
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

public final class LinkPropertiesDialog extends PausingDialog implements ActionListener
{

  /**
   * Public values the caller fills before transferData(false) and reads after saveProperties; only
   * title, url and fileName are ever written back.
   */
  public String title;
  public String url;
  public String fileName;
  public String status;
  public String fileSize;
  public String level;
  /**
   * changeAllowed sets the initial tick and editability; changeSelected records the tick at the
   * last save and also decides whether the check box is enabled.
   */
  public boolean changeAllowed;
  public boolean changeSelected;
  private boolean modal = true;
  /**
   * Becomes true only through saveProperties; isAccepted reports it.
   */
  private boolean accepted = false;
  private JTextField titleField;
  private JTextField urlField;
  private JTextField fileNameField;
  private JTextField statusField;
  private JTextField sizeField;
  private JTextField levelField;
  private JCheckBox changeCheckBox;
  private JButton changeButton;

  public LinkPropertiesDialog()
  {
  }

  public LinkPropertiesDialog(Frame paramFrame, boolean paramBoolean)
  {
    super(paramFrame, true);
    try
    {
      this.modal = true;
      this.accepted = false;
      double[] weights =
      {
        0.2D,
        0.4D,
        0.1D,
        0.2D,
        0.4D
      };
      // A throwaway field measures the text height so sizes scale with the font: at a height of 20
      // the dialog is 460x240, the main panel 440x160 and the button panel 440x40.
      JTextField tmpField = new JTextField();
      int fieldHeight = tmpField.getPreferredSize().height;
      setModal(this.modal);
      setResizable(false);
      setTitle("Properties");
      setBounds(0, 0, 460, fieldHeight * 12);
      setLocationRelativeTo(getParent());
      GridBagLayout gbl = new GridBagLayout();
      getContentPane().setLayout(gbl);
      GridBagConstraints gbc = new GridBagConstraints();
      gbc.fill = GridBagConstraints.HORIZONTAL;
      JPanel mainPanel = new JPanel();
      mainPanel.setBorder(BorderFactory.createRaisedBevelBorder());
      mainPanel.setPreferredSize(new Dimension(440, fieldHeight * 8));
      mainPanel.setMinimumSize(new Dimension(440, fieldHeight * 8));
      mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));
      gbc.gridx = 0;
      gbc.gridy = 0;
      gbl.setConstraints(mainPanel, gbc);
      {
        JPanel entryPanel = new JPanel();
        GridBagLayout gbl2 = new GridBagLayout();
        entryPanel.setLayout(gbl2);
        GridBagConstraints gbc2 = new GridBagConstraints();
        gbc2.fill = GridBagConstraints.HORIZONTAL;
        // setConstraints keeps a copy of the constraints, so gbc2 can be changed and reused for
        // each component without disturbing those already placed.
        gbc2.insets = new Insets(2, 5, 2, 5);
        // title
        {
          JLabel titleLabel = new JLabel("Title:");
          gbc2.weightx = weights[0];
          gbc2.gridx = 0;
          gbc2.gridy = 0;
          gbc2.gridwidth = 1;
          gbl2.setConstraints(titleLabel, gbc2);
          entryPanel.add(titleLabel);
          this.titleField = new JTextField();
          gbc2.weightx = 1.0D;
          gbc2.gridx = 1;
          gbc2.gridy = 0;
          // Labels take column 0 with weight 0.2 and each editable field spans columns 1 to 4 with
          // weight 1.0, so the fields get most of any extra width.
          gbc2.gridwidth = 4;
          gbl2.setConstraints(this.titleField, gbc2);
          entryPanel.add(this.titleField);
        }
        // URL
        {
          JLabel urlLabel = new JLabel("URL:");
          gbc2.weightx = weights[0];
          gbc2.gridx = 0;
          gbc2.gridy = 1;
          gbc2.gridwidth = 1;
          gbl2.setConstraints(urlLabel, gbc2);
          entryPanel.add(urlLabel);
          this.urlField = new JTextField();
          gbc2.weightx = 1.0D;
          gbc2.gridx = 1;
          gbc2.gridy = 1;
          gbc2.gridwidth = 4;
          gbl2.setConstraints(this.urlField, gbc2);
          entryPanel.add(this.urlField);
        }
        // file name
        {
          JLabel lbl3 = new JLabel("File Name:");
          gbc2.weightx = weights[0];
          gbc2.gridx = 0;
          gbc2.gridy = 2;
          gbc2.gridwidth = 1;
          gbl2.setConstraints(lbl3, gbc2);
          entryPanel.add(lbl3);
          this.fileNameField = new JTextField();
          gbc2.weightx = 1.0D;
          gbc2.gridx = 1;
          gbc2.gridy = 2;
          gbc2.gridwidth = 4;
          gbl2.setConstraints(this.fileNameField, gbc2);
          entryPanel.add(this.fileNameField);
        }
        // status
        {
          JLabel lbl4 = new JLabel("Status:");
          gbc2.weightx = weights[0];
          gbc2.gridx = 0;
          gbc2.gridy = 3;
          gbc2.gridwidth = 1;
          gbl2.setConstraints(lbl4, gbc2);
          entryPanel.add(lbl4);
          this.statusField = new JTextField();
          gbc2.weightx = 1.0D;
          gbc2.gridx = 1;
          gbc2.gridy = 3;
          gbc2.gridwidth = 4;
          gbl2.setConstraints(this.statusField, gbc2);
          entryPanel.add(this.statusField);
        }
        // file size
        {
          JLabel lbl5 = new JLabel("File Size:");
          gbc2.weightx = weights[0];
          gbc2.gridx = 0;
          gbc2.gridy = 4;
          gbc2.gridwidth = 1;
          gbl2.setConstraints(lbl5, gbc2);
          entryPanel.add(lbl5);
          this.sizeField = new JTextField();
          // The last row splits columns 1 to 4 among the size field, an empty spacer label, the
          // Level label and the level field, weighted 0.4, 0.1, 0.2 and 0.4.
          gbc2.weightx = weights[1];
          gbc2.gridx = 1;
          gbc2.gridy = 4;
          gbc2.gridwidth = 1;
          gbl2.setConstraints(this.sizeField, gbc2);
          entryPanel.add(this.sizeField);
        }
        {
          JLabel spacer = new JLabel("");
          gbc2.weightx = weights[2];
          gbc2.gridx = 2;
          gbc2.gridy = 4;
          gbc2.gridwidth = 1;
          gbl2.setConstraints(spacer, gbc2);
          entryPanel.add(spacer);
        }
        // level
        {
          JLabel lbl6 = new JLabel("Level:");
          gbc2.weightx = weights[3];
          gbc2.gridx = 3;
          gbc2.gridy = 4;
          gbc2.gridwidth = 1;
          gbl2.setConstraints(lbl6, gbc2);
          entryPanel.add(lbl6);
          this.levelField = new JTextField();
          gbc2.weightx = weights[4];
          gbc2.gridx = 4;
          gbc2.gridy = 4;
          gbc2.gridwidth = 1;
          gbl2.setConstraints(this.levelField, gbc2);
          entryPanel.add(this.levelField);
        }
        mainPanel.add(entryPanel);
        // change allowed check box
        JPanel changePanel = new JPanel();
        changePanel.setLayout(new FlowLayout());
        this.changeCheckBox = new JCheckBox("Change properties");
        // The dialog is its own listener here; actionPerformed re-applies editability on each
        // click.
        this.changeCheckBox.addActionListener(this);
        changePanel.add(this.changeCheckBox);
        mainPanel.add(changePanel);
      }
      getContentPane().add(mainPanel);
      {
        JPanel btnPanel = new JPanel();
        btnPanel.setBorder(BorderFactory.createEmptyBorder());
        btnPanel.setPreferredSize(new Dimension(440, fieldHeight * 2));
        btnPanel.setMinimumSize(new Dimension(440, fieldHeight * 2));
        btnPanel.setLayout(new FlowLayout());
        ((FlowLayout) btnPanel.getLayout()).setVgap(10);
        gbc.gridx = 0;
        // Rows 1 and 2 hold nothing, and GridBagLayout gives empty rows no height, so the buttons
        // sit right below the main panel.
        gbc.gridy = 3;
        gbl.setConstraints(btnPanel, gbc);
        // change button
        this.changeButton = new JButton();
        this.changeButton.setText("Change");
        // Its enabled state follows the check box through setFieldsEnabled.
        this.changeButton.addActionListener(new ConfirmAndCloseAction(this));
        btnPanel.add(this.changeButton);
        // spacer
        btnPanel.add(Box.createRigidArea(new Dimension(20, 0)), null);
        JButton closeButton = new JButton();
        closeButton.setText("Close");
        closeButton.addActionListener(new DisposeDialogAction(this));
        // Platform 0 centres the buttons; every other platform value right-aligns them.
        if (WCClass.getPlatform() == 0)
          ((FlowLayout) btnPanel.getLayout()).setAlignment(FlowLayout.CENTER);
        else
          ((FlowLayout) btnPanel.getLayout()).setAlignment(FlowLayout.RIGHT);
        // Close is the default button, so Enter activates Close rather than Change.
        getRootPane().setDefaultButton(closeButton);
        btnPanel.add(closeButton);
        getContentPane().add(btnPanel);
      }
      // Fills the controls from the public fields as they stand now; values set on those fields
      // later reach the controls only through another transferData(false) call.
      transferData(false);
    }
    catch (Exception e)
    {
      // Any failure while building is printed and swallowed, so the caller gets a partly built
      // dialog instead of an exception.
      e.printStackTrace();
    }
  }

  public final boolean isAccepted()
  {
    return this.accepted;
  }

  /**
   * Copies the edits into the public fields before setting accepted, so isAccepted turns true only
   * once the values are in place.
   */
  protected final void saveProperties()
  {
    transferData(true);
    this.accepted = true;
  }

  /**
   * false pushes the public fields into the controls; true reads back the tick and, only when
   * ticked, the three editable texts. Returns true in both directions.
   */
  public final boolean transferData(boolean save)
  {
    if (!save)
    {
      this.titleField.setText(this.title);
      this.urlField.setText(this.url);
      this.fileNameField.setText(this.fileName);
      this.statusField.setText(this.status);
      this.sizeField.setText(this.fileSize);
      this.levelField.setText(this.level);
      this.changeCheckBox.setSelected(this.changeAllowed);
      setFieldsEnabled(this.changeAllowed);
    } else
    {
      this.changeSelected = this.changeCheckBox.isSelected();
      // With the box unticked, title, url and fileName keep their earlier values even if the
      // fields were edited before unticking.
      if (this.changeSelected)
      {
        this.title = this.titleField.getText();
        this.url = this.urlField.getText();
        this.fileName = this.fileNameField.getText();
      }
    }
    return true;
  }

  /**
   * Status, size and level stay disabled whatever the argument; the check box's own enabled state
   * follows changeSelected rather than the argument.
   */
  private void setFieldsEnabled(boolean enabled)
  {
    this.titleField.setEnabled(enabled);
    this.urlField.setEnabled(enabled);
    this.fileNameField.setEnabled(enabled);
    this.statusField.setEnabled(false);
    this.sizeField.setEnabled(false);
    this.levelField.setEnabled(false);
    this.changeCheckBox.setEnabled(this.changeSelected);
    this.changeButton.setEnabled(enabled);
  }

  public final void actionPerformed(ActionEvent e)
  {
    // The check box is the only component registered with this listener, so events from any other
    // source are ignored.
    if (e.getSource() == this.changeCheckBox)
      setFieldsEnabled(this.changeCheckBox.isSelected());
  }

}
