/*
 * Builds a four-tab project settings panel (download limits and link conversion, file-type and
 * size filters, URL filters, and connection and agent options) and moves values between its
 * widgets and the owning dialog's settings object. applyChanges(false) copies settings into the
 * widgets and applyChanges(true) copies the widgets back into settings. refresh and the item
 * listener keep dependent fields enabled or disabled to match their check boxes and the agent
 * combo. The file-type table and the extensions table are linked through currentFileTypeIndex:
 * each file-type row carries a bit, that bit selects one vector of DownloadOptions in the
 * settings, and the extension and size controls show and save that vector.
 */
package velnobex;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.ItemSelectable;
import java.awt.event.ItemEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

final class FilterSettingsPanel extends ProjectSettingsPanel {

/**
 * The dialog passed to the constructor; it supplies the layout sizes, the readOnly flag and the
 * settings object that every load and save in applyChanges goes through.
 */
private ProjectSettingsDialog owner;
private JTabbedPane tabs;
private JCheckBox mainLinksCheckBox;
private JTextField mainLinksLimitField;
private JCheckBox offsiteLinksCheckBox;
private JTextField offsiteLinksLimitField;
private JRadioButton updateWhenChangedRadio;
private JRadioButton updateNeverRadio;
private JRadioButton updateAlwaysRadio;
private JRadioButton doNotConvertLinksRadio;
private JRadioButton convertDownloadedLinksRadio;
private JRadioButton convertAllLinksRadio;
private JCheckBox convertDuringDownloadCheckBox;
private JCheckBox downloadImagesAnyLocationCheckBox;
private JCheckBox downloadNonHtmlAnyLocationCheckBox;
private JCheckBox deleteOutdatedCheckBox;
/**
 * Its model is a FileTableModel: column 0 holds the Boolean check, column 2 the type name, and
 * each row's typeBit links the row to one rule vector through extensionsVectorForType.
 */
private ColumnSizedTable fileTypeList;
/**
 * Holds one ExtensionTableModel row per DownloadOptions of the shown type, with the enabled flag
 * in column 0 and the option text in column 1; rows are matched to options by position.
 */
private SingleColumnTable extensionsList;
/**
 * Stays -1 until applyChanges(false) loads the file types, then holds the file-type row whose
 * extensions are shown; showExtensionsFor and loadFirstExtensionOptions do nothing when asked for
 * this same index.
 */
int currentFileTypeIndex= -1;
private JCheckBox maxSizeCheckBox;
private JTextField maxSizeField;
private JCheckBox minSizeCheckBox;
private JTextField minSizeField;
private JRadioButton startServerOnlyRadio;
private JRadioButton allServersRadio;
private JRadioButton withinStartDirectoryRadio;
private JRadioButton allDirectoriesRadio;
/**
 * Package-visible; its DefaultListModel holds the filter entries, loaded from and saved back to
 * settings.groupRules by applyChanges.
 */
JList urlFilterList;
private JTextField timeoutField;
private JTextField retriesField;
private JTextField pauseField;
private JRadioButton relativeDirectoryRadio;
private JRadioButton basedOnUrlsRadio;
private JRadioButton oneDirectoryRadio;
/**
 * The order of its entries matters: indices 2 to 4 enable the version field and index 5 enables
 * the custom identification field, both in updateAgentFields and in applyChanges.
 */
private JComboBox userAgentCombo;
private JTextField userAgentVersionField;
private JTextField customUserAgentField;
private JTextField defaultHtmlField;
private JTextField referrerUrlField;


public FilterSettingsPanel(ProjectSettingsDialog dialog) {
super(dialog);
Dimension dtf;
Dimension d;
double[] dweights;
ButtonGroup bg;
JPanel panel;
JPanel box;
JPanel innerBox;
GridBagLayout g;
GridBagConstraints c;
GridBagLayout innerG;
GridBagConstraints innerC;
Insets insets;
String item;
String itemString;
JScrollPane jsp;
DefaultListModel listModel;
JPanel otherBox;

owner= dialog;
// The width, panelWidth and margin values read below must be set first, so initDimensions runs on
// an owner that is not yet initialized.
if (!owner.initialized) { ProjectSettingsDialog.initDimensions(owner); }

tabs= new JTabbedPane();

// define tabs
// files filters - download
dweights= new double[] {0.3, 1.0};
// Every tab sizes its rows by the preferred height of a default text field; each tab panel is 15
// such rows tall.
dtf= new JTextField().getPreferredSize();
// Usable width is the dialog width less panelWidth and four margins; for example width 600,
// panelWidth 150 and margin 10 give 600 - 180 - 10 = 410.
int width= owner.width -
							(owner.panelWidth + 3 * owner.margin) - owner.margin;
int height= dtf.height;
panel= new JPanel();
panel.setPreferredSize(new Dimension(width, height * 15));
g= new GridBagLayout();
panel.setLayout(g);
c= new GridBagConstraints();
c.fill= GridBagConstraints.HORIZONTAL;

JPanel filesLevelsBox= new JPanel();
filesLevelsBox.setLayout(new BoxLayout(filesLevelsBox, BoxLayout.X_AXIS));

box= new JPanel();
box.setBorder(BorderFactory.createTitledBorder("Levels Limits"));
box.setPreferredSize(new Dimension(width / 2, height * 5));
box.setMinimumSize(new Dimension(width / 2, height * 5));
box.setLayout(new BoxLayout(box, BoxLayout.Y_AXIS));
c.gridx= 0;
c.gridy= 0;
g.setConstraints(box, c);
box.setAlignmentX(Component.LEFT_ALIGNMENT);

innerBox= new JPanel();
innerG= new GridBagLayout();
innerBox.setLayout(innerG);
innerC= new GridBagConstraints();
innerC.fill= GridBagConstraints.HORIZONTAL;
// A 5-pixel left inset spaces each control from the box edge.
insets= new Insets(0, 5, 0, 0);
innerC.insets= insets;
mainLinksCheckBox= new JCheckBox("Main Links");
// Label or check-box columns get weight 0.3 and field columns 1.0, so most extra width goes to the
// text fields.
innerC.weightx= dweights[0];
innerC.gridx= 0;
innerC.gridy= 0;
innerG.setConstraints(mainLinksCheckBox, innerC);
innerBox.add(mainLinksCheckBox);
// Toggling either level check box reaches itemStateChanged, which enables or disables the matching
// limit field.
mainLinksCheckBox.addItemListener(this);
mainLinksLimitField= new JTextField();
innerC.weightx= dweights[1];
innerC.gridx= 1;
innerC.gridy= 0;
innerG.setConstraints(mainLinksLimitField, innerC);
innerBox.add(mainLinksLimitField);
offsiteLinksCheckBox= new JCheckBox("Offsite Links");
innerC.weightx= dweights[0];
innerC.gridx= 0;
innerC.gridy= 1;
innerG.setConstraints(offsiteLinksCheckBox, innerC);
innerBox.add(offsiteLinksCheckBox);
offsiteLinksCheckBox.addItemListener(this);
offsiteLinksLimitField= new JTextField();
innerC.weightx= dweights[1];
innerC.gridx= 1;
innerC.gridy= 1;
innerG.setConstraints(offsiteLinksLimitField, innerC);
innerBox.add(offsiteLinksLimitField);
box.add(innerBox);

JPanel filesUpdateBox= new JPanel();
filesUpdateBox.setBorder(BorderFactory.createTitledBorder("Update Files"));
filesUpdateBox.setPreferredSize(new Dimension(width / 2, height * 5));
filesUpdateBox.setMinimumSize(new Dimension(width / 2, height * 5));
filesUpdateBox.setLayout(new BoxLayout(filesUpdateBox, BoxLayout.Y_AXIS));
c.gridx= 1;
c.gridy= 0;
g.setConstraints(filesUpdateBox, c);
innerBox= new JPanel();
innerBox.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
innerBox.setLayout(new BoxLayout(innerBox, BoxLayout.Y_AXIS));
// Each ButtonGroup makes its radio buttons exclusive; applyChanges maps the selected one to
// settings.errorCount.
bg= new ButtonGroup();
updateWhenChangedRadio= new JRadioButton("When Changed");
updateNeverRadio= new JRadioButton("Never");
updateAlwaysRadio= new JRadioButton("Always");
bg.add(updateWhenChangedRadio);
bg.add(updateNeverRadio);
bg.add(updateAlwaysRadio);
innerBox.add(updateWhenChangedRadio);
innerBox.add(updateNeverRadio);
innerBox.add(updateAlwaysRadio);
filesUpdateBox.add(innerBox);
filesLevelsBox.add(box);
filesLevelsBox.add(filesUpdateBox);
panel.add(filesLevelsBox);

box= new JPanel();
box.setBorder(BorderFactory.createTitledBorder("Links Conversion"));
box.setPreferredSize(new Dimension(width, height * 7));
box.setLayout(new BoxLayout(box, BoxLayout.Y_AXIS));
c.weightx= 0.5;
c.gridx= 0;
c.gridy= 1;
c.gridwidth= 2;
g.setConstraints(box, c);
// Exclusive conversion modes; applyChanges stores them as linkConversion 0, 1 or 2.
bg= new ButtonGroup();
doNotConvertLinksRadio= new JRadioButton("Do NOT convert links");
convertDownloadedLinksRadio= new JRadioButton("Convert only "+
																"DOWNLOADED links");
convertAllLinksRadio= new JRadioButton("Convert ALL links");
bg.add(convertDownloadedLinksRadio);
bg.add(doNotConvertLinksRadio);
bg.add(convertAllLinksRadio);
box.add(doNotConvertLinksRadio);
box.add(convertDownloadedLinksRadio);
box.add(convertAllLinksRadio);
// Its state is kept in settings only when a mode other than "do not convert" is chosen;
// applyChanges forces it off otherwise.
convertDuringDownloadCheckBox= new JCheckBox("Convert links during "
																+"download");
box.add(convertDuringDownloadCheckBox);
panel.add(box);

box= new JPanel();
box.setBorder(BorderFactory.createTitledBorder("Other"));
box.setPreferredSize(new Dimension(width, height * 4));
box.setLayout(new BoxLayout(box, BoxLayout.Y_AXIS));
c.weightx= 0.5;
c.gridx= 0;
c.gridy= 2;
c.gridwidth= 2;
g.setConstraints(box, c);
downloadImagesAnyLocationCheckBox= new JCheckBox("Download images from "+
																	"any location");
box.add(downloadImagesAnyLocationCheckBox);
downloadNonHtmlAnyLocationCheckBox=
new JCheckBox("Download non-HTML files from any location");
box.add(downloadNonHtmlAnyLocationCheckBox);
deleteOutdatedCheckBox= new JCheckBox("Delete outdated files");
box.add(deleteOutdatedCheckBox);
panel.add(box);

tabs.add("Download", panel);

// files filters - files
dweights= new double[] {0.1, 0.3, 0.5, 0.1};
dtf= new JTextField().getPreferredSize();
width= owner.width -
				(owner.panelWidth + 3 * owner.margin) - owner.margin;
height= dtf.height;
panel= new JPanel();
panel.setPreferredSize(new Dimension(width, height * 15));
g= new GridBagLayout();
panel.setLayout(g);
c= new GridBagConstraints();
c.fill= GridBagConstraints.HORIZONTAL;

JPanel filesTypesBox= new JPanel();
filesTypesBox.setLayout(new BoxLayout(filesTypesBox, BoxLayout.X_AXIS));

box= new JPanel();
box.setBorder(BorderFactory.createTitledBorder("File Types"));
box.setPreferredSize(new Dimension(width / 2, height * 9));
box.setMinimumSize(new Dimension(width / 2, height * 9));
box.setLayout(new BoxLayout(box, BoxLayout.Y_AXIS));
c.gridx= 0;
c.gridy= 0;
g.setConstraints(box, c);
box.setAlignmentX(Component.LEFT_ALIGNMENT);
innerBox= new JPanel();
innerBox.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
innerBox.setLayout(new BoxLayout(innerBox, BoxLayout.Y_AXIS));
// The table is given this panel so it can call back into it, and row selection changes go to a
// SelectionChangeListener bound to this panel.
fileTypeList= new ColumnSizedTable(this);
jsp= new JScrollPane(fileTypeList);
// The table, not the scroll pane, takes the size: the scroll pane's preferred width with a height
// of 8 rows.
d= jsp.getPreferredSize();
d.height= height * 8;
fileTypeList.setPreferredSize(d);
fileTypeList.setMinimumSize(d);
ListSelectionModel rowSM= fileTypeList.getSelectionModel();
rowSM.addListSelectionListener(new SelectionChangeListener(this));
innerBox.add(jsp);
box.add(innerBox);
filesTypesBox.add(box);

box= new JPanel();
box.setBorder(BorderFactory.createTitledBorder("File Extensions"));
box.setPreferredSize(new Dimension(width / 2, height * 9));
box.setMinimumSize(new Dimension(width / 2, height * 9));
box.setLayout(new BoxLayout(box, BoxLayout.Y_AXIS));
c.gridx= 1;
c.gridy= 0;
g.setConstraints(box, c);
innerBox= new JPanel();
innerBox.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
innerBox.setLayout(new BoxLayout(innerBox, BoxLayout.Y_AXIS));
// The extensions table also receives this panel; its contents are replaced by showExtensionsFor
// whenever another file type is shown.
extensionsList= new SingleColumnTable(this);
jsp= new JScrollPane(extensionsList);
innerBox.add(jsp);
box.add(innerBox);
filesTypesBox.add(box);
panel.add(filesTypesBox);

box= new JPanel();
box.setBorder(BorderFactory.createTitledBorder(""));
box.setPreferredSize(new Dimension(width, height * 4));
box.setLayout(new BoxLayout(box, BoxLayout.Y_AXIS));
c.weightx= 0.5;
c.gridx= 0;
c.gridy= 2;
c.gridwidth= 2;
g.setConstraints(box, c);
innerBox= new JPanel();
// A new GridBagLayout and constraints serve the size rows inside the box, so the tab's outer
// layout and constraints are no longer used past this point.
g= new GridBagLayout();
innerBox.setLayout(g);
c= new GridBagConstraints();
c.fill= GridBagConstraints.HORIZONTAL;
insets= new Insets(0, 5, 0, 0);
c.insets= insets;
minSizeCheckBox= new JCheckBox("Min. File Size:");
c.weightx= dweights[0];
c.gridx= 0;
c.gridy= 0;
g.setConstraints(minSizeCheckBox, c);
innerBox.add(minSizeCheckBox);
// These size check boxes use action listeners, unlike the level check boxes, so they do not pass
// through itemStateChanged.
minSizeCheckBox.addActionListener(new MinSizeBoxListener(this));
minSizeField= new JTextField();
c.weightx= dweights[1];
c.gridx= 1;
c.gridy= 0;
g.setConstraints(minSizeField, c);
innerBox.add(minSizeField);
JLabel kbLabel= new JLabel("KB");
c.weightx= dweights[2];
c.gridx= 2;
c.gridy= 0;
g.setConstraints(kbLabel, c);
innerBox.add(kbLabel);
maxSizeCheckBox= new JCheckBox("Max. File Size:");
c.weightx= dweights[0];
c.gridx= 0;
c.gridy= 1;
g.setConstraints(maxSizeCheckBox, c);
innerBox.add(maxSizeCheckBox);
maxSizeCheckBox.addActionListener(new MaxSizeBoxListener(this));
maxSizeField= new JTextField();
c.weightx= dweights[1];
c.gridx= 1;
c.gridy= 1;
g.setConstraints(maxSizeField, c);
innerBox.add(maxSizeField);
kbLabel= new JLabel("KB");
c.weightx= dweights[2];
c.gridx= 2;
c.gridy= 1;
g.setConstraints(kbLabel, c);
innerBox.add(kbLabel);
box.add(innerBox);
panel.add(box);

tabs.add("File Filters", panel);

// files filters - filters
dtf= new JTextField().getPreferredSize();
width= owner.width -
				(owner.panelWidth + 3 * owner.margin) - owner.margin;
height= dtf.height;
panel= new JPanel();
panel.setPreferredSize(new Dimension(width, height * 15));
g= new GridBagLayout();
panel.setLayout(g);
c= new GridBagConstraints();
c.fill= GridBagConstraints.HORIZONTAL;

box= new JPanel();
box.setBorder(BorderFactory.createTitledBorder("Load files from Server"));
box.setPreferredSize(new Dimension(width, height * 4));
box.setMinimumSize(new Dimension(width, height * 4));
box.setLayout(new BoxLayout(box, BoxLayout.Y_AXIS));
c.gridx= 0;
c.gridy= 0;
g.setConstraints(box, c);
// settings.logEnabled is true when "All Servers" is chosen, as applyChanges shows.
bg= new ButtonGroup();
startServerOnlyRadio= new JRadioButton("The starting Server only");
allServersRadio= new JRadioButton("All Servers");
bg.add(startServerOnlyRadio);
bg.add(allServersRadio);
box.add(startServerOnlyRadio);
box.add(allServersRadio);
panel.add(box);

box= new JPanel();
box.setBorder(BorderFactory.createTitledBorder("Load files from Directory"));
box.setPreferredSize(new Dimension(width, height * 4));
box.setMinimumSize(new Dimension(width, height * 4));
box.setLayout(new BoxLayout(box, BoxLayout.Y_AXIS));
c.gridx= 0;
c.gridy= 1;
g.setConstraints(box, c);
// settings.useCompression is true when the starting-directory option is chosen.
bg= new ButtonGroup();
withinStartDirectoryRadio= new JRadioButton("Within the starting Dir. "+
																						"&& below");
allDirectoriesRadio= new JRadioButton("All Directories");
bg.add(withinStartDirectoryRadio);
bg.add(allDirectoriesRadio);
box.add(withinStartDirectoryRadio);
box.add(allDirectoriesRadio);
panel.add(box);

box= new JPanel();
box.setBorder(BorderFactory.createTitledBorder("URL Filters"));
box.setPreferredSize(new Dimension(width, height * 6));
box.setMinimumSize(new Dimension(width, height * 6));
box.setLayout(new BoxLayout(box, BoxLayout.X_AXIS));
c.gridx= 0;
c.gridy= 2;
g.setConstraints(box, c);
innerBox= new JPanel();
innerBox.setBorder(BorderFactory.createTitledBorder(""));
// The button column is fixed at two rows wide so the filter list takes the rest of the box.
innerBox.setPreferredSize(new Dimension(height * 2, height * 6));
innerBox.setMinimumSize(new Dimension(height * 2, height * 6));
innerBox.setMaximumSize(new Dimension(height * 2, height * 6));
innerBox.setLayout(new BoxLayout(innerBox, BoxLayout.Y_AXIS));
itemString= "dlg/url_filters/new.gif";
// Each toolbar button shows only an icon loaded as a resource; its tooltip names the action.
JButton b1= new JButton("",new ImageIcon(WCClass.getResourceUrl(itemString)));
b1.setToolTipText("Create URL Filter");
b1.addActionListener(new AddItemListener(this));
b1.setBorderPainted(false);
// One hover listener instance is shared by all three buttons.
ButtonHoverListener bhl= new ButtonHoverListener();
b1.addMouseListener(bhl);
innerBox.add(b1);
itemString= "dlg/url_filters/properties.gif";
b1= new JButton("",new ImageIcon(WCClass.getResourceUrl(itemString)));
b1.setToolTipText("Show URL Filter Properties");
b1.addActionListener(new EditFilterListener(this));
b1.setBorderPainted(false);
b1.addMouseListener(bhl);
innerBox.add(b1);
itemString= "dlg/url_filters/delete.gif";
b1= new JButton("",new ImageIcon(WCClass.getResourceUrl(itemString)));
b1.setToolTipText("Delete URL Filter");
b1.addActionListener(new RemoveItemListener(this));
b1.setBorderPainted(false);
b1.addMouseListener(bhl);
innerBox.add(b1);
box.add(innerBox);
listModel= new DefaultListModel();
urlFilterList= new JList(listModel);
urlFilterList.setCellRenderer(new FilterCellRenderer(this));
// Single selection lets editSelectedUrlFilter act on exactly one entry.
urlFilterList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
urlFilterList.setMinimumSize(new Dimension(width, height * 6));
urlFilterList.addMouseListener(new FilterListMouseListener(this));
jsp= new JScrollPane(urlFilterList);
box.add(jsp, BorderLayout.CENTER);
panel.add(box);

tabs.add("URL Filters", panel);

// files filters - other
dweights= new double[] {0.3, 1.0};
// The Other tab rebuilds width, height and a fresh outer layout the same way as the earlier tabs.
dtf= new JTextField().getPreferredSize();
width= owner.width -
				(owner.panelWidth + 3 * owner.margin) - owner.margin;
height= dtf.height;
panel= new JPanel();
panel.setPreferredSize(new Dimension(width, height * 15));
g= new GridBagLayout();
panel.setLayout(g);
c= new GridBagConstraints();
c.fill= GridBagConstraints.HORIZONTAL;

otherBox= new JPanel();
otherBox.setLayout(new BoxLayout(otherBox, BoxLayout.X_AXIS));

box= new JPanel();
box.setBorder(BorderFactory.createTitledBorder("Download"));
box.setPreferredSize(new Dimension(width / 2, height * 5));
box.setMinimumSize(new Dimension(width / 2, height * 5));
box.setLayout(new BoxLayout(box, BoxLayout.Y_AXIS));
c.gridx= 0;
c.gridy= 0;
g.setConstraints(box, c);
box.setAlignmentX(Component.LEFT_ALIGNMENT);

innerBox= new JPanel();
innerG= new GridBagLayout();
innerBox.setLayout(innerG);
innerC= new GridBagConstraints();
innerC.fill= GridBagConstraints.HORIZONTAL;
insets= new Insets(0, 5, 0, 0);
innerC.insets= insets;
JLabel aLabel= new JLabel("Timeout (sec)");
innerC.weightx= dweights[0];
innerC.gridx= 0;
innerC.gridy= 0;
innerG.setConstraints(aLabel, innerC);
innerBox.add(aLabel);
timeoutField= new JTextField();
innerC.weightx= dweights[1];
innerC.gridx= 1;
innerC.gridy= 0;
innerG.setConstraints(timeoutField, innerC);
innerBox.add(timeoutField);
aLabel= new JLabel("Retries");
innerC.weightx= dweights[0];
innerC.gridx= 0;
innerC.gridy= 1;
innerG.setConstraints(aLabel, innerC);
innerBox.add(aLabel);
retriesField= new JTextField();
innerC.weightx= dweights[1];
innerC.gridx= 1;
innerC.gridy= 1;
innerG.setConstraints(retriesField, innerC);
innerBox.add(retriesField);
aLabel= new JLabel("Pause (sec)");
innerC.weightx= dweights[0];
innerC.gridx= 0;
innerC.gridy= 2;
innerG.setConstraints(aLabel, innerC);
innerBox.add(aLabel);
pauseField= new JTextField();
innerC.weightx= dweights[1];
innerC.gridx= 1;
innerC.gridy= 2;
innerG.setConstraints(pauseField, innerC);
innerBox.add(pauseField);
box.add(innerBox);
otherBox.add(box);

box= new JPanel();
box.setBorder(BorderFactory.createTitledBorder("Directory structure"));
box.setPreferredSize(new Dimension(width / 2, height * 5));
box.setMinimumSize(new Dimension(width / 2, height * 5));
box.setLayout(new BoxLayout(box, BoxLayout.Y_AXIS));
c.gridx= 1;
c.gridy= 0;
g.setConstraints(box, c);
innerBox= new JPanel();
innerBox.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
innerBox.setLayout(new BoxLayout(innerBox, BoxLayout.Y_AXIS));
bg= new ButtonGroup();
relativeDirectoryRadio= new JRadioButton("Relative");
basedOnUrlsRadio= new JRadioButton("Based on URLs");
oneDirectoryRadio= new JRadioButton("One directory");
bg.add(relativeDirectoryRadio);
bg.add(basedOnUrlsRadio);
bg.add(oneDirectoryRadio);
innerBox.add(relativeDirectoryRadio);
innerBox.add(basedOnUrlsRadio);
innerBox.add(oneDirectoryRadio);
box.add(innerBox);

otherBox.add(box);
panel.add(otherBox);

box= new JPanel();
box.setBorder(BorderFactory.createTitledBorder("Agent Identification"));
box.setPreferredSize(new Dimension(width, height * 5));
box.setLayout(new BoxLayout(box, BoxLayout.Y_AXIS));
c.weightx= 0.5;
c.gridx= 0;
c.gridy= 1;
c.gridwidth= 2;
g.setConstraints(box, c);
innerBox= new JPanel();
innerBox.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
innerBox.setLayout(new FlowLayout());
item=  "VelnoBex";
String s1= "Anonymous";
String s2= "Microsoft Internet Explorer";
String s3= "Netscape Communicator";
String s4= "Opera";
String s5= "User defined";
// The array order fixes the combo indices used elsewhere: 0 is the first entry, 2 to 4 take a
// version number, 5 is user defined.
String sa[]= {item, s1, s2, s3, s4, s5};
userAgentCombo= new JComboBox(sa);
innerBox.add(userAgentCombo);
// Changes of selection reach itemStateChanged, which calls updateAgentFields.
userAgentCombo.addItemListener(this);
aLabel= new JLabel(" version");
innerBox.add(aLabel);
userAgentVersionField= new JTextField();
dtf= userAgentVersionField.getPreferredSize();
// The version field is two rows wide, enough for a short number such as 5.5.
dtf.width= height * 2;
userAgentVersionField.setPreferredSize(dtf);
innerBox.add(userAgentVersionField);
box.add(innerBox);
innerBox= new JPanel();
innerBox.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
innerBox.setLayout(new FlowLayout());
item= "Use this identification:";
aLabel= new JLabel(item);
innerBox.add(aLabel);
customUserAgentField= new JTextField();
dtf= customUserAgentField.getPreferredSize();
// The custom identification field is six rows wide.
dtf.width= height * 6;
customUserAgentField.setPreferredSize(dtf);
innerBox.add(customUserAgentField);
box.add(innerBox);
panel.add(box);

box= new JPanel();
box.setBorder(BorderFactory.createTitledBorder(""));
box.setPreferredSize(new Dimension(width, height * 3));
box.setLayout(new BoxLayout(box, BoxLayout.Y_AXIS));
c.weightx= 0.5;
c.gridx= 0;
c.gridy= 2;
c.gridwidth= 2;
g.setConstraints(box, c);
innerBox= new JPanel();
g= new GridBagLayout();
innerBox.setLayout(g);
c= new GridBagConstraints();
c.fill= GridBagConstraints.HORIZONTAL;
insets= new Insets(0, 5, 0, 0);
c.insets= insets;
aLabel= new JLabel("Default HTML File:");
// Label weight 0.2 against field weight 1.0 gives nearly all extra width to the fields.
c.weightx= 0.2;
c.gridx= 0;
c.gridy= 0;
g.setConstraints(aLabel, c);
innerBox.add(aLabel);
defaultHtmlField= new JTextField();
c.weightx= 1.0;
c.gridx= 1;
c.gridy= 0;
g.setConstraints(defaultHtmlField, c);
innerBox.add(defaultHtmlField);
aLabel= new JLabel("Referrer URL:");
c.weightx= 0.2;
c.gridx= 0;
c.gridy= 1;
g.setConstraints(aLabel, c);
innerBox.add(aLabel);
referrerUrlField= new JTextField();
c.weightx= 1.0;
c.gridx= 1;
c.gridy= 1;
g.setConstraints(referrerUrlField, c);
innerBox.add(referrerUrlField);
box.add(innerBox);
panel.add(box);

tabs.add("Other", panel);

// refresh touches fields from several tabs, so it can only run once every tab is built; it sets
// enabled states, while widget values come from applyChanges(false).
refresh();
add(tabs);

}

// Listeners

public final void itemStateChanged(ItemEvent e) {

// Each event source is compared with the known components by identity to choose which dependent
// fields to update.
ItemSelectable object= e.getItemSelectable();
if (object == mainLinksCheckBox || object == offsiteLinksCheckBox) {
	updateLinkLimitFields();
}
// A combo change fires a deselect and a select event; updateAgentFields gives the same result both
// times.
if (object == userAgentCombo) {
	updateAgentFields();
}

}

// Utility

@Override
protected final void refresh() {

// Brings the enabled state of dependent fields in line with the current check boxes and combo
// selection.
updateLinkLimitFields();
updateAgentFields();

}

private void updateLinkLimitFields() {

// A limit field can be edited only while its check box is selected.
mainLinksLimitField.setEnabled(mainLinksCheckBox.isSelected());
offsiteLinksLimitField.setEnabled(offsiteLinksCheckBox.isSelected());

}

private void updateAgentFields() {

// In a read-only project the directory-structure radios and the default HTML field are disabled.
boolean editable= !owner.readOnly;
int index= userAgentCombo.getSelectedIndex();
// The version field is live only for the entries at indices 2 to 4.
boolean enabled= (index == 2 || index == 3 || index == 4);
userAgentVersionField.setEnabled(enabled);
String value;
if (enabled) {
	// browserVersion is kept in thousandths, so a stored 5500 shows as "5.5".
	double delay= owner.settings.browserVersion / 1000.0;
	value= Double.toString(delay);
} else {
	value= "";
}
// The text always comes from settings, so switching entries discards a version typed but not yet
// applied.
userAgentVersionField.setText(value);
// The custom identification field is live only for the last entry, index 5, and is blanked
// otherwise.
enabled= (index == 5);
customUserAgentField.setEnabled(enabled);
if (enabled) {
	customUserAgentField.setText(owner.settings.customUserAgent);
} else {
	customUserAgentField.setText("");
}
relativeDirectoryRadio.setEnabled(editable);
basedOnUrlsRadio.setEnabled(editable);
oneDirectoryRadio.setEnabled(editable);
defaultHtmlField.setEnabled(editable);

}

/**
 * ok false loads every tab from owner.settings into the widgets; ok true writes the widgets back.
 * It always returns true.
 */
@Override
protected final boolean applyChanges(boolean ok) {

double d;
int i, i1, i4;
String item;
Object object;
DefaultListModel dlm;

// files filters - download
if (!ok) {
	// setSelected fires the item listener when the state changes, so the limit fields are
	// re-enabled to match.
	mainLinksCheckBox.setSelected(owner.settings.limitMainLevel);
	mainLinksLimitField.setText(Integer.toString(owner.settings.maxMainLevel));
	offsiteLinksCheckBox.setSelected(owner.settings.limitOffsiteLevel);
	offsiteLinksLimitField.setText(Integer.toString(owner.settings.maxOffsiteLevel));
	// Update modes map to errorCount 0 (when changed), 2 (never) and 1 (always).
	updateWhenChangedRadio.setSelected(owner.settings.errorCount == 0);
	updateNeverRadio.setSelected(owner.settings.errorCount == 2);
	updateAlwaysRadio.setSelected(owner.settings.errorCount == 1);
	doNotConvertLinksRadio.setSelected(owner.settings.linkConversion == 0);
	convertDownloadedLinksRadio.setSelected(owner.settings.linkConversion == 1);
	convertAllLinksRadio.setSelected(owner.settings.linkConversion == 2);
	// closeOnError is shown only when a conversion mode is active; with no conversion the box is
	// cleared.
	if (owner.settings.linkConversion != 0) 
				convertDuringDownloadCheckBox.setSelected(owner.settings.closeOnError);
	else convertDuringDownloadCheckBox.setSelected(false);
	// The three "Other" check boxes are stored in sendHeaders, sendCookies and acceptEncoding, in
	// that order.
	downloadImagesAnyLocationCheckBox.setSelected(owner.settings.sendHeaders);
	downloadNonHtmlAnyLocationCheckBox.setSelected(owner.settings.sendCookies);
	deleteOutdatedCheckBox.setSelected(owner.settings.acceptEncoding);
} else {
	owner.settings.limitMainLevel= mainLinksCheckBox.isSelected();
	// a blank or non-numeric field keeps the old value
	try {
		owner.settings.maxMainLevel= Integer.parseInt(mainLinksLimitField.getText());
	} catch (NumberFormatException e) {
	}
	owner.settings.limitOffsiteLevel= offsiteLinksCheckBox.isSelected();
	try {
		owner.settings.maxOffsiteLevel=
										Integer.parseInt(offsiteLinksLimitField.getText());
	} catch (NumberFormatException e) {
	}
	// If neither of the first two update radios is selected, 1 is saved.
	if (updateWhenChangedRadio.isSelected()) owner.settings.errorCount= 0;
	else if (updateNeverRadio.isSelected()) owner.settings.errorCount= 2;
	else owner.settings.errorCount= 1;
	// Choosing no conversion also forces closeOnError to false, so closeOnError is never saved as
	// true while linkConversion is 0.
	if (doNotConvertLinksRadio.isSelected()) {
		owner.settings.linkConversion= 0;
		owner.settings.closeOnError= false;
	} else {
		if (convertDownloadedLinksRadio.isSelected()) {
			owner.settings.linkConversion= 1;
		} else {
			owner.settings.linkConversion= 2;
		}
		owner.settings.closeOnError= convertDuringDownloadCheckBox.isSelected();
	}
	owner.settings.sendHeaders= downloadImagesAnyLocationCheckBox.isSelected();
	owner.settings.sendCookies=
										downloadNonHtmlAnyLocationCheckBox.isSelected();
	owner.settings.acceptEncoding= deleteOutdatedCheckBox.isSelected();
}

// files filters - files
// each file type row maps to one bit of the allowed mask
if ((object= fileTypeList.getModel()) == null) {
} else if (!ok) {
	// Rows 0 to 7 get the bits 1, 2, 8, 16, 32, 128, 256 and 64 in that order, so "Other" uses 64
	// although it is the last row.
	for (i= 0; i < 8; i++) {
		switch (i) {
			case 0:
				i1= 1;
				item= "HTML";
				break;
			case 1:
				i1= 2;
				item= "Image";
				break;
			case 2:
				i1= 8;
				item= "Audio";
				break;
			case 3:
				i1= 16;
				item= "Video";
				break;
			case 4:
				i1= 32;
				item= "Java";
				break;
			case 5:
				i1= 128;
				item= "Document";
				break;
			case 6:
				i1= 256;
				item= "Archive";
				break;
			case 7:
				i1= 64;
				item= "Other";
				break;
			default: i1= 0;
				item= "";
				break;
		}
		// The default case is not reached for rows 0 to 7; this guard would end the loop if it
		// were.
		if (i1 == 0) break;
		// A row is checked only when its whole bit is set; with allowedMask 9 (1 | 8) only the
		// HTML and Audio rows are checked.
		if ((owner.settings.allowedMask & i1) == i1)
					object= Boolean.TRUE;
		else object= Boolean.FALSE;
		((FileTableModel)fileTypeList.getModel()).setValueAt(object, i, 0);
		((FileTableModel)fileTypeList.getModel()).setValueAt(item, i, 2);
		((FileTableModel) fileTypeList.getModel()).getRow(i).typeBit= i1;
	}
	// Both loaders return early when given currentFileTypeIndex, so they run while it still
	// differs from 0 and it is set to 0 afterwards.
	showExtensionsFor(0);
	loadFirstExtensionOptions(0);
	currentFileTypeIndex= 0;
} else {
	// The mask is rebuilt from scratch, so an unchecked row clears its bit; checking HTML and
	// Audio saves 1 | 8 = 9.
	owner.settings.allowedMask= 0;
	for (i= 0; i < 8; i++) {
		switch (i) {
			case 0:  i1= 1; break;
			case 1:  i1= 2; break;
			case 2:  i1= 8; break;
			case 3:  i1= 16; break;
			case 4:  i1= 32; break;
			case 5:  i1= 128; break;
			case 6:  i1= 256; break;
			case 7:  i1= 64; break;
			default:  i1= 0; break;
		}
		if (i1 == 0) break;
		object= ((FileTableModel)fileTypeList.getModel()).getValueAt(i, 0);
		// Only a cell holding Boolean.TRUE adds its bit.
		if (object == Boolean.TRUE) owner.settings.allowedMask|= i1;
	}
	// The extension flags and size limits of the type now on screen are written back to its rule
	// vector.
	saveExtensionsFor(currentFileTypeIndex);
	saveFirstExtensionOptions(currentFileTypeIndex);
}

// files filters - filters
dlm= (DefaultListModel) urlFilterList.getModel();
if (!ok) {
	// The list is cleared before loading so a repeated load does not duplicate the entries.
	dlm.removeAllElements();
	// Each pair of radios is set from one boolean and its negation, so exactly one of each pair
	// ends up selected.
	withinStartDirectoryRadio.setSelected(owner.settings.useCompression);
	allServersRadio.setSelected(owner.settings.logEnabled);
	allDirectoriesRadio.setSelected(!owner.settings.useCompression);
	startServerOnlyRadio.setSelected(!owner.settings.logEnabled);
	// The list holds the same entry objects that groupRules holds.
	for (i4= 0; i4 < owner.settings.groupRules.size(); i4++) {
		Object rule= owner.settings.groupRules.get(i4);
		dlm.addElement(rule);
	}
} else {
	owner.settings.logEnabled= allServersRadio.isSelected(); 
	owner.settings.useCompression= withinStartDirectoryRadio.isSelected(); 
	// groupRules is emptied and refilled in list order, so deletions and reordering in the list
	// carry over.
	owner.settings.groupRules.removeAllElements();
	for (i4= 0; i4 < dlm.getSize(); i4++) {
		Object group= dlm.getElementAt(i4);
		owner.settings.groupRules.add(group);
	}
}

// files filters - other
if (!ok) {
	// Timeout, retries and pause are shown as plain integers.
	timeoutField.setText(Integer.toString(owner.settings.timeoutSeconds));
	retriesField.setText(Integer.toString(owner.settings.retries));
	pauseField.setText(Integer.toString(owner.settings.delaySeconds));
	// Directory structure maps to missCount 0 (relative), 1 (based on URLs) and 2 (one directory).
	relativeDirectoryRadio.setSelected(owner.settings.missCount == 0);
	basedOnUrlsRadio.setSelected(owner.settings.missCount == 1);
	oneDirectoryRadio.setSelected(owner.settings.missCount == 2);
	// Setting the index fires the item listener when it changes, which refreshes the version and
	// custom fields from settings.
	userAgentCombo.setSelectedIndex(owner.settings.userAgentIndex);
	defaultHtmlField.setText(owner.settings.defaultPage);
	referrerUrlField.setText(owner.settings.referrerUrl);
} else {
	try {
		owner.settings.timeoutSeconds= Integer.parseInt(timeoutField.getText());
	} catch (NumberFormatException e) {
	}
	try {
		owner.settings.retries= Integer.parseInt(retriesField.getText());
	} catch (NumberFormatException e) {
	}
	try {
		owner.settings.delaySeconds= Integer.parseInt(pauseField.getText());
	} catch (NumberFormatException e) {
	}
	// If neither of the first two directory radios is selected, 2 is saved.
	if (relativeDirectoryRadio.isSelected()) owner.settings.missCount= 0;
	else if (basedOnUrlsRadio.isSelected()) owner.settings.missCount= 1;
	else owner.settings.missCount= 2;
	owner.settings.userAgentIndex= userAgentCombo.getSelectedIndex();
	// The version is parsed only for entries 2 to 4 and stored in thousandths, truncated: "5.5"
	// becomes 5500 and "5.1234" becomes 5123; unparsable text leaves browserVersion unchanged.
	if (owner.settings.userAgentIndex == 2 ||
			owner.settings.userAgentIndex == 3 ||
	 			owner.settings.userAgentIndex == 4) {
		try {
			d= Double.parseDouble(userAgentVersionField.getText());
			d*= 1000.0;
			owner.settings.browserVersion= (int)d;
		} catch (NumberFormatException e) {
		}
	}
	// customUserAgent is overwritten only for the user-defined entry; other entries leave it as it
	// was.
	if (owner.settings.userAgentIndex == 5) {
		owner.settings.customUserAgent= customUserAgentField.getText();
	}
	owner.settings.defaultPage= defaultHtmlField.getText();
	owner.settings.referrerUrl= referrerUrlField.getText();
}

return true;

}

/**
 * Refills the extensions table from the rule vector of the file-type row at index, matched through
 * that row's typeBit.
 */
protected final void showExtensionsFor(int index) {

int i;
FileTableModel ftm= (FileTableModel)fileTypeList.getModel();
ExtensionTableModel etm;

// Asking for the row already shown does nothing, so the table is not reloaded over unsaved edits.
if (index == currentFileTypeIndex) return;
if (ftm == null) return;
FileTypeRow aRow= ftm.getRow(index);
if (aRow == null) return;
Vector v= extensionsVectorForType(aRow.typeBit);
if (v == null) return;
etm= (ExtensionTableModel) extensionsList.getModel();
// Old rows are removed and the table is told its data changed before the new rows are written.
etm.rows.removeAllElements();
etm.fireTableDataChanged();

int count= v.size();
// The option's position in the vector is its row index; a null option is skipped, so nothing is
// written for that row.
for (i= 0; i < count; i++) {
	DownloadOptions option= (DownloadOptions) v.get(i);
	if (option == null) continue;
	Object value;
	if (option.enabled) value= Boolean.TRUE;
	else value= Boolean.FALSE;
	etm.setValueAt(value, i, 0);
	etm.setValueAt(option.text, i, 1);
}

}

/**
 * Copies each extension's check from the table into the matching option's enabled flag, in place;
 * unlike showExtensionsFor it runs even when index is currentFileTypeIndex.
 */
protected final void saveExtensionsFor(int index) {

int i;
FileTableModel ftm= (FileTableModel)fileTypeList.getModel();
ExtensionTableModel etm;

if (ftm == null) return;
FileTypeRow aRow= ftm.getRow(index);
if (aRow == null) return;
Vector v= extensionsVectorForType(aRow.typeBit);
if (v == null) return;
etm= (ExtensionTableModel) extensionsList.getModel();

int count= v.size();
for (i= 0; i < count; i++) {
	DownloadOptions option= (DownloadOptions) v.get(i);
	if (option == null) continue;
	// Requires the table rows to line up with this vector, as after showExtensionsFor for the same
	// index, and a Boolean in column 0 of each such row.
	option.enabled= ((Boolean) etm.getValueAt(i, 0)).booleanValue();
}

}

/**
 * Shows the size limits of the first option of the type at index; the options after it are not
 * read.
 */
protected final void loadFirstExtensionOptions(int index) {

int i;
FileTableModel ftm= (FileTableModel)fileTypeList.getModel();

if (index == currentFileTypeIndex) return;
if (ftm == null) return;
FileTypeRow aRow= ftm.getRow(index);
if (aRow == null) return;
Vector v= extensionsVectorForType(aRow.typeBit);
if (v == null) return;
// With an empty vector the size fields keep their previous contents and only their enabled state
// is updated.
i= v.size();
if (i > 0) {
	DownloadOptions option= (DownloadOptions) v.get(0);
	if (option == null) return;
	minSizeCheckBox.setSelected(option.minEnabled);
	// Values are shown in Double form, so a stored 100 appears as "100.0" next to the KB label.
	minSizeField.setText(Double.toString(option.minValue));
	maxSizeCheckBox.setSelected(option.maxEnabled);
	maxSizeField.setText(Double.toString(option.maxValue));
}
// The size fields follow their check boxes, as the size-box listeners also arrange.
updateSizeFieldsEnabled();

}

/**
 * Writes the size check boxes and fields into the options of the type at index.
 */
protected final void saveFirstExtensionOptions(int index) {

int i0;
FileTableModel ftm= (FileTableModel)fileTypeList.getModel();

if (ftm == null) return;
FileTypeRow aRow= ftm.getRow(index);
if (aRow == null) return;
Vector v= extensionsVectorForType(aRow.typeBit);
if (v == null) return;
boolean maxEnabled= false;
double maxValue= 0.0;
boolean minEnabled= false;
double minValue= 0.0;
String s;

// the size limits are read once and applied to every extension of the type
int count= v.size();
for (i0= 0; i0 < count; i0++) {
	DownloadOptions option= (DownloadOptions) v.get(i0);
	if (option == null) continue;
	// The fields are read only while visiting the first element; if that element is null they are
	// never read and the rest get false and 0.0.
	if (i0 == 0) {
		minEnabled= minSizeCheckBox.isSelected();
		s= minSizeField.getText();
		try {
			// An empty field saves 0.0, and unparsable text also leaves 0.0, the starting value of
			// the local.
			if (s.length() > 0) minValue= Double.parseDouble(s);
			else minValue= 0.0;
		} catch (NumberFormatException e) {
		}
		maxEnabled= maxSizeCheckBox.isSelected();
		s= maxSizeField.getText();
		try {
			if (s.length() > 0) maxValue= Double.parseDouble(s);
			else maxValue= 0.0;
		} catch (NumberFormatException e) {
		}
	}
	// Each non-null option of the type receives the same four values.
	option.minEnabled= minEnabled;
	option.minValue= minValue;
	option.maxEnabled= maxEnabled;
	option.maxValue= maxValue;
}

}

/**
 * A size field is editable only while its check box is selected.
 */
protected final void updateSizeFieldsEnabled() {

minSizeField.setEnabled(minSizeCheckBox.isSelected());
maxSizeField.setEnabled(maxSizeCheckBox.isSelected());

}

// Utility

private Vector extensionsVectorForType(int i) {

// Maps a file-type bit to its rule vector in settings: 1 pages, 2 images, 8 audio, 16 video, 32
// scripts, 64 executables, 128 documents, 256 archives; any other value gives null, which every
// caller treats as nothing to do.
Vector v= null;
switch (i) {
	case 1:
		v= owner.settings.pageRules; break;
	case 2:
		v= owner.settings.imageRules; break;
	case 8:
		v= owner.settings.audioRules; break;
	case 16:
		v= owner.settings.videoRules; break;
	case 32:
		v= owner.settings.scriptRules; break;
	case 64:
		v= owner.settings.executableRules; break;
	case 128:
		v= owner.settings.documentRules; break;
	case 256:
		v= owner.settings.archiveRules; break;
}
return v;

}

/**
 * Shows a UrlFilterDialog for the selected filter entry and returns whether the dialog reports it
 * was confirmed.
 */
protected final boolean editSelectedUrlFilter() {

int index= urlFilterList.getSelectedIndex();
// With nothing selected the index is -1 and no dialog is shown.
if (index == -1) return false;
DefaultListModel dlm= (DefaultListModel)urlFilterList.getModel();
FilterEntry entry= (FilterEntry) dlm.getElementAt(index);
if (entry == null) return false;
// The dialog is given the entry object held by the list, together with parentFrame from the base
// panel.
UrlFilterDialog dlg= new UrlFilterDialog(parentFrame, true, entry);
dlg.show();
// Returns false when the dialog was not confirmed, true otherwise.
if (!dlg.isConfirmed()) return false;
else return true;

}

}
