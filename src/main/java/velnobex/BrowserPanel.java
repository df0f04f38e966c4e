/*
 * Embeds a web browser panel with a navigation toolbar and an editable address history, or falls
 * back to a plain text pane when no browser engine can be obtained. The constructor calls
 * initBrowser first, and only if that succeeds does it build the toolbar and address box and lay
 * them out above the browser component. Typed or selected addresses go through navigate, which
 * turns local paths, full URLs and bare host names into a URL before handing it to the browser.
 * The suppressEvents flag is shared by addHistoryItem and actionPerformed, so that changes the
 * code makes to the address box are not taken as user selections. updateButtons and updateAddress
 * bring the toolbar and address box in line with the browser's current page and the loading flag.
 */
package velnobex;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.JToolBar;

import org.jdesktop.jdic.browser.BrowserEngineManager;
import org.jdesktop.jdic.browser.IWebBrowser;

/**
 *
 * Integrated browser panel
 *
 */
public final class BrowserPanel extends JPanel implements
  ActionListener {
  
  /**
   * Icons are loaded together in initToolBar; if any resource fails to load, that icon and the
   * ones after it stay null and their buttons show no image.
   */
  private ImageIcon homeIcon;
  private ImageIcon backIcon;
  private ImageIcon forwardIcon;
  private ImageIcon stopIcon;
  private ImageIcon refreshIcon;
  private ImageIcon goIcon;

  
  /**
   * Set once in the constructor from initBrowser; navigate returns false at once while this is
   * false.
   */
  private boolean available;
  MainFrame owner;
  /**
   * Stays null when no engine or browser could be obtained, in which case updateButtons does
   * nothing.
   */
  IWebBrowser browser;
  private JButton homeButton;
  private JButton backButton;
  private JButton forwardButton;
  private JButton stopButton;
  private JButton refreshButton;
  private JButton goButton;

  private JToolBar toolBar;
  
  /**
   * Editable address box whose item list is the history, with the newest entry at index 0; it is
   * only created when the browser is available.
   */
  JComboBox urlBox;
  /**
   * Only created in the fallback path, so showHtml returns false whenever the embedded browser is
   * available.
   */
  private JTextPane htmlPane;
  /**
   * While false, actionPerformed ignores events from the address box; it is set back to true after
   * each programmatic change.
   */
  private boolean suppressEvents;
  
  /**
   *  True if a document is loading
   */
  boolean loading;

  /**
   * Creates a new integrated browser panel
   */
  public BrowserPanel (MainFrame owner) {
    super();
    JPanel comboTopPanel;
    JPanel comboBottomPanel;
    JPanel comboPanel;
    JPanel editorPanel;
    JPanel navPanel;
    JPanel contentPanel;

    this.owner = owner;
    suppressEvents = true;
    loading = false;
    
    try {
      // initBrowser must run before the toolbar is built, because the fallback path returns before
      // any toolbar, address box or buttons exist.
      available = initBrowser();
      
      // without an embedded browser, fall back to a plain text pane
      if (!available) {
        showUnsupportedMessage();
        
        htmlPane = new JTextPane();
        setLayout(new BorderLayout());
        add (htmlPane, BorderLayout.CENTER);
        return;
      }
      
      // initToolBar creates urlBox and goButton, which the layout below uses, so it must run
      // before the panels are assembled.
      initToolBar();
      updateButtons();

      comboPanel = new JPanel ();
      comboPanel.setLayout (new BorderLayout());
      
      comboTopPanel = new JPanel();
      comboTopPanel.setLayout(new BorderLayout());
      // Empty borders add 4 pixels of space below and to the right of the address box.
      comboTopPanel.setBorder(BorderFactory.createEmptyBorder (0, 0, 4, 4));
      
      comboBottomPanel = new JPanel();
      comboBottomPanel.setLayout (new BorderLayout());
      comboBottomPanel.setBorder (BorderFactory.createEmptyBorder (0, 0, 4, 4));
      
      comboPanel.add (comboTopPanel, BorderLayout.NORTH);
      comboPanel.add (urlBox, BorderLayout.CENTER);
      comboPanel.add (comboBottomPanel, BorderLayout.SOUTH);

      editorPanel = new JPanel ();
      editorPanel.setLayout (new BorderLayout());
      editorPanel.add (comboPanel, BorderLayout.CENTER);
      // The go button sits beside the address box instead of in the toolbar with the other
      // buttons.
      editorPanel.add (goButton, BorderLayout.EAST);
      editorPanel.setBorder (BorderFactory.createEmptyBorder (0,4,0,0));

      navPanel = new JPanel ();
      navPanel.setLayout (new BorderLayout());
      navPanel.add(toolBar, BorderLayout.WEST);
      navPanel.add(editorPanel, BorderLayout.CENTER);
      navPanel.setBorder (BorderFactory.createEmptyBorder (0, 0, 0, 0));
      
      contentPanel = new JPanel();
      contentPanel.setLayout(new BorderLayout());
      contentPanel.add(browser.asComponent(), BorderLayout.CENTER);

      this.setLayout (new BorderLayout());
      this.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
      this.add (navPanel, BorderLayout.NORTH);
      this.add (contentPanel, BorderLayout.CENTER);
    } catch (Exception ignored) {
    }
  }
  
  /**
   * Initializes JDIC browser and sets the event handlers
   */
  private boolean initBrowser() {
    // The result is false if there is no engine manager, no active engine, no browser from that
    // engine, or if any exception is thrown; the listener is only registered after a browser was
    // obtained.
    boolean result = true;
    
    try {
      // initialize browser
      browser = null;
      BrowserEngineManager manager = BrowserEngineManager.instance();
      if (manager == null || manager.getActiveEngine() == null) {
        return false;
      }

      browser = manager.getActiveEngine().getWebBrowser();
      if (browser == null) {
        return false;
      }
      
      // set event handler
      browser.addWebBrowserListener (new BrowserEventListener(this));
      
    } catch (Exception ex) {
      result = false;
    }
    return result;
  }

  /**
   * Creates toolbar components
   * 
   */
  private boolean initToolBar() {
    // Every button is fixed at 30 by 27 pixels, so the five toolbar buttons fill exactly the
    // toolbar's fixed width of 5 × 30 = 150 pixels.
    try {
      toolBar = new JToolBar();
      
      try {
        homeIcon = new ImageIcon(WCClass.getResourceUrl("toolbar/browser/home.gif"));
        backIcon = new ImageIcon(WCClass.getResourceUrl("toolbar/browser/back.gif"));
        forwardIcon = new ImageIcon(WCClass.getResourceUrl("toolbar/browser/forward.gif"));
        stopIcon = new ImageIcon(WCClass.getResourceUrl("toolbar/browser/stop.gif"));
        refreshIcon = new ImageIcon(WCClass.getResourceUrl("toolbar/browser/refresh.gif"));
        goIcon = new ImageIcon(WCClass.getResourceUrl("toolbar/browser/go.gif"));
      } catch (Exception ignored) {

      }

      homeButton = new JButton();
      backButton = new JButton();
      forwardButton = new JButton();
      stopButton = new JButton();
      refreshButton = new JButton();
      goButton = new JButton();

      urlBox = new JComboBox();
      urlBox.setEditable(true);
      if (urlBox.getEditor() != null && urlBox.getEditor().getEditorComponent() != null) {
        // Key presses in the editor component go to a separate listener, while selections in the
        // list come to this panel's actionPerformed.
        urlBox.getEditor().getEditorComponent().addKeyListener(new BrowserEnterKeyListener(this));
      }
      
      urlBox.addActionListener(this);

      ButtonHoverListener buttonHover = new ButtonHoverListener();

      homeButton.setIcon(homeIcon);
      homeButton.addActionListener(new BrowserHomeListener(this));
      homeButton.setMaximumSize(new Dimension(30, 27));
      homeButton.setMinimumSize(new Dimension(30, 27));
      homeButton.setPreferredSize(new Dimension(30, 27));
      homeButton.setRequestFocusEnabled(false);
      homeButton.setToolTipText("Home");
      homeButton.setBorderPainted(false);
      homeButton.addMouseListener(buttonHover);

      backButton.setIcon(backIcon);
      backButton.addActionListener(new BrowserBackListener(this));
      backButton.setMaximumSize(new Dimension(30, 27));
      backButton.setMinimumSize(new Dimension(30, 27));
      backButton.setPreferredSize(new Dimension(30, 27));
      backButton.setRequestFocusEnabled(false);
      backButton.setToolTipText("Back");
      backButton.setBorderPainted(false);
      backButton.addMouseListener(buttonHover);

      forwardButton.setIcon(forwardIcon);
      forwardButton.addActionListener(new BrowserForwardListener(this));
      forwardButton.setMaximumSize(new Dimension(30, 27));
      forwardButton.setMinimumSize(new Dimension(30, 27));
      forwardButton.setPreferredSize(new Dimension(30, 27));
      forwardButton.setRequestFocusEnabled(false);
      forwardButton.setToolTipText("Forward");
      forwardButton.setBorderPainted(false);
      forwardButton.addMouseListener(buttonHover);

      stopButton.setIcon(stopIcon);
      stopButton.addActionListener(new BrowserStopListener(this));
      stopButton.setMaximumSize(new Dimension(30, 27));
      stopButton.setMinimumSize(new Dimension(30, 27));
      stopButton.setPreferredSize(new Dimension(30, 27));
      stopButton.setRequestFocusEnabled(false);
      stopButton.setToolTipText("Stop");
      stopButton.setBorderPainted(false);
      stopButton.addMouseListener(buttonHover);

      refreshButton.setIcon(refreshIcon);
      refreshButton.addActionListener(new BrowserRefreshListener(this));
      refreshButton.setMaximumSize(new Dimension(30, 27));
      refreshButton.setMinimumSize(new Dimension(30, 27));
      refreshButton.setPreferredSize(new Dimension(30, 27));
      refreshButton.setRequestFocusEnabled(false);
      refreshButton.setToolTipText("Refresh");
      refreshButton.setBorderPainted(false);
      refreshButton.addMouseListener(buttonHover);

      goButton.setIcon (goIcon);
      goButton.addActionListener(new BrowserGoListener(this));
      goButton.setMaximumSize(new Dimension(30, 27));
      goButton.setMinimumSize(new Dimension(30, 27));
      goButton.setPreferredSize(new Dimension(30, 27));
      goButton.setRequestFocusEnabled(false);
      goButton.setToolTipText("Go");
      goButton.setBorderPainted(false);
      goButton.addMouseListener(buttonHover);

      toolBar.setFloatable(false);
      toolBar.setBorder(BorderFactory.createEmptyBorder());

      toolBar.add(homeButton);
      toolBar.add(backButton);
      toolBar.add(forwardButton);
      toolBar.add(stopButton);
      toolBar.add(refreshButton);
      
      toolBar.setMaximumSize(new Dimension(150, 27));
      toolBar.setMinimumSize(new Dimension(150, 27));
      toolBar.setPreferredSize(new Dimension(150, 27));

    } catch (Exception ignored) { }
    // Failures while building the toolbar are caught above, so the return value does not report
    // them.
    return true;
  }
  
  /**
   * Returns true when the integrated browser was correctly created
   */
  public final boolean isAvailable() {
    return available;
  }

  /**
   * Navigate to website pointed by address
   */
  public final boolean navigate(String address) {
    // Returns false when the browser is unavailable, when the address is null, or when no URL can
    // be built or set.
    boolean result = true;

    try {
      if (!available || address == null) {
        return false;
      }
      URL url = null;

      // First, try to determine if the address is a local file.

      for (File root : File.listRoots()) {
        // Local paths are recognised by a case-insensitive prefix match against each file system
        // root; with a root of "/", for example, "/tmp/a.html" is treated as a local file.
        if (address.toLowerCase().startsWith(root.toString().toLowerCase())) {
          if (WCClass.getPlatform() == 2) {
            url = new URL("file:///" + address);
          } else {
            File file = new File(address);
            url = file.toURL();
          }
          break;
        }
      }

      // maybe it is a network address
      if (url == null) {
        try {
          // if there is a protocol specified, it is an URL with the protocol
          url = new URL(address);

        } catch (MalformedURLException ex) {

          // there is no protocol, guess it from the host name prefix
          if (address.toLowerCase().startsWith("ftp.")) {
            url = new URL("ftp://" + address);

          } else if (address.toLowerCase().startsWith("gopher.")) {
            url = new URL("gopher://" + address);

          } else {
            url = new URL("http://" + address);
          }
        }
      }
      browser.setURL(url);

    } catch (MalformedURLException ex) {
      result = false;
    } catch (Exception ex) {
      result = false;
    }
    return result;
  }
  
  
  /**
   * Loads the page at the given address into the plain text pane
   */
  public final boolean showHtml(String html) {
    boolean result = true;
    
    if (htmlPane == null) {
      // no panel created
      return false;
    }
    
    try {
      htmlPane.setEditable(false);
      htmlPane.setContentType("text/html");
      // JTextPane.setPage treats the string as a URL and loads that document, so plain markup
      // passed here fails and the method returns false.
      htmlPane.setPage(html);
    } catch (Exception ex) {
      result = false;
    }
    return result;
  }
  
  /** 
   * Returns typed URL or null if it is uninter-
   * pretable
   */
  final String getTypedUrl() {
    String result = null;
    
    try {
      if (urlBox.getEditor() == null) {
        return null;
      }
      // A non-string editor item or a failed navigation makes the method return null.
      String address = (String) urlBox.getEditor().getItem();
      
      if (navigate(address)) {
        result = address;
      }
    } catch (Exception ignored) { }
    
    return result;
  }
  
  /**
   * Adds an entry to the history if it doesn't exist yet
   */
  final boolean addHistoryItem(JComboBox box, String text,
    boolean withString) {
    boolean result = true;
    
    try {
      // Turning the flag off keeps the action event fired by insertItemAt from reaching
      // actionPerformed and navigating again.
      suppressEvents = false;
      
      // is the URL already in the list?
      for (int i = 0; i < box.getItemCount(); i++) {
        // Duplicates are found by exact, case-sensitive comparison; a duplicate leaves the list
        // unchanged and the method returns false.
        if (text.compareTo((String) box.getItemAt(i)) == 0) {
          suppressEvents = true;
          return false;
        }
      }
      
      // not found - add it
      box.insertItemAt(text, 0);
      
      suppressEvents = true;
    } catch (Exception ex) {
      result = false;
      suppressEvents = true;
    }
    return result;
  }
  
  /**
   * Navigates to the address selected in the URL combobox
   */
  public final void actionPerformed(ActionEvent e) {
    // if an item is selected from the url history
    if (e.getSource() == urlBox) {
      // Ignores selection events that happen while the history list is being changed by code.
      if (!suppressEvents) {
        return;
      }

      try {
        // The flag is turned off during navigation so that any address box events caused by it are
        // ignored, and it is restored even if navigation throws.
        suppressEvents = false;
        this.navigate((String) urlBox.getSelectedItem());
        suppressEvents = true;
      } catch (Exception ex) {
        suppressEvents = true;
      }
    }
  }
  
  /**
   * updates the state of the toolbar buttons
   */
  final void updateButtons() {
    try {
      
      // sanity test
      if (browser == null) {
        return;
      }
      
      homeButton.setEnabled(true);
      browser.isBackEnabled();
      backButton.setEnabled(browser.isBackEnabled());
      browser.isForwardEnabled();
      forwardButton.setEnabled(browser.isForwardEnabled());
      // Stop is enabled only while a document is loading, and refresh and go only while none is
      // loading.
      stopButton.setEnabled(loading);
      refreshButton.setEnabled(!loading);
      goButton.setEnabled(!loading);
      
      } catch (Exception ignored) { }
  }

  /**
   * Shows an information message
   */
  private boolean showUnsupportedMessage() {
    boolean result = true;
    
    try {
      // Bit 1 of hiddenMessages records that the user declined to see this message again; in that
      // case it is skipped and false is returned.
      if ((owner.settings.hiddenMessages & 1) == 1) {
        return false;
      }
      String message = "VelnoBex\ufffds Integrated browser can\ufffdt be created."
        + "\n\n";

      switch (WCClass.getPlatform()) {
        case 0:
          message += "It requires Internet Explorer 5.0 (or higher) or Mozilla (not FireFox) 1.4 (or higher)\n" +
            "to be installed on your computer.\n\n";
          break;
        case 2:
          message += "It requires Mozilla (not FireFox) 1.4 (or higher)\n" +
            "to be installed on your computer.\n\n";
          break;
        case 1:
          message += "It requires Safari to be installed on your computer.\n\n";
          break;
      }

      message += "Do you want to see this message again next time you " +
        "run the program?\n\n";
      // The answer to the yes/no question decides whether the message is shown again: a negative
      // answer sets bit 1 so the check above skips it next time.
      result = owner.confirmOverwrite (message);
      
      if (!result) {
        // user chose not to see the message again
        owner.settings.hiddenMessages |= 1;
      }
    } catch (Exception ignored) { }
    return result;
  }

  /**
   * Shows the given text in the owner's status line
   */
  final void showStatus(String text) {
    owner.setStatusText(text);
  }

  /**
   * Puts the browser's current address into the URL box and refreshes the buttons
   */
  final void updateAddress() {
    try {
      // The address is read before the editor check, so a browser with no current URL ends the
      // method through the catch without changing anything.
      String address = browser.getURL().toString();
      if (urlBox.getEditor() == null) {
        return;
      }
      // the blank page is shown as an empty address
      if (address.compareToIgnoreCase(MainFrame.getWelcomeUrl()) == 0) {
        address = "";
      }
      urlBox.getEditor().setItem(address);
      updateButtons();
      owner.setStatusText("");
    } catch (Exception ignored) { }
  }

  /**
   * Navigates to the typed address and records it in the history
   */
  final void openTypedUrl() {
    String address = getTypedUrl();
    if (address != null) {
      // The address goes into the history only after it was navigated successfully, and it is put
      // back into the editor because changing the list can replace the typed text.
      addHistoryItem(urlBox, address, true);
      urlBox.getEditor().setItem(address);
    }
  }

  /**
   * Handles the home button
   */
  final void homeButtonActionPerformed(ActionEvent e) {
    // Home opens the owner's welcome page instead of using the browser's own home.
    owner.openWelcomePage(false);
  }

  /**
   * Handles the back button
   */
  final void backButtonActionPerformed(ActionEvent e) {
    browser.back();
  }

  /**
   * Handles the forward button
   */
  final void forwardButtonActionPerformed(ActionEvent e) {
    browser.forward();
  }

  /**
   * Handles the stop button
   */
  final void stopButtonActionPerformed(ActionEvent e) {
    browser.stop();
  }

  /**
   * Handles the refresh button
   */
  final void refreshButtonActionPerformed(ActionEvent e) {
    browser.refresh();
  }

  /**
   * Handles the go button
   */
  final void goButtonActionPerformed(ActionEvent e) {
    openTypedUrl();
  }
}
