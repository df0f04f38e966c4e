package velnobex;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public final class AboutDialog extends PausingDialog
    implements ActionListener
{
    private JPanel mainPanel;
    private JPanel centerPanel;
    private JPanel buttonPanel;
    private JPanel logoPanel;
    private JPanel infoPanel;
    private JButton okButton;
    private JLabel logoLabel;
    private JLabel nameLabel;
    private JLabel versionLabel;
    private JLabel copyrightLabel;
    private JLabel companyLabel;
    private JLabel urlLabel;
    private GridLayout infoLayout;
    private String productName;
    private String productVersion;
    private String copyrightText;
    private String companyName;
    private String productUrl;

    /**
     * Everything is assembled here, and pack() runs last so the dialog is sized to the finished
     * content.
     */
    public AboutDialog(Frame parent)
    {
        super(parent);
        mainPanel = new JPanel();
        centerPanel = new JPanel();
        buttonPanel = new JPanel();
        logoPanel = new JPanel();
        infoPanel = new JPanel();
        okButton = new JButton();
        logoLabel = new JLabel();
        nameLabel = new JLabel();
        versionLabel = new JLabel();
        copyrightLabel = new JLabel();
        companyLabel = new JLabel();
        urlLabel = new JLabel();
        infoLayout = new GridLayout();
        // Stays empty when the platform code is not 0, 1 or 2, which leaves the first info row
        // blank.
        productName = "";
        productVersion = "4.0";
        copyrightText = "Copyright (c) 1999-2008";
        companyName = "Acme Tools Inc.";
        productUrl = "www.acmetools.example";
        // Turns on window events for this component so processWindowEvent receives WINDOW_CLOSING
        // even though no WindowListener is registered.
        enableEvents(AWTEvent.WINDOW_EVENT_MASK);
        try
        {
            setTitle("About VelnoBex");
            setResizable(false);
            if(WCClass.getPlatform() == 0) {
                productName = "VelnoBex";
            } else
            if(WCClass.getPlatform() == 1) {
                productName = "VelnoBex for Mac";
            } else
            if(WCClass.getPlatform() == 2) {
                productName = "VelnoBex for Linux";
            }
            // A missing or unreadable logo is ignored on purpose: the label just stays without an
            // icon and the rest of the dialog still builds.
            try {
                logoLabel.setIcon(new ImageIcon(WCClass.getResourceUrl("dlg/about_logo.png")));
            }
            catch(Exception e) {
            }
            mainPanel.setLayout(new BorderLayout());
            centerPanel.setLayout(new BorderLayout());
            buttonPanel.setLayout(new FlowLayout());
            logoPanel.setLayout(new FlowLayout());
            logoPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
            infoPanel.setLayout(infoLayout);
            infoPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
            infoLayout.setRows(7);
            infoLayout.setColumns(1);
            nameLabel.setText(productName);
            versionLabel.setText(productVersion);
            copyrightLabel.setText(copyrightText);
            companyLabel.setText(companyName);
            urlLabel.setText(productUrl);
            // 0 is SwingConstants.CENTER, so each text line is centred in its grid row.
            nameLabel.setHorizontalAlignment(0);
            versionLabel.setHorizontalAlignment(0);
            copyrightLabel.setHorizontalAlignment(0);
            companyLabel.setHorizontalAlignment(0);
            urlLabel.setHorizontalAlignment(0);
            // Platform code 1 gets no OK button, which leaves the button panel empty; that dialog
            // can only be closed from the window frame.
            if(WCClass.getPlatform() != 1) {
                okButton.setText("OK");
                okButton.addActionListener(this);
                buttonPanel.add(okButton, null);
            }
            logoPanel.add(logoLabel, null);
            centerPanel.add(logoPanel, "North");
            infoPanel.add(nameLabel, null);
            infoPanel.add(versionLabel, null);
            infoPanel.add(new JLabel(""), null);
            infoPanel.add(copyrightLabel, null);
            infoPanel.add(companyLabel, null);
            infoPanel.add(new JLabel(""), null);
            infoPanel.add(urlLabel, null);
            centerPanel.add(infoPanel, "Center");
            mainPanel.add(buttonPanel, "South");
            // The centre block sits at North and the buttons at South, so the logo and text stay
            // at the top.
            mainPanel.add(centerPanel, "North");
            getContentPane().add(mainPanel, null);
        }
        catch(Exception e) {
            e.printStackTrace();
        }
        // Runs even when building failed partway, so the dialog is sized to whatever components
        // were added.
        pack();
    }

    protected final void processWindowEvent(WindowEvent e)
    {
        // Disposes first and then passes the event to the superclass, so its default close
        // handling still runs.
        if(e.getID() == WindowEvent.WINDOW_CLOSING) {
            dispose();
        }
        super.processWindowEvent(e);
    }

    public final void actionPerformed(ActionEvent e)
    {
        // Only the OK button is registered with this listener, and this check keeps other sources
        // from closing the dialog.
        if(e.getSource() == okButton) {
            dispose();
        }
    }
}
