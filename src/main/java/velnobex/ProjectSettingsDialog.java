/*
 * Builds a modal project settings dialog with a sidebar of four page buttons, a titled page area
 * and an OK/Cancel bar ordered by platform. It keeps the FilterSettings object it was given in
 * settings, and each page panel receives this dialog. The constructor reads sizes from fields that
 * only initDimensions fills, so those sizes are zero unless it has run on this instance first. A
 * sidebar click goes through actionPerformed to showPage, which calls applyChanges(true) on the
 * page being left and applyChanges(false) plus refresh on the page shown. The static
 * okButtonPressed applies the current page, sets changed and disposes; cancelButtonPressed only
 * disposes.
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
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.RepaintManager;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;

public final class ProjectSettingsDialog extends PausingDialog implements ActionListener
{

  /**
   * Layout sizes in pixels, written by initDimensions and read by the constructor; eastPanelHeight
   * always equals panelHeight.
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
   * Set by initDimensions after the sizes and etchedBorder are filled in.
   */
  boolean initialized = false;
  private boolean modal = true;
  FilterSettings settings;
  boolean readOnly;
  /**
   * Pages are indexed 0 general, 1 download, 2 contents and 3 advanced, matching the switches in
   * showPage and okButtonPressed.
   */
  private int pageCount = 4;
  /**
   * Index of the page on show; showPage updates it only after a successful swap, and
   * okButtonPressed uses it to pick the page to apply.
   */
  int currentPage = 0;
  /**
   * False after construction; becomes true only in okButtonPressed when currentPage is 0 to 3.
   */
  boolean changed;
  private JPanel sidebar = new JPanel();
  private JPanel buttonBar = new JPanel();
  private JPanel mainArea = new JPanel();
  private JPanel eastPanel = new JPanel();
  private JLabel titleLabel = new JLabel();
  private JPanel pageContainer = new JPanel();
  private JButton generalButton = new JButton();
  private JButton downloadButton = new JButton();
  private JButton contentsButton = new JButton();
  private JButton advancedButton = new JButton();
  private JButton okButton = new JButton();
  private JButton cancelButton = new JButton();
  Border etchedBorder;
  private JLabel separatorLabel = new JLabel();

  /**
   * Field initializers run before the constructor body, so each page receives this dialog before
   * settings and readOnly are assigned.
   */
  ProjectPanel generalPage = new ProjectPanel(this);
  SpeedLimitsPanel downloadPage = new SpeedLimitsPanel(this);
  ContentsSettingsPanel contentsPage = new ContentsSettingsPanel(this);
  FilterSettingsPanel advancedPage = new FilterSettingsPanel(this);

  public ProjectSettingsDialog()
  {
  }

  public ProjectSettingsDialog(Frame paramFrame, boolean paramBoolean, FilterSettings paramProjectSettings,
      boolean readOnly)
  {
    super(paramFrame, true);
    this.settings = paramProjectSettings;
    this.readOnly = readOnly;
    try
    {
      this.modal = true;
      this.changed = false;
      setModal(this.modal);
      setResizable(false);
      setTitle("Project Settings");
      // For example 460x490 on platform 0 and 520x550 on platform 1.
      setBounds(0, 0, this.width, this.height);
      getContentPane().setLayout(new BorderLayout());
      setLocationRelativeTo(getParent());
      JPanel panel3;
      JPanel p3;
      // Sidebar
      {
        // The sidebar is sized 120 by panelHeight, 120x380 on platform 0, with margin-wide filler
        // panels to its west and east.
        this.sidebar.setMaximumSize(new Dimension(this.panelWidth, this.panelHeight));
        this.sidebar.setMinimumSize(new Dimension(this.panelWidth, this.panelHeight));
        this.sidebar.setPreferredSize(new Dimension(this.panelWidth, this.panelHeight));
        this.sidebar.setLayout(new BorderLayout());
        JPanel panel1;
        panel1 = new JPanel();
        panel1.setPreferredSize(new Dimension(this.margin, this.margin));
        panel1.setLayout(new FlowLayout());
        this.sidebar.add(panel1, BorderLayout.WEST);
        JPanel panel2;
        panel2 = new JPanel();
        panel2.setPreferredSize(new Dimension(this.margin, this.margin));
        panel2.setLayout(new FlowLayout());
        this.sidebar.add(panel2, BorderLayout.EAST);
        panel3 = new JPanel();
        panel3.setLayout(new BoxLayout(panel3, BoxLayout.Y_AXIS));
        panel3.setBorder(BorderFactory.createLoweredBevelBorder());
        // A single hover listener instance is shared by all four sidebar buttons.
        ButtonHoverListener bhl = new ButtonHoverListener();
        // 0. general page
        this.generalButton.setText("General");
        this.generalButton.setIcon(new ImageIcon(WCClass.getResourceUrl("dlg/project_general.png")));
        this.generalButton.setAlignmentX(0.5F);
        this.generalButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        this.generalButton.setHorizontalTextPosition(SwingConstants.CENTER);
        this.generalButton.setBorderPainted(false);
        // These command strings must match the literals in actionPerformed exactly, since that
        // comparison is how a click becomes a page index.
        this.generalButton.setActionCommand("general");
        this.generalButton.addActionListener(this);
        this.generalButton.addMouseListener(bhl);
        // 1. download page
        this.downloadButton.setText("Download");
        this.downloadButton.setIcon(new ImageIcon(WCClass.getResourceUrl("dlg/project_download.png")));
        this.downloadButton.setAlignmentX(0.5F);
        this.downloadButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        this.downloadButton.setHorizontalTextPosition(SwingConstants.CENTER);
        this.downloadButton.setBorderPainted(false);
        this.downloadButton.setActionCommand("download");
        this.downloadButton.addActionListener(this);
        this.downloadButton.addMouseListener(bhl);
        // 2. contents page
        this.contentsButton.setText("Contents");
        this.contentsButton.setIcon(new ImageIcon(WCClass.getResourceUrl("dlg/project_contents.png")));
        this.contentsButton.setAlignmentX(0.5F);
        this.contentsButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        this.contentsButton.setHorizontalTextPosition(SwingConstants.CENTER);
        this.contentsButton.setBorderPainted(false);
        this.contentsButton.setActionCommand("contents");
        this.contentsButton.addActionListener(this);
        this.contentsButton.addMouseListener(bhl);
        // 3. advanced page
        this.advancedButton.setText("Advanced");
        this.advancedButton.setIcon(new ImageIcon(WCClass.getResourceUrl("dlg/project_advanced.png")));
        this.advancedButton.setAlignmentX(0.5F);
        this.advancedButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        this.advancedButton.setHorizontalTextPosition(SwingConstants.CENTER);
        this.advancedButton.setBorderPainted(false);
        this.advancedButton.setActionCommand("advanced");
        this.advancedButton.addActionListener(this);
        this.advancedButton.addMouseListener(bhl);
        // Each button is preceded by a gap-high rigid area: 5 pixels on platform 0, 15 on
        // platforms 1 and 2.
        panel3.add(Box.createRigidArea(new Dimension(0, this.gap)), null);
        panel3.add(this.generalButton);
        panel3.add(Box.createRigidArea(new Dimension(0, this.gap)), null);
        panel3.add(this.downloadButton);
        panel3.add(Box.createRigidArea(new Dimension(0, this.gap)), null);
        panel3.add(this.contentsButton);
        panel3.add(Box.createRigidArea(new Dimension(0, this.gap)), null);
        panel3.add(this.advancedButton);
        this.sidebar.add(panel3, BorderLayout.CENTER);
      }
      // Button bar
      {
        this.buttonBar.setPreferredSize(new Dimension(this.buttonBarWidth, this.buttonBarHeight));
        FlowLayout buttonLayout = new FlowLayout();
        this.buttonBar.setLayout(buttonLayout);
        buttonLayout.setHgap(15);
        buttonLayout.setVgap(5);
        getContentPane().add(this.buttonBar, BorderLayout.SOUTH);
      }
      // Separator label
      {
        // A separator 20 pixels narrower than the dialog, 440x2 at width 460, drawn with the
        // etched border from initDimensions and added first to the button bar.
        this.separatorLabel.setMaximumSize(new Dimension(this.width - 20, 2));
        this.separatorLabel.setMinimumSize(new Dimension(this.width - 20, 2));
        this.separatorLabel.setPreferredSize(new Dimension(this.width - 20, 2));
        this.separatorLabel.setToolTipText("");
        this.separatorLabel.setBorder(this.etchedBorder);
        getContentPane().add(this.sidebar, BorderLayout.WEST);
      }
      // OK, cancel buttons
      {
        this.okButton.setText("OK");
        this.okButton.addActionListener(new ProjectSettingsOkListener(this));
        this.cancelButton.setText("Cancel");
        this.cancelButton.addActionListener(new ProjectSettingsCancelListener(this));
        this.buttonBar.add(this.separatorLabel);
        // Platform 0 puts OK before Cancel and centres them; any other value puts Cancel first and
        // right-aligns. OK is the default button either way, so Enter activates it.
        if (WCClass.getPlatform() == 0)
        {
          this.buttonBar.add(this.okButton);
          this.buttonBar.add(this.cancelButton);
          ((FlowLayout) this.buttonBar.getLayout()).setAlignment(FlowLayout.CENTER);
        }
        else
        {
          this.buttonBar.add(this.cancelButton);
          this.buttonBar.add(this.okButton);
          ((FlowLayout) this.buttonBar.getLayout()).setAlignment(FlowLayout.RIGHT);
        }
        getRootPane().setDefaultButton(this.okButton);
      }
      // Main area
      {
        this.eastPanel.setMaximumSize(new Dimension(this.margin, this.eastPanelHeight));
        this.eastPanel.setMinimumSize(new Dimension(this.margin, this.eastPanelHeight));
        this.eastPanel.setPreferredSize(new Dimension(this.margin, this.eastPanelHeight));
        this.eastPanel.setLayout(new FlowLayout());
        getContentPane().add(this.eastPanel, BorderLayout.EAST);
        JPanel northPanel;
        northPanel = new JPanel();
        northPanel.setMaximumSize(new Dimension(this.margin, this.margin));
        northPanel.setMinimumSize(new Dimension(this.margin, this.margin));
        northPanel.setPreferredSize(new Dimension(this.margin, this.margin));
        northPanel.setLayout(new FlowLayout());
        getContentPane().add(northPanel, BorderLayout.NORTH);
        // Title strip above the page area, 30 pixels tall at margin 10; showPage sets its label
        // text.
        p3 = new JPanel();
        p3.setPreferredSize(new Dimension(this.margin, this.margin * 3));
        p3.setLayout(new FlowLayout());
        p3.setBorder(BorderFactory.createEtchedBorder());
        p3.add(this.titleLabel);
        this.titleLabel.setText("");
        this.pageContainer.setLayout(new FlowLayout());
        this.pageContainer.setBorder(BorderFactory.createRaisedBevelBorder());
        this.mainArea.setLayout(new BorderLayout());
        this.mainArea.add(p3, BorderLayout.NORTH);
        this.mainArea.add(this.pageContainer, BorderLayout.CENTER);
        getContentPane().add(this.mainArea, BorderLayout.CENTER);
      }
      this.generalPage.parentFrame = paramFrame;
      this.downloadPage.parentFrame = paramFrame;
      this.contentsPage.parentFrame = paramFrame;
      this.advancedPage.parentFrame = paramFrame;
      // apply the alternate background colour
      if (WCClass.getPlatform() == 1)
      {
        Color c = WCClass.getBackgroundColor();
        panel3.setBackground(c);
        generalButton.setBackground(c);
        downloadButton.setBackground(c);
        contentsButton.setBackground(c);
        advancedButton.setBackground(c);
        p3.setBackground(c);
      }
    }
    catch (Exception e1)
    {
      // Build failures are printed and swallowed; showPage below still runs because it sits
      // outside the try.
      e1.printStackTrace();
    }
    showPage(0, true);
  }

  /**
   * Returns false for an index outside 0 to 3 without changing anything. The first flag skips
   * applying the page being left, since no page is shown during construction. Example: on page 0,
   * a click on Contents gives index 2. General then gets applyChanges(true), contents gets
   * applyChanges(false) and refresh, the title becomes Contents and currentPage becomes 2.
   */
  private boolean showPage(int index, boolean first)
  {
    if (index < 0 || index > this.pageCount - 1)
      return false;
    if (!first)
    {
      // Clicking the page already on show returns early, so it is neither applied nor reloaded.
      if (index == this.currentPage)
        return true;
      ProjectSettingsPanel panel = null;
      switch (this.currentPage)
      {
      case 0:
        panel = this.generalPage;
        break;
      case 1:
        panel = this.downloadPage;
        break;
      case 2:
        panel = this.contentsPage;
        break;
      case 3:
        panel = this.advancedPage;
        break;
      default:
        return false;
      }
      panel.applyChanges(true);
    }
    String title;
    ProjectSettingsPanel panel;
    switch (index)
    {
    case 0:
      title = "General";
      panel = this.generalPage;
      break;
    case 1:
      title = "Download";
      panel = this.downloadPage;
      break;
    case 2:
      title = "Contents";
      panel = this.contentsPage;
      break;
    case 3:
      title = "Advanced";
      panel = this.advancedPage;
      break;
    default:
      return false;
    }
    panel.applyChanges(false);
    // initialize controls
    panel.refresh();
    this.titleLabel.setText(title);
    // The container holds one page at a time, so the previous page is removed before the new one
    // is added.
    this.pageContainer.removeAll();
    this.pageContainer.add(panel);
    panel.repaint();
    // On the event dispatch thread the page is also queued for revalidation so its layout is
    // recomputed; elsewhere it is only repainted.
    if (SwingUtilities.isEventDispatchThread())
    {
      RepaintManager.currentManager(panel).addInvalidComponent(panel);
    }
    this.pageContainer.repaint(this.pageContainer.getBounds());
    this.currentPage = index;
    return true;
  }

  public final void actionPerformed(ActionEvent e)
  {
    int i = 0;
    // Maps the command to a page index; an unknown command yields -1, which matches no case and is
    // ignored.
    switch ((i = e.getActionCommand() == "general" ? 0 : e.getActionCommand() == "download" ? 1
        : e.getActionCommand() == "contents" ? 2 : e.getActionCommand() == "advanced" ? 3 : -1))
    {
    case 0:
    case 1:
    case 2:
    case 3:
      showPage(i, false);
    }
  }

  /**
   * True once okButtonPressed has run with a valid current page, whether or not any value actually
   * differs.
   */
  public final boolean isChanged()
  {
    return this.changed;
  }

  // dialog and panel sizes depend on the platform
  static void initDimensions(ProjectSettingsDialog dialog)
  {
    // Platform 0 and any unlisted value share the 460x490 layout with gap 5. Platform 1 is 520x550
    // with a 420-high sidebar. Platform 2 is also 520x550 but keeps the 380-high sidebar and the
    // 400-wide button bar.
    switch (WCClass.getPlatform())
    {
    case 0:
      dialog.width = 460;
      dialog.height = 490;
      dialog.panelWidth = 120;
      dialog.panelHeight = 380;
      dialog.buttonBarWidth = 400;
      dialog.buttonBarHeight = 50;
      dialog.margin = 10;
      dialog.eastPanelHeight = dialog.panelHeight;
      dialog.gap = 5;
      break;
    case 1:
      dialog.width = 520;
      dialog.height = 550;
      dialog.panelWidth = 120;
      dialog.panelHeight = 420;
      dialog.buttonBarWidth = 460;
      dialog.buttonBarHeight = 50;
      dialog.margin = 10;
      dialog.eastPanelHeight = dialog.panelHeight;
      dialog.gap = 15;
      break;
    case 2:
      dialog.width = 520;
      dialog.height = 550;
      dialog.panelWidth = 120;
      dialog.panelHeight = 380;
      dialog.buttonBarWidth = 400;
      dialog.buttonBarHeight = 50;
      dialog.margin = 10;
      dialog.eastPanelHeight = dialog.panelHeight;
      dialog.gap = 15;
      break;
    default:
      dialog.width = 460;
      dialog.height = 490;
      dialog.panelWidth = 120;
      dialog.panelHeight = 380;
      dialog.buttonBarWidth = 400;
      dialog.buttonBarHeight = 50;
      dialog.margin = 10;
      dialog.eastPanelHeight = dialog.panelHeight;
      dialog.gap = 5;
      break;
    }
    // Raised etched border with a white highlight and a fixed shadow colour, used by the separator
    // label.
    dialog.etchedBorder = new EtchedBorder(EtchedBorder.RAISED, Color.white, new Color(148, 145, 140));
    dialog.initialized = true;
  }

  // stores the current page and closes the dialog
  static void okButtonPressed(ProjectSettingsDialog dialog, ActionEvent e)
  {
    ProjectSettingsPanel panel;
    // Only the page on show is applied here, since showPage already applied each page as it was
    // left; changed is set for any current page 0 to 3, even if nothing was edited.
    switch (dialog.currentPage)
    {
    case 0:
      panel = dialog.generalPage;
      panel.applyChanges(true);
      dialog.changed = true;
      break;
    case 1:
      panel = dialog.downloadPage;
      panel.applyChanges(true);
      dialog.changed = true;
      break;
    case 2:
      panel = dialog.contentsPage;
      panel.applyChanges(true);
      dialog.changed = true;
      break;
    case 3:
      panel = dialog.advancedPage;
      panel.applyChanges(true);
      dialog.changed = true;
      break;
    default:
      break;
    }
    dialog.dispose();
  }

  /**
   * Closes without applying the page on show and leaves changed false, though pages left earlier
   * have already had applyChanges(true) from showPage.
   */
  static void cancelButtonPressed(ProjectSettingsDialog dialog, ActionEvent e)
  {
    dialog.dispose();
  }

}
