/*
 * Builds a project-settings page with two parts: a Speed box for the simultaneous download count,
 * and a Restrictions grid of five optional limits, each a checkbox with a value field and a unit
 * label. The panel listens to its own five checkboxes, and refresh() enables each field only while
 * its checkbox is ticked. applyChanges(false) copies dialog.settings into the controls, converting
 * bytes to MB or KB; applyChanges(true) copies them back with the reverse scaling. The dialog's
 * dimensions must be initialised before the constructor reads its width, panelWidth and margin.
 */
package velnobex;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.ItemSelectable;
import java.awt.event.ItemEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

final class SpeedLimitsPanel extends ProjectSettingsPanel {
  private JTextField simultaneousDownloadsField;
  private JCheckBox diskSpaceCheckBox;
  private JTextField diskSpaceField;
  private JCheckBox fileCountCheckBox;
  private JTextField fileCountField;
  private JCheckBox maxFileSizeCheckBox;
  private JTextField maxFileSizeField;
  private JCheckBox minFileSizeCheckBox;
  private JTextField minFileSizeField;
  private JCheckBox totalTimeCheckBox;
  private JTextField totalTimeField;
  /**
   * Supplies the shared settings object that applyChanges reads and writes, plus the width,
   * panelWidth and margin used for sizing.
   */
  private ProjectSettingsDialog dialog;

  public SpeedLimitsPanel(ProjectSettingsDialog projectSettingsDialog) {
    super(projectSettingsDialog);
    this.dialog = projectSettingsDialog;
    // The width calculation below reads the dialog's dimension fields, so they are filled in first
    // if the dialog has not done so yet.
    if (!projectSettingsDialog.initialized) ProjectSettingsDialog.initDimensions(projectSettingsDialog);
    // Horizontal weights for the three grid columns (checkbox, value field, unit label), so most
    // extra width goes to the field.
    double[] weights = new double[]{ 0.3D, 0.5D, 0.1D };
    setLayout(new BoxLayout(this, 1));
    // A default text field's preferred height serves as the row unit: the Speed box is four units
    // tall and Restrictions is eight.
    Dimension fieldSize = new JTextField().getPreferredSize();
    // Equals width minus panelWidth minus four margins; for example, width 600, panelWidth 150 and
    // margin 10 give 600 - 180 - 10 = 410.
    int panelWidth = dialog.width - (dialog.panelWidth + (3 * dialog.margin)) - dialog.margin;
    JPanel jPanel2 = new JPanel();
    jPanel2.setBorder(BorderFactory.createTitledBorder("Speed"));
    jPanel2.setPreferredSize(new Dimension(panelWidth, fieldSize.height * 4));
    jPanel2.setLayout(new BoxLayout(jPanel2, BoxLayout.Y_AXIS));
    JPanel jPanel3 = new JPanel();
    jPanel3.setLayout(new BoxLayout(jPanel3, BoxLayout.X_AXIS));
    // The label text runs over two rows: the first row holds its start beside the count field, and
    // the second holds the rest with the allowed range.
    JLabel jLabel1 = new JLabel("Number of files to download ");
    simultaneousDownloadsField = new JTextField();
    jPanel3.add(Box.createRigidArea(new Dimension(5, 0)));
    jPanel3.add(jLabel1);
    jPanel3.add(Box.createRigidArea(new Dimension(5, 0)));
    jPanel3.add(simultaneousDownloadsField);
    jPanel3.add(Box.createRigidArea(new Dimension(5, 0)));
    jPanel3.add(Box.createRigidArea(new Dimension(50, 0)));
    jPanel2.add(jPanel3);
    jPanel3 = new JPanel();
    jPanel3.setLayout(new BoxLayout(jPanel3, BoxLayout.X_AXIS));
    JLabel jLabel2 = new JLabel("simultaneously (1-100):");
    jPanel3.add(Box.createRigidArea(new Dimension(5, 0)));
    jPanel3.add(jLabel2);
    // A wide rigid area after the second label holds the label at the left of its row.
    jPanel3.add(Box.createRigidArea(new Dimension(500, 0)));
    jPanel2.add(jPanel3);
    jPanel2.add(Box.createVerticalStrut(100));
    add(jPanel2);
    add(Box.createRigidArea(new Dimension(0, 10)));
    JPanel jPanel4 = new JPanel();
    jPanel4.setBorder(BorderFactory.createTitledBorder("Restrictions"));
    jPanel4.setPreferredSize(new Dimension(panelWidth, fieldSize.height * 8));
    jPanel4.setLayout(new BoxLayout(jPanel4, BoxLayout.Y_AXIS));
    JPanel jPanel = new JPanel();
    GridBagLayout layout = new GridBagLayout();
    jPanel.setLayout(layout);
    // One constraints object is reused for every cell. This works because
    // GridBagLayout.setConstraints stores a copy, so later changes do not move cells already
    // placed.
    GridBagConstraints gridbagconstraints = new GridBagConstraints();
    gridbagconstraints.fill = GridBagConstraints.HORIZONTAL;
    // Every cell gets a 10-pixel left inset and horizontal fill, so each field stretches across
    // its column.
    gridbagconstraints.insets = new Insets(0, 10, 0, 0);
    // Row 0 holds total disk space in MB; rows 1 to 4 follow the same checkbox, field and unit
    // pattern.
    diskSpaceCheckBox = new JCheckBox("Max. Total Disk Space:");
    gridbagconstraints.weightx = weights[0];
    gridbagconstraints.gridx = 0;
    gridbagconstraints.gridy = 0;
    layout.setConstraints(diskSpaceCheckBox, gridbagconstraints);
    jPanel.add(diskSpaceCheckBox);
    // Each limit checkbox reports to this panel, whose itemStateChanged calls refresh to enable or
    // disable the matching field.
    diskSpaceCheckBox.addItemListener(this);
    diskSpaceField = new JTextField();
    gridbagconstraints.weightx = weights[1];
    gridbagconstraints.gridx = 1;
    gridbagconstraints.gridy = 0;
    layout.setConstraints(diskSpaceField, gridbagconstraints);
    jPanel.add(diskSpaceField);
    JLabel jLabel = new JLabel("MB");
    gridbagconstraints.weightx = weights[2];
    gridbagconstraints.gridx = 2;
    gridbagconstraints.gridy = 0;
    layout.setConstraints(jLabel, gridbagconstraints);
    jPanel.add(jLabel);
    fileCountCheckBox = new JCheckBox("Max. Number of Files:");
    gridbagconstraints.weightx = weights[0];
    gridbagconstraints.gridx = 0;
    gridbagconstraints.gridy = 1;
    layout.setConstraints(fileCountCheckBox, gridbagconstraints);
    jPanel.add(fileCountCheckBox);
    fileCountCheckBox.addItemListener(this);
    fileCountField = new JTextField();
    gridbagconstraints.weightx = weights[1];
    gridbagconstraints.gridx = 1;
    gridbagconstraints.gridy = 1;
    layout.setConstraints(fileCountField, gridbagconstraints);
    jPanel.add(fileCountField);
    // A file count has no unit, so an empty label fills the third column of row 1.
    jLabel = new JLabel("");
    gridbagconstraints.weightx = weights[2];
    gridbagconstraints.gridx = 2;
    gridbagconstraints.gridy = 1;
    layout.setConstraints(jLabel, gridbagconstraints);
    jPanel.add(jLabel);
    maxFileSizeCheckBox = new JCheckBox("Max. File Size:");
    gridbagconstraints.weightx = weights[0];
    gridbagconstraints.gridx = 0;
    gridbagconstraints.gridy = 2;
    layout.setConstraints(maxFileSizeCheckBox, gridbagconstraints);
    jPanel.add(maxFileSizeCheckBox);
    maxFileSizeCheckBox.addItemListener(this);
    maxFileSizeField = new JTextField();
    gridbagconstraints.weightx = weights[1];
    gridbagconstraints.gridx = 1;
    gridbagconstraints.gridy = 2;
    layout.setConstraints(maxFileSizeField, gridbagconstraints);
    jPanel.add(maxFileSizeField);
    jLabel = new JLabel("KB");
    gridbagconstraints.weightx = weights[2];
    gridbagconstraints.gridx = 2;
    gridbagconstraints.gridy = 2;
    layout.setConstraints(jLabel, gridbagconstraints);
    jPanel.add(jLabel);
    minFileSizeCheckBox = new JCheckBox("Min. File Size:");
    gridbagconstraints.weightx = weights[0];
    gridbagconstraints.gridx = 0;
    gridbagconstraints.gridy = 3;
    layout.setConstraints(minFileSizeCheckBox, gridbagconstraints);
    jPanel.add(minFileSizeCheckBox);
    minFileSizeCheckBox.addItemListener(this);
    minFileSizeField = new JTextField();
    gridbagconstraints.weightx = weights[1];
    gridbagconstraints.gridx = 1;
    gridbagconstraints.gridy = 3;
    layout.setConstraints(minFileSizeField, gridbagconstraints);
    jPanel.add(minFileSizeField);
    jLabel = new JLabel("KB");
    gridbagconstraints.weightx = weights[2];
    gridbagconstraints.gridx = 2;
    gridbagconstraints.gridy = 3;
    layout.setConstraints(jLabel, gridbagconstraints);
    jPanel.add(jLabel);
    totalTimeCheckBox = new JCheckBox("Max. Total Time:");
    gridbagconstraints.weightx = weights[0];
    gridbagconstraints.gridx = 0;
    gridbagconstraints.gridy = 4;
    layout.setConstraints(totalTimeCheckBox, gridbagconstraints);
    jPanel.add(totalTimeCheckBox);
    totalTimeCheckBox.addItemListener(this);
    totalTimeField = new JTextField();
    gridbagconstraints.weightx = weights[1];
    gridbagconstraints.gridx = 1;
    gridbagconstraints.gridy = 4;
    layout.setConstraints(totalTimeField, gridbagconstraints);
    jPanel.add(totalTimeField);
    jLabel = new JLabel("min");
    gridbagconstraints.weightx = weights[2];
    gridbagconstraints.gridx = 2;
    gridbagconstraints.gridy = 4;
    layout.setConstraints(jLabel, gridbagconstraints);
    jPanel.add(jLabel);
    jPanel4.add(jPanel);
    jPanel4.add(Box.createVerticalStrut(500));
    add(jPanel4);
  }

  /**
   * A change on any of the five limit checkboxes triggers a full refresh; events from other
   * sources are ignored.
   */
  public final void itemStateChanged(ItemEvent itemevent) {
    ItemSelectable source = itemevent.getItemSelectable();
    if (source == diskSpaceCheckBox || source == fileCountCheckBox || source == maxFileSizeCheckBox
        || source == minFileSizeCheckBox || source == totalTimeCheckBox) refresh();
  }

  /**
   * Enables each value field exactly when its checkbox is ticked; the simultaneous-downloads field
   * has no checkbox and is not touched here.
   */
  @Override
  protected final void refresh() {
    diskSpaceField.setEnabled(diskSpaceCheckBox.isSelected());
    fileCountField.setEnabled(fileCountCheckBox.isSelected());
    maxFileSizeField.setEnabled(maxFileSizeCheckBox.isSelected());
    minFileSizeField.setEnabled(minFileSizeCheckBox.isSelected());
    totalTimeField.setEnabled(totalTimeCheckBox.isSelected());
  }

  /**
   * Loads when save is false and stores when save is true; either way the method returns true.
   */
  @Override
  protected final boolean applyChanges(boolean save) {
    // disk space is stored in bytes and shown in MB, file sizes are shown in KB
    if (!save) {
      // During loading, setSelected fires an item event when a checkbox's state changes, which
      // runs refresh through itemStateChanged.
      simultaneousDownloadsField.setText(Integer.toString(dialog.settings.maxConnections));
      diskSpaceCheckBox.setSelected(dialog.settings.limitSize);
      // Converts bytes to MB: a stored maxSize of 5242880 shows as "5.0".
      diskSpaceField.setText(Double.toString(dialog.settings.maxSize / 1048576D));
      fileCountCheckBox.setSelected(dialog.settings.limitFileCount);
      fileCountField.setText(Integer.toString(dialog.settings.maxFileCount));
      maxFileSizeCheckBox.setSelected(dialog.settings.limitFileSize);
      // Converts bytes to KB: 2048 shows as "2.0", and minSize below uses the same scale.
      maxFileSizeField.setText(Double.toString(dialog.settings.maxFileSize / 1024D));
      minFileSizeCheckBox.setSelected(dialog.settings.limitMinSize);
      minFileSizeField.setText(Double.toString(dialog.settings.minSize / 1024D));
      totalTimeCheckBox.setSelected(dialog.settings.limitTotalTime);
      totalTimeField.setText(Integer.toString(dialog.settings.maxTotalTime));
    } else {
      // a blank or non-numeric field keeps the old value
      try {
        // Integer.parseInt rejects surrounding spaces, so " 5" keeps the old count, while
        // Double.parseDouble below ignores leading and trailing whitespace.
        dialog.settings.maxConnections = Integer.parseInt(simultaneousDownloadsField.getText());
      } catch (NumberFormatException e) {
      }
      // Each limit flag is stored even when its value field fails to parse, so a ticked box can
      // pair with the previous number.
      dialog.settings.limitSize = diskSpaceCheckBox.isSelected();
      try {
        // Converts MB back to bytes: "2.5" becomes 2621440.0.
        dialog.settings.maxSize = Double.parseDouble(diskSpaceField.getText()) * 1048576D;
      } catch (NumberFormatException e) {
      }
      dialog.settings.limitFileCount = fileCountCheckBox.isSelected();
      try {
        dialog.settings.maxFileCount = Integer.parseInt(fileCountField.getText());
      } catch (NumberFormatException e) {
      }
      dialog.settings.limitFileSize = maxFileSizeCheckBox.isSelected();
      try {
        // Converts KB back to bytes: "1.5" becomes 1536.0.
        dialog.settings.maxFileSize = Double.parseDouble(maxFileSizeField.getText()) * 1024D;
      } catch (NumberFormatException e) {
      }
      dialog.settings.limitMinSize = minFileSizeCheckBox.isSelected();
      try {
        dialog.settings.minSize = Double.parseDouble(minFileSizeField.getText()) * 1024D;
      } catch (NumberFormatException e) {
      }
      dialog.settings.limitTotalTime = totalTimeCheckBox.isSelected();
      try {
        dialog.settings.maxTotalTime = Integer.parseInt(totalTimeField.getText());
      } catch (NumberFormatException e) {
      }
    }
    return true;
  }
}
