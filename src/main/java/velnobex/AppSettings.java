/*
 * Options dialog with a sidebar of three page buttons, a central page area and an OK/Cancel bar.
 * Each sidebar button carries its page index as its action command, so actionPerformed routes
 * clicks to showPage. showPage has the page being left store its values with apply(true), then
 * loads the new page with apply(false) and refresh before swapping it into the page container. OK
 * stores the shown page, marks the dialog confirmed and disposes it, while Cancel only disposes
 * it, so isConfirmed lets the caller tell the two apart. The layout sizes live in instance fields
 * that initDefaults sets per platform.
 */
package velnobex;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;

final class AppSettings extends PausingDialog implements ActionListener
{

  /**
   * Layout sizes in pixels; the constructor reads them as they stand, and initDefaults assigns
   * them according to the platform.
   */
  int width;
  int height;
  int panelWidth;
  int panelHeight;
  int buttonBarWidth;
  int buttonBarHeight;
  int margin;
  int eastPanelHeight;
  int gap;

  /**
   * Set to true only by initDefaults.
   */
  boolean initialized = false;
  SiteOptions siteOptions;
  boolean readOnly;
  /**
   * Becomes true only in okButtonPressed; a cancelled dialog keeps false.
   */
  private boolean confirmed = false;
  /**
   * -1 means no page is shown yet, so the first showPage call has no previous page to store.
   */
  int currentPage = -1;
  private JPanel sidebar = new JPanel();
  private JPanel buttonBar = new JPanel();
  private JPanel mainArea = new JPanel();
  private JPanel eastPanel = new JPanel();
  private JLabel titleLabel = new JLabel();
  private JPanel pageContainer = new JPanel();
  private JButton okButton = new JButton();
  private JButton cancelButton = new JButton();
  Border etchedBorder;
  private JLabel separatorLabel = new JLabel();

  /**
   * Order must match the indices in getPage and the buttons' action commands: title i opens page
   * i.
   */
  private String[] pageTitles = { "Startup", "Download", "Proxy" };
  StartupOptionsPanel startupPage = new StartupOptionsPanel(this);
  DownloadOptionsPanel downloadPage = new DownloadOptionsPanel(this);
  ProxyOptionsPanel proxyPage = new ProxyOptionsPanel(this);

  public AppSettings(Frame frame, boolean modal, SiteOptions options, boolean readOnly)
  {
    // The modal flag passed to super is replaced right after by setModal(modal).
    super(frame, true);
    this.siteOptions = options;
    this.readOnly = readOnly;
    try
    {
      setModal(modal);
      setResizable(false);
      setTitle("VelnoBex Options");
      setBounds(0, 0, this.width, this.height);
      getContentPane().setLayout(new BorderLayout());
      setLocationRelativeTo(getParent());
      // Sidebar
      {
        this.sidebar.setPreferredSize(new Dimension(this.panelWidth, this.panelHeight));
        this.sidebar.setLayout(new BorderLayout());
        JPanel panel1 = new JPanel();
        panel1.setPreferredSize(new Dimension(this.margin, this.margin));
        this.sidebar.add(panel1, BorderLayout.WEST);
        JPanel panel2 = new JPanel();
        panel2.setPreferredSize(new Dimension(this.margin, this.margin));
        this.sidebar.add(panel2, BorderLayout.EAST);
        JPanel panel3 = new JPanel();
        panel3.setLayout(new BoxLayout(panel3, BoxLayout.Y_AXIS));
        panel3.setBorder(BorderFactory.createLoweredBevelBorder());
        ButtonHoverListener bhl = new ButtonHoverListener();
        for (int i = 0; i < this.pageTitles.length; i++)
        {
          JButton button = new JButton(this.pageTitles[i]);
          button.setAlignmentX(0.5F);
          button.setBorderPainted(false);
          // The index as text is what actionPerformed parses back; for example, the Proxy button
          // sends "2", and getPage(2) returns proxyPage.
          button.setActionCommand(Integer.toString(i));
          button.addActionListener(this);
          button.addMouseListener(bhl);
          // A rigid gap goes before every button, so the first button is also spaced from the top
          // edge.
          panel3.add(Box.createRigidArea(new Dimension(0, this.gap)), null);
          panel3.add(button);
        }
        this.sidebar.add(panel3, BorderLayout.CENTER);
        getContentPane().add(this.sidebar, BorderLayout.WEST);
      }
      // OK, cancel buttons
      {
        this.buttonBar.setPreferredSize(new Dimension(this.buttonBarWidth, this.buttonBarHeight));
        FlowLayout buttonLayout = new FlowLayout();
        this.buttonBar.setLayout(buttonLayout);
        buttonLayout.setHgap(15);
        buttonLayout.setVgap(5);
        this.separatorLabel.setPreferredSize(new Dimension(this.width - 20, 2));
        this.separatorLabel.setBorder(this.etchedBorder);
        this.okButton.setText("OK");
        this.okButton.addActionListener(new OptionsOkListener(this));
        this.cancelButton.setText("Cancel");
        this.cancelButton.addActionListener(new OptionsCancelListener(this));
        this.buttonBar.add(this.separatorLabel);
        // Platform 0 puts OK before Cancel and centers the pair; the other platforms put Cancel
        // first and align the pair to the right.
        if (WCClass.getPlatform() == 0)
        {
          this.buttonBar.add(this.okButton);
          this.buttonBar.add(this.cancelButton);
          buttonLayout.setAlignment(FlowLayout.CENTER);
        }
        else
        {
          this.buttonBar.add(this.cancelButton);
          this.buttonBar.add(this.okButton);
          buttonLayout.setAlignment(FlowLayout.RIGHT);
        }
        // Pressing Enter in the dialog triggers OK.
        getRootPane().setDefaultButton(this.okButton);
        getContentPane().add(this.buttonBar, BorderLayout.SOUTH);
      }
      // Main area
      {
        this.eastPanel.setPreferredSize(new Dimension(this.margin, this.eastPanelHeight));
        getContentPane().add(this.eastPanel, BorderLayout.EAST);
        JPanel northPanel = new JPanel();
        northPanel.setPreferredSize(new Dimension(this.margin, this.margin));
        getContentPane().add(northPanel, BorderLayout.NORTH);
        JPanel p3 = new JPanel();
        p3.setPreferredSize(new Dimension(this.margin, this.margin * 3));
        p3.setBorder(BorderFactory.createEtchedBorder());
        p3.add(this.titleLabel);
        this.pageContainer.setLayout(new FlowLayout());
        this.pageContainer.setBorder(BorderFactory.createRaisedBevelBorder());
        this.mainArea.setLayout(new BorderLayout());
        this.mainArea.add(p3, BorderLayout.NORTH);
        this.mainArea.add(this.pageContainer, BorderLayout.CENTER);
        getContentPane().add(this.mainArea, BorderLayout.CENTER);
      }
    }
    catch (Exception e1)
    {
      e1.printStackTrace();
    }
    // Runs even if building the layout threw; with currentPage at -1 it loads the startup page
    // without storing any other page.
    showPage(0);
  }

  /**
   * Indices outside 0..2 yield null, which showPage treats as nothing to do.
   */
  private OptionPanel getPage(int index)
  {
    switch (index)
    {
    case 0:
      return this.startupPage;
    case 1:
      return this.downloadPage;
    case 2:
      return this.proxyPage;
    default:
      return null;
    }
  }

  // stores the shown page and loads the new one
  private void showPage(int index)
  {
    OptionPanel panel = getPage(index);
    // Reselecting the page already shown returns early, so its edits are neither stored nor
    // reloaded.
    if (panel == null || index == this.currentPage)
      return;
    if (this.currentPage >= 0)
      getPage(this.currentPage).apply(true);
    panel.apply(false);
    panel.refresh();
    this.titleLabel.setText(this.pageTitles[index]);
    // Clearing first keeps exactly one page in the container; revalidate and repaint are needed
    // because the component tree changed after layout.
    this.pageContainer.removeAll();
    this.pageContainer.add(panel);
    this.pageContainer.revalidate();
    this.pageContainer.repaint();
    this.currentPage = index;
  }

  public final void actionPerformed(ActionEvent e)
  {
    showPage(Integer.parseInt(e.getActionCommand()));
  }

  public final boolean isConfirmed()
  {
    return this.confirmed;
  }

  // dialog and panel sizes depend on the platform
  static void initDefaults(AppSettings dialog)
  {
    // Platforms 1 and 2 get a 520x550 dialog with 15-pixel gaps; platform 0 falls to the default,
    // 460x490 with 5-pixel gaps. panelHeight is 420 on platform 1 and 380 otherwise.
    switch (WCClass.getPlatform())
    {
    case 1:
      dialog.width = 520;
      dialog.height = 550;
      dialog.panelHeight = 420;
      dialog.buttonBarWidth = 460;
      dialog.gap = 15;
      break;
    case 2:
      dialog.width = 520;
      dialog.height = 550;
      dialog.panelHeight = 380;
      dialog.buttonBarWidth = 400;
      dialog.gap = 15;
      break;
    default:
      dialog.width = 460;
      dialog.height = 490;
      dialog.panelHeight = 380;
      dialog.buttonBarWidth = 400;
      dialog.gap = 5;
      break;
    }
    dialog.panelWidth = 120;
    dialog.buttonBarHeight = 50;
    dialog.margin = 10;
    // The east spacer takes the sidebar's height.
    dialog.eastPanelHeight = dialog.panelHeight;
    dialog.etchedBorder = new EtchedBorder(EtchedBorder.RAISED, Color.white, new Color(148, 145, 140));
    dialog.initialized = true;
  }

  // stores the current page and closes the dialog
  static void okButtonPressed(AppSettings dialog, ActionEvent e)
  {
    // Only the visible page is stored here; each page the user left was already stored by
    // showPage.
    dialog.getPage(dialog.currentPage).apply(true);
    dialog.confirmed = true;
    dialog.dispose();
  }

  static void cancelButtonPressed(AppSettings dialog, ActionEvent e)
  {
    // Disposes without applying the shown page, and confirmed stays false.
    dialog.dispose();
  }

}
