/*
 * Builds the proxy page of the options window and moves values between its fields and the settings
 * object's siteOptions. The constructor lays out a titled box with an enable checkbox, a host/port
 * grid for HTTP and FTP, and a user/password grid. apply(false) copies siteOptions into the
 * fields, and apply(true) copies the fields back, parsing ports with fallback values. refresh
 * keeps the six inputs enabled only while the checkbox is ticked, and itemStateChanged runs it for
 * checkbox events.
 */
package velnobex;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

final class ProxyOptionsPanel extends OptionPanel
{

    public ProxyOptionsPanel(AppSettings appSettings)
    {
        super(appSettings);
        owner = appSettings;
        // Defaults are filled in before width, panelWidth and margin are read below, so the size
        // arithmetic works on initialized values.
        if(!appSettings.initialized)
            AppSettings.initDefaults(appSettings);
        // This field is never shown; it only supplies a text field's preferred height, which
        // becomes the row unit j.
        JTextField textfield = new JTextField();
        JLabel jlabel = null;
        JPanel jpanel = null;
        JPanel jpanel1 = null;
        // Weights for the host grid's three columns: protocol, host, port. ad1 holds the
        // authentication grid's four weights, and its last column is a blank spacer.
        double ad[] = {
            0.1D, 0.5D, 0.2D
        };
        double ad1[] = {
            0.1D, 0.3D, 0.5D, 0.1D
        };
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        Dimension dimension = textfield.getPreferredSize();
        int i = owner.width;
        // Usable width is the window width minus the side panel, three margins and one more
        // margin; width 600, panelWidth 150 and margin 10 give 600 - 180 - 10 = 410.
        i -= owner.panelWidth + 3 * owner.margin;
        i -= owner.margin;
        int j = dimension.height;
        JPanel jpanel2 = new JPanel();
        jpanel2.setBorder(BorderFactory.createTitledBorder("Proxy Server"));
        // The outer box is twelve text-field rows tall; a 20-pixel field gives 240 pixels.
        jpanel2.setPreferredSize(new Dimension(i, j * 12));
        jpanel2.setLayout(new BoxLayout(jpanel2, 1));
        jpanel2.setAlignmentX(0.0F);
        JPanel jpanel3 = new JPanel();
        GridBagLayout gridbaglayout = new GridBagLayout();
        GridBagConstraints gridbagconstraints = new GridBagConstraints();
        jpanel3.setLayout(gridbaglayout);
        gridbagconstraints.fill = GridBagConstraints.HORIZONTAL;
        gridbagconstraints.insets = new Insets(0, 10, 0, 0);
        enableProxyBox = new JCheckBox("Access the Internet using a Proxy server");
        gridbagconstraints.weightx = 1.0D;
        gridbagconstraints.gridx = 0;
        gridbagconstraints.gridy = 0;
        // setConstraints stores a copy of the constraints, so the same object can be changed and
        // reused for the next component without moving the earlier ones.
        gridbaglayout.setConstraints(enableProxyBox, gridbagconstraints);
        jpanel3.add(enableProxyBox);
        // The checkbox is also wired to an action listener that is handed this panel.
        enableProxyBox.addActionListener(new ProxyCheckBoxListener(this));
        jpanel2.add(jpanel3);
        // Fixed 20-pixel vertical gaps separate the checkbox, the host grid and the authentication
        // box.
        jpanel2.add(Box.createRigidArea(new Dimension(0, 20)));
        jpanel = new JPanel();
        jpanel.setBorder(BorderFactory.createEmptyBorder());
        jpanel.setPreferredSize(new Dimension(i, j * 4));
        jpanel.setLayout(new BoxLayout(jpanel, 1));
        jpanel1 = new JPanel();
        gridbaglayout = new GridBagLayout();
        jpanel1.setLayout(gridbaglayout);
        gridbagconstraints = new GridBagConstraints();
        gridbagconstraints.fill = GridBagConstraints.HORIZONTAL;
        gridbagconstraints.insets = new Insets(0, 10, 0, 0);
        // Row 0 holds the column headings. Its first cell is an empty label so the headings sit
        // over the host and port fields, not over the protocol names.
        jlabel = new JLabel("");
        gridbagconstraints.weightx = ad[0];
        gridbagconstraints.gridx = 0;
        gridbagconstraints.gridy = 0;
        gridbaglayout.setConstraints(jlabel, gridbagconstraints);
        jpanel1.add(jlabel);
        jlabel = new JLabel("Address of proxy server:");
        gridbagconstraints.weightx = ad[1];
        gridbagconstraints.gridx = 1;
        gridbagconstraints.gridy = 0;
        gridbaglayout.setConstraints(jlabel, gridbagconstraints);
        jpanel1.add(jlabel);
        jlabel = new JLabel("Port");
        gridbagconstraints.weightx = ad[2];
        gridbagconstraints.gridx = 2;
        gridbagconstraints.gridy = 0;
        gridbaglayout.setConstraints(jlabel, gridbagconstraints);
        jpanel1.add(jlabel);
        // Rows 1 and 2 pair a protocol label with its host and port fields. They reuse the heading
        // row's weights so the columns line up.
        jlabel = new JLabel("HTTP");
        gridbagconstraints.weightx = ad[0];
        gridbagconstraints.gridx = 0;
        gridbagconstraints.gridy = 1;
        gridbaglayout.setConstraints(jlabel, gridbagconstraints);
        jpanel1.add(jlabel);
        httpHostField = new JTextField();
        gridbagconstraints.weightx = ad[1];
        gridbagconstraints.gridx = 1;
        gridbagconstraints.gridy = 1;
        gridbaglayout.setConstraints(httpHostField, gridbagconstraints);
        jpanel1.add(httpHostField);
        httpPortField = new JTextField();
        gridbagconstraints.weightx = ad[2];
        gridbagconstraints.gridx = 2;
        gridbagconstraints.gridy = 1;
        gridbaglayout.setConstraints(httpPortField, gridbagconstraints);
        jpanel1.add(httpPortField);
        jlabel = new JLabel("FTP");
        gridbagconstraints.weightx = ad[0];
        gridbagconstraints.gridx = 0;
        gridbagconstraints.gridy = 2;
        gridbaglayout.setConstraints(jlabel, gridbagconstraints);
        jpanel1.add(jlabel);
        ftpHostField = new JTextField();
        gridbagconstraints.weightx = ad[1];
        gridbagconstraints.gridx = 1;
        gridbagconstraints.gridy = 2;
        gridbaglayout.setConstraints(ftpHostField, gridbagconstraints);
        jpanel1.add(ftpHostField);
        ftpPortField = new JTextField();
        gridbagconstraints.weightx = ad[2];
        gridbagconstraints.gridx = 2;
        gridbagconstraints.gridy = 2;
        gridbaglayout.setConstraints(ftpPortField, gridbagconstraints);
        jpanel1.add(ftpPortField);
        jpanel.add(jpanel1);
        jpanel2.add(jpanel);
        jpanel2.add(Box.createRigidArea(new Dimension(0, 20)));
        // jpanel1 is reused here for the authentication box; the host grid was already added, so
        // reassigning it leaves that grid in place.
        jpanel1 = new JPanel();
        jpanel1.setBorder(BorderFactory.createTitledBorder("Proxy Authentication (if needed)"));
        jpanel1.setPreferredSize(new Dimension(i, j * 4));
        jpanel1.setMinimumSize(new Dimension(i, j * 4));
        jpanel1.setLayout(new BoxLayout(jpanel1, 1));
        JPanel jpanel4 = new JPanel();
        gridbaglayout = new GridBagLayout();
        jpanel4.setLayout(gridbaglayout);
        gridbagconstraints = new GridBagConstraints();
        gridbagconstraints.fill = GridBagConstraints.HORIZONTAL;
        gridbagconstraints.insets = new Insets(0, 10, 0, 0);
        // Empty labels in columns 0 and 3 act as margins around the user and password columns,
        // each taking 0.1 of the spare width.
        jlabel = new JLabel("");
        gridbagconstraints.weightx = ad1[0];
        gridbagconstraints.gridx = 0;
        gridbagconstraints.gridy = 0;
        gridbaglayout.setConstraints(jlabel, gridbagconstraints);
        jpanel4.add(jlabel);
        jlabel = new JLabel("User ID:");
        gridbagconstraints.weightx = ad1[1];
        gridbagconstraints.gridx = 1;
        gridbagconstraints.gridy = 0;
        gridbaglayout.setConstraints(jlabel, gridbagconstraints);
        jpanel4.add(jlabel);
        userIdField = new JTextField();
        gridbagconstraints.weightx = ad1[2];
        gridbagconstraints.gridx = 2;
        gridbagconstraints.gridy = 0;
        gridbaglayout.setConstraints(userIdField, gridbagconstraints);
        jpanel4.add(userIdField);
        jlabel = new JLabel("");
        gridbagconstraints.weightx = ad1[3];
        gridbagconstraints.gridx = 3;
        gridbagconstraints.gridy = 0;
        gridbaglayout.setConstraints(jlabel, gridbagconstraints);
        jpanel4.add(jlabel);
        jlabel = new JLabel("");
        gridbagconstraints.weightx = ad1[0];
        gridbagconstraints.gridx = 0;
        gridbagconstraints.gridy = 1;
        gridbaglayout.setConstraints(jlabel, gridbagconstraints);
        jpanel4.add(jlabel);
        jlabel = new JLabel("Password:");
        gridbagconstraints.weightx = ad1[1];
        gridbagconstraints.gridx = 1;
        gridbagconstraints.gridy = 1;
        gridbaglayout.setConstraints(jlabel, gridbagconstraints);
        jpanel4.add(jlabel);
        passwordField = new JPasswordField();
        gridbagconstraints.weightx = ad1[2];
        gridbagconstraints.gridx = 2;
        gridbagconstraints.gridy = 1;
        gridbaglayout.setConstraints(passwordField, gridbagconstraints);
        jpanel4.add(passwordField);
        jlabel = new JLabel("");
        gridbagconstraints.weightx = ad1[3];
        gridbagconstraints.gridx = 3;
        gridbagconstraints.gridy = 1;
        gridbaglayout.setConstraints(jlabel, gridbagconstraints);
        jpanel4.add(jlabel);
        jpanel1.add(jpanel4);
        jpanel2.add(jpanel1);
        jpanel2.add(Box.createVerticalStrut(100));
        add(jpanel2);
    }

    public final void itemStateChanged(ItemEvent itemevent)
    {
        // Events from any other item source are ignored; only the enable checkbox re-runs refresh.
        if(itemevent.getItemSelectable() == enableProxyBox)
            refresh();
    }

    @Override
    protected final void refresh()
    {
        // All six inputs follow the checkbox, so unticking it greys out the hosts, ports and
        // credentials while keeping their text.
        boolean flag = enableProxyBox.isSelected();
        httpHostField.setEnabled(flag);
        httpPortField.setEnabled(flag);
        ftpHostField.setEnabled(flag);
        ftpPortField.setEnabled(flag);
        userIdField.setEnabled(flag);
        passwordField.setEnabled(flag);
    }

    @Override
    protected final boolean apply(boolean flag)
    {
        // With false the fields are loaded from siteOptions, and refresh then runs so the enabled
        // states match the loaded checkbox value.
        if(!flag)
        {
            enableProxyBox.setSelected(owner.siteOptions.useProxy);
            httpHostField.setText(owner.siteOptions.proxyHost);
            httpPortField.setText(Integer.toString(owner.siteOptions.proxyPort));
            ftpHostField.setText(owner.siteOptions.ftpProxyHost);
            ftpPortField.setText(Integer.toString(owner.siteOptions.ftpProxyPort));
            userIdField.setText(owner.siteOptions.proxyUser);
            passwordField.setText(owner.siteOptions.proxyPassword);
            refresh();
        } else
        {
            // With true every field is written back, including host and credential text while the
            // proxy is disabled.
            owner.siteOptions.useProxy = enableProxyBox.isSelected();
            owner.siteOptions.proxyHost = httpHostField.getText();
            try
            {
                // A blank or non-numeric port such as "8o8o" throws NumberFormatException and is
                // replaced by 80, while "8080" is stored as 8080. Values such as "-1" parse and
                // are stored unchanged.
                owner.siteOptions.proxyPort = Integer.parseInt(httpPortField.getText());
            }
            catch(NumberFormatException _ex)
            {
                owner.siteOptions.proxyPort = 80;
            }
            owner.siteOptions.ftpProxyHost = ftpHostField.getText();
            try
            {
                owner.siteOptions.ftpProxyPort = Integer.parseInt(ftpPortField.getText());
            }
            catch(NumberFormatException _ex)
            {
                // The FTP port falls back to 21 in the same way.
                owner.siteOptions.ftpProxyPort = 21;
            }
            owner.siteOptions.proxyUser = userIdField.getText();
            // getPassword returns the characters as a char array, which is turned into a String
            // for the settings.
            char ac[] = passwordField.getPassword();
            owner.siteOptions.proxyPassword = new String(ac);
        }
        // Always reports success, because unparsable ports are replaced rather than rejected.
        return true;
    }

    private JCheckBox enableProxyBox;
    private JTextField httpHostField;
    private JTextField httpPortField;
    private JTextField ftpHostField;
    private JTextField ftpPortField;
    private JTextField userIdField;
    private JPasswordField passwordField;
    private AppSettings owner;
}
