/*
 * Builds and runs the main window of a project-based download tool. The constructor loads saved
 * options, creates the trees and panels, and links one ProjectManager to this frame. It then
 * builds the menus and toolbars through jbInit and can reopen the first recent project. Menu and
 * toolbar listeners call the public action methods. These reset the content tree, log and download
 * table, drive the manager (load, save, start, pause, stop, print, convert links) and end with
 * updateMenuState, so enabled states track the manager's running, paused, analyzing and printing
 * flags. A one-shot Swing timer shows the license notice, and exitApplication saves window
 * geometry, options and the project tree before ending the process.
 */
package velnobex;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.KeyboardFocusManager;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.Timer;
import javax.swing.border.TitledBorder;
import javax.swing.text.JTextComponent;

/**
 * Acts as its own ActionListener only for trialTimer; menus, buttons and recent-file items use
 * separate listener objects that receive this frame and call back into its methods.
 */
public final class MainFrame extends JFrame implements ActionListener 
{

    JMenu fileMenu;
    /**
     * rebuildRecentMenu can replace this reference with a new JMenu at the same index in fileMenu,
     * so code must read the field again instead of keeping the old instance.
     */
    JMenu recentMenu;
    /**
     * Its selected state is stored as settings.showToolbar on exit, and the split divider position
     * is stored only while it is selected.
     */
    JToggleButton contentsToggle;
    /**
     * Placeholder icon read from toolbar/empty.gif by loadIcons; it stays null if that resource
     * fails to load.
     */
    ImageIcon emptyIcon;
    JTabbedPane contentTabs;
    LinkTree contentTreeView;
    JPanel contentsPanel;
    ScrollableTextPane logArea;
    BrowserPanel browserPane;
    /**
     * Program options shared with the manager through project.options; loaded in the constructor
     * before the panels are built and written to disk only by exitApplication in this class.
     */
    SiteOptions settings;
    /**
     * Toolbar button size copied from newIcon's dimensions in jbInit, or 48 by 48 when that icon
     * is null.
     */
    private int iconWidth;
    private int iconHeight;
    /**
     * Fixed 30 by 27 size for the tree toolbar buttons; the tree toolbar itself is sized to four
     * of these widths.
     */
    private int buttonWidth;
    private int buttonHeight;
    private JPanel contentPane;
    private JMenuBar menuBar;
    private JMenuItem newItem;
    private JMenuItem openItem;
    private JMenuItem closeItem;
    private JMenuItem saveItem;
    private JMenuItem saveAsItem;
    private JMenuItem printSiteItem;
    private JMenuItem printFolderItem;
    private JMenuItem exitItem;
    private JMenu printMenu;
    private JMenu editMenu;
    private JMenuItem cutItem;
    private JMenuItem copyItem;
    private JMenuItem pasteItem;
    private JMenuItem optionsItem;
    private JMenu projectMenu;
    private JMenuItem startDownloadItem;
    private JMenuItem stopDownloadItem;
    private JMenuItem pauseDownloadItem;
    private JMenuItem projectSettingsItem;
    private JMenuItem addFilterItem;
    private JMenuItem selectForDownloadItem;
    private JMenuItem convertLinksItem;
    private JMenu windowMenu;
    private JMenuItem minimizeItem;
    private JMenu helpMenu;
    private JMenuItem helpIndexItem;
    private JMenuItem contactItem;
    private JMenuItem velnoBexWebItem;
    private JMenuItem registerItem;
    private JMenuItem aboutItem;
    private JToolBar mainToolBar;
    private JToolBar treeToolBar;
    private JButton newButton;
    private JButton openButton;
    private JButton closeButton;
    private JButton saveButton;
    private JButton startButton;
    private JButton stopButton;
    private JButton pauseButton;
    private JButton projectSettingsButton;
    private JButton optionsButton;
    private JButton expandButton;
    private JButton collapseButton;
    private JButton rootButton;
    private JButton propertiesButton;
    private ImageIcon newIcon;
    private ImageIcon openIcon;
    private ImageIcon closeIcon;
    private ImageIcon saveIcon;
    private ImageIcon startIcon;
    private ImageIcon pauseIcon;
    private ImageIcon stopIcon;
    private ImageIcon projectSettingsIcon;
    private ImageIcon optionsIcon;
    private ImageIcon contentsIcon;
    private ImageIcon unusedIcon1;
    private ImageIcon unusedIcon2;
    private ImageIcon unusedIcon3;
    private ImageIcon unusedIcon4;
    private ImageIcon unusedIcon5;
    private ImageIcon unusedIcon6;
    private ImageIcon unusedIcon7;
    private ImageIcon unusedIcon8;
    private ImageIcon unusedIcon9;
    private ImageIcon unusedIcon10;
    private ImageIcon emptyMenuIcon;
    private ImageIcon newMenuIcon;
    private ImageIcon openMenuIcon;
    private ImageIcon closeMenuIcon;
    private ImageIcon saveMenuIcon;
    private ImageIcon startMenuIcon;
    private ImageIcon stopMenuIcon;
    private ImageIcon pauseMenuIcon;
    private ImageIcon projectSettingsMenuIcon;
    private ImageIcon optionsMenuIcon;
    private ImageIcon cutIcon;
    private ImageIcon copyIcon;
    private ImageIcon pasteIcon;
    private ImageIcon minimizeIcon;
    private ImageIcon helpIcon;
    private ImageIcon registerIcon;
    private ImageIcon aboutIcon;
    private ImageIcon expandIcon;
    private ImageIcon collapseIcon;
    private ImageIcon rootIcon;
    private ImageIcon propertiesIcon;
    private JLabel statusLabel;
    private JSplitPane splitPane;
    private BorderLayout borderLayout;
    private JTabbedPane browserTabs;
    /**
     * Restored in the constructor through loadTree and saved in exitApplication through saveTree;
     * every project that opens or is created is added to it with its description and path.
     */
    private ProjectTree projectTree;
    private JScrollPane projectTreeScroll;
    private JPanel projectsPanel;
    private JScrollPane contentTreeScroll;
    private JScrollPane logScroll;
    private JScrollPane browserScroll;
    private JPanel browserPanel;
    private JPanel downloadPanel;
    private JScrollPane downloadScroll;
    /**
     * Target of the synchronized forwarding methods below; its table receives the manager as
     * controller in the constructor.
     */
    private DownloadPanel downloadInfo;
    /**
     * The one ProjectManager for the frame's lifetime; its flags hasProject, running, paused,
     * analyzing, printing and dirty drive updateMenuState, the close prompt and the download
     * controls.
     */
    private ProjectManager project;
    /**
     * Fires actionPerformed, which shows the license dialogs and then stops the timer.
     */
    private Timer trialTimer;

    /**
     * Order matters: buttons are created first, then settings are loaded and every panel is built
     * and the manager is linked before jbInit runs, because jbInit calls updateTitle and
     * updateMenuState, which read project and the buttons.
     */
    public MainFrame(ProjectManager manager) {
        menuBar = new JMenuBar();
        mainToolBar = new JToolBar();
        treeToolBar = new JToolBar();
        newButton = new JButton();
        openButton = new JButton();
        closeButton = new JButton();
        saveButton = new JButton();
        startButton = new JButton();
        stopButton = new JButton();
        pauseButton = new JButton();
        projectSettingsButton = new JButton();
        optionsButton = new JButton();
        contentsToggle = new JToggleButton();
        expandButton = new JButton();
        collapseButton = new JButton();
        rootButton = new JButton();
        propertiesButton = new JButton();
        // Lets processWindowEvent receive window events without a registered listener, so a
        // WINDOW_CLOSING event reaches exitApplication.
        enableEvents(AWTEvent.WINDOW_EVENT_MASK);
        try {
        	settings = new SiteOptions();
        	// Must come before the loadLatestProject test below and before any dialog that copies
        	// settings.
        	settings.load();
            statusLabel = new JLabel();
            splitPane = new JSplitPane();
            borderLayout = new BorderLayout();
            contentTabs = new JTabbedPane();
            browserTabs = new JTabbedPane();
            projectTree = new ProjectTree(this);
            projectTreeScroll = new JScrollPane(projectTree);
            projectsPanel = new JPanel();
            contentTreeView = new LinkTree(this);
            contentTreeScroll = new JScrollPane(contentTreeView);
            contentsPanel = new JPanel();
            logArea = new ScrollableTextPane(this);
            logScroll = new JScrollPane(logArea);
            browserPane = new BrowserPanel(this);
            browserScroll = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_NEVER, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
            browserPanel = new JPanel();
            downloadPanel = new JPanel();
            downloadScroll = new JScrollPane();
            downloadInfo = new DownloadPanel();
            project = manager;
            // Links the manager both ways: it gets this frame and the options, while the project
            // tree and the download table get the manager.
            project.frame = this;
            project.options = settings;
            projectTree.currentProject = project;
            downloadInfo.table.setController(project);
            try {
                jbInit();
            } catch (Exception exception) {
            }
            // Fills the Projects tab with the list saved by the last exitApplication.
            projectTree.loadTree();
            if (settings.loadLatestProject) {
                // An empty first recent entry means there is nothing to reopen, and the startup
                // load is skipped.
                final String proj = settings.getRecent(0);
                if (proj.length() > 0) {
                	contentTreeView.resetTree();
                	clearLog();
                	clearDownloadTable();
                    // A path that fails to load is dropped from the recent list, so the next start
                    // does not try it again.
                    if (!project.loadProject(proj)) {
                    	settings.removeRecent(0);
                    } else {
            			refreshContents();
            			repaint();
            			// Runs only after a successful load, since it reads the loaded project's
            			// description.
            			projectTree.addProject(project.project.description, proj);
            			updateTitle();
            			updateMenuState();
                        if (settings.showFirstProjectPage) {           
                            project.showCurrentPage();
                        }
                    }
                }
            }
            // Shows the license reminder once, five seconds after start.
            trialTimer = new Timer(5000, this);
            // Matches the 5000 ms period given to the constructor; actionPerformed stops the timer
            // on its first tick, so only one notice appears.
            trialTimer.setInitialDelay(5000);
            trialTimer.start();
        } catch (Exception exception) {
            // Any earlier failure leaves the frame partly built, and the stack trace is the only
            // report.
            exception.printStackTrace();
        }
    }

    /**
     * Each group of icons loads in its own try block, so a missing resource leaves only that
     * group's later fields null. Buttons and menu items then get a null icon and show text or
     * nothing in its place.
     */
    private void loadIcons() {
        try {
            emptyIcon = new ImageIcon(WCClass.getResourceUrl("toolbar/empty.gif"));
            newIcon = new ImageIcon(WCClass.getResourceUrl("toolbar/new.png"));
            openIcon = new ImageIcon(WCClass.getResourceUrl("toolbar/open.png"));
            closeIcon = new ImageIcon(WCClass.getResourceUrl("toolbar/close.png"));
            saveIcon = new ImageIcon(WCClass.getResourceUrl("toolbar/save.png"));
            startIcon = new ImageIcon(WCClass.getResourceUrl("toolbar/start.png"));
            pauseIcon = new ImageIcon(WCClass.getResourceUrl("toolbar/pause.png"));
            stopIcon = new ImageIcon(WCClass.getResourceUrl("toolbar/stop.png"));
            projectSettingsIcon = new ImageIcon(WCClass.getResourceUrl("toolbar/project_settings.png"));
            optionsIcon = new ImageIcon(WCClass.getResourceUrl("toolbar/program_options.png"));
            contentsIcon = new ImageIcon(WCClass.getResourceUrl("toolbar/contents.png"));
        } catch (Exception exception) {
        }
        try {
            unusedIcon10 = null;
            unusedIcon9 = null;
            unusedIcon8 = null;
            unusedIcon6 = null;
            unusedIcon7 = null;
            unusedIcon5 = null;
            unusedIcon4 = null;
            unusedIcon3 = null;
            unusedIcon2 = null;
            unusedIcon1 = null;
        } catch (Exception exception) {
        }
        // Menu icons load only on platforms other than 1; on platform 1 these fields stay null,
        // and jbInit sets no menu icons there either.
        if (WCClass.getPlatform() != 1) {
            try {
                emptyMenuIcon = new ImageIcon(WCClass.getResourceUrl("menu/empty.gif"));
                newMenuIcon = new ImageIcon(WCClass.getResourceUrl("menu/new.png"));
                openMenuIcon = new ImageIcon(WCClass.getResourceUrl("menu/open.png"));
                closeMenuIcon = new ImageIcon(WCClass.getResourceUrl("menu/close.png"));
                saveMenuIcon = new ImageIcon(WCClass.getResourceUrl("menu/save.png"));
                startMenuIcon = new ImageIcon(WCClass.getResourceUrl("menu/start.png"));
                pauseMenuIcon = new ImageIcon(WCClass.getResourceUrl("menu/pause.png"));
                stopMenuIcon = new ImageIcon(WCClass.getResourceUrl("menu/stop.png"));
                projectSettingsMenuIcon = new ImageIcon(WCClass.getResourceUrl("menu/project_settings.png"));
                optionsMenuIcon = new ImageIcon(WCClass.getResourceUrl("menu/program_options.png"));
                cutIcon = new ImageIcon(WCClass.getResourceUrl("menu/cut.png"));
                copyIcon = new ImageIcon(WCClass.getResourceUrl("menu/copy.png"));
                pasteIcon = new ImageIcon(WCClass.getResourceUrl("menu/paste.png"));
                minimizeIcon = new ImageIcon(WCClass.getResourceUrl("menu/minimize.png"));
                helpIcon = new ImageIcon(WCClass.getResourceUrl("menu/help.png"));
                registerIcon = new ImageIcon(WCClass.getResourceUrl("menu/register.png"));
                aboutIcon = new ImageIcon(WCClass.getResourceUrl("menu/about.png"));
            } catch (Exception exception) {
            }
        }
        // Tree toolbar icons load on every platform, separately from the groups above.
        try {
            expandIcon = new ImageIcon(WCClass.getResourceUrl("toolbar/tree/expand.gif"));
            collapseIcon = new ImageIcon(WCClass.getResourceUrl("toolbar/tree/collapse.gif"));
            rootIcon = new ImageIcon(WCClass.getResourceUrl("toolbar/tree/root.gif"));
            propertiesIcon = new ImageIcon(WCClass.getResourceUrl("toolbar/tree/properties.gif"));
        } catch (Exception exception) {
        }
    }

    /**
     * Pixel offset passed straight to the split pane; jbInit starts it at 250.
     */
    public final void setSplitDividerLocation(int i) {
        splitPane.setDividerLocation(i);
    }

    /**
     * The tree, log, download table and project are reset before either branch. Bit 0 of
     * wizardFlags chooses between the wizard and the plain settings dialog. Example: flags 3 gives
     * 3 & 1 = 1, so the wizard runs; ticking its hide option stores 3 & ~1 = 2, and the next New
     * goes to the settings dialog.
     */
    public final void newProjectAction() {
    	contentTreeView.resetTree();
    	clearLog();
    	clearDownloadTable();
        project.resetProject();
        updateTitle();
        if ((settings.wizardFlags & 1L) == 1L) {
            final ProjectWizard dialog = new ProjectWizard(this, true, project.project, settings);
            dialog.show();
            // Cancelling the wizard leaves the reset project in place: nothing is created, saved
            // or added to the project tree.
            if (dialog.isFinished()) {
                if (dialog.isHideAgain()) settings.wizardFlags &= ~1L;
                project.newProject();
    			refreshContents();
    			repaint();
    			
                // startDownload launches its thread before saveProjectFile runs, so the first save
                // happens while the download may already be running.
                if (dialog.isStartNow()) {
                	startDownload();
                }
            	saveProjectFile(false);
            	projectTree.addProject(project.project.description, project.projectPath);
            	updateTitle();
            }
        } else {
            // Without the wizard the project is created first and then edited in the settings
            // dialog, so refreshContents shows the defaults before the user changes them.
            project.newProject();
			refreshContents();
			repaint();
			
        	editProjectSettings();
        	saveProjectFile(false);
        	projectTree.addProject(project.project.description, project.projectPath);
        	updateTitle();
        }
        // Runs on both branches, including a cancelled wizard, so the toolbar reflects the reset
        // project.
        updateMenuState();
    }

    public final void openProjectAction() {
        openProjectFile("");
        updateMenuState();
    }

    public final void closeProjectAction() {
        closeCurrentProject();
        updateMenuState();
    }

    public final void saveProjectAction() {
        saveProjectFile(false);
        updateMenuState();
    }

    /**
     * Selects tab 1, Download Info, so progress is visible, then starts ProcessThread mode 2.
     * printAllFiles uses mode 3, convertLinks mode 1 and startDownload mode 0, all on the same
     * manager.
     */
    public final void printWebsite() {
        this.browserTabs.setSelectedIndex(1);
        this.setStatField("Preparing Files for Printing...", 32);
        (new ProcessThread(project, 2)).start();
        updateMenuState();
    }

    /**
     * Same steps as printWebsite with mode 3; updateMenuState enables this item only when a link
     * is selected in the contents tree.
     */
    public final void printAllFiles() {
        this.browserTabs.setSelectedIndex(1);
        this.setStatField("Preparing Files for Printing...", 32);
        (new ProcessThread(project, 3)).start();
        updateMenuState();
    }

    /**
     * The dialog edits a copy, so cancelling leaves settings untouched. project.running is passed
     * so the dialog knows a download is active.
     */
    public final void showProgramOptions() {
        SiteOptions newOptions = new SiteOptions();
        newOptions.copyFrom(settings);
        AppSettings dialog = 
            new AppSettings(this, true, newOptions, project.running);
        dialog.show();
        if (dialog.isConfirmed()) {
            // Copies the edits back in place instead of replacing the object, so the manager's
            // options reference stays valid.
            settings.copyFrom(newOptions);
        }
    }

    /**
     * Places the selection on the system clipboard itself, then calls the component's cut, which
     * also removes the text. getSelectedText returns "" rather than null, so the length test needs
     * no null check.
     */
    public final void cutText() {
    	String str = null;
        str = getSelectedText();
        if (str.length() > 0) {
            Toolkit toolkit = getToolkit();
            Clipboard clipboard = toolkit.getSystemClipboard();
            StringSelection stringselection = new StringSelection(str);
            clipboard.setContents(stringselection, stringselection);
            // The focus owner is looked up again here; if it is no longer a text component, the
            // text is copied but not removed.
            JTextComponent jtextcomponent = getFocusedTextComponent();
            if (jtextcomponent != null) {
                jtextcomponent.cut();
            }
        }
    }

    /**
     * Same as cutText without removing the text; an empty selection leaves the clipboard
     * unchanged.
     */
    public final void copyText() {
    	String str = null;
        str = getSelectedText();
        if (str.length() > 0) {
            Toolkit toolkit = getToolkit();
            Clipboard clipboard = toolkit.getSystemClipboard();
            StringSelection stringselection = new StringSelection(str);
            clipboard.setContents(stringselection, stringselection);
        }
    }

    /**
     * The clipboard is read only to check that it holds non-empty text; the focused component's
     * own paste does the insert.
     */
    public final void pasteText() {
        String s = getClipboardText();
        if (s.length() > 0) {
            JTextComponent jtextcomponent = getFocusedTextComponent();
            if (jtextcomponent != null) {
                jtextcomponent.paste();
            }
        }
    }

    /**
     * When paused, clearing the flag resumes the existing work and no thread starts. Otherwise
     * startDownloadMode decides whether a new mode-0 ProcessThread is started; a false result
     * leaves the status text unchanged.
     */
    public final void startDownload() {
        this.browserTabs.setSelectedIndex(1);
        if (project.paused) {
            this.setStatField("Downloading...", 32);
            project.paused = false;
        }
        else if (project.startDownloadMode()) {
            this.setStatField("Starting...", 32);
            (new ProcessThread(project, 0)).start();
        }
        updateMenuState();
    }

    /**
     * Only sets flags for the running work to read, so the stop happens whenever that code next
     * checks them. Clearing paused as well keeps a stop issued during a pause from leaving the
     * project marked paused.
     */
    public final void stopDownload() {
        setStatField("Stopping...", 32);
        project.stopRequested = true;
        project.paused = false;
        if (project.analyzing)
            project.analyzing = false;
        if (project.printing)
            project.printing = false;
        updateMenuState();
    }

    /**
     * Sets only the flag; startDownload clears it again to resume.
     */
    public final void pauseDownload() {
        setStatField("Paused...", 32);
        project.paused = true;
        updateMenuState();
    }

    public final void projectSettingsAction() {
        // Refreshes the changed project-tree nodes before the settings dialog opens.
        this.projectTree.refreshChangedNodes();
        editProjectSettings();
        updateMenuState();
    }

    /**
     * The filter is prefilled only when exactly one link is selected: the protocol flag,
     * directory, base name and file name of its path. With none or several selected, the dialog
     * opens on a blank FilterEntry.
     */
    public final void showUrlFilterDialog() {
        Vector vector = this.contentTreeView.getSelectedLinks();
        FilterEntry entry = new FilterEntry();
        FileNode filenode = null;
        if (vector.size() == 1)
            filenode = (FileNode) vector.get(0);
        if (filenode != null) {
            UrlPathResolver urlpathresolver = new UrlPathResolver();
            entry.kind = UrlPathResolver.getProtocolFlag(filenode.path);
            entry.source = urlpathresolver.getDirectoryPath(filenode.path);
            entry.target = urlpathresolver.getFileBaseName(filenode.path);
            entry.extra = urlpathresolver.getFileName(filenode.path);
        }
        UrlFilterDialog urlfilterdialog = 
        	new UrlFilterDialog(this, true, entry);
        urlfilterdialog.show();
        // The entry is added to the project's groupRules only on confirm; cancelling discards it.
        if (urlfilterdialog.isConfirmed())
            project.project.groupRules.add(entry);
    }

    /**
     * Toggles the download mark of each selected node, skipping nodes of kind 1 and null entries.
     * Any low index other than 1 becomes 1. Example: nodes with values 1, 0 and 5 become 0, 1 and
     * 1, and each changed node is redrawn through updateNodeView.
     */
    public final void toggleProjectSelection() {
        Vector vector = this.contentTreeView.getSelectedLinks();
        if (vector.size() == 0)
            return;
        for (int i = 0; i < vector.size(); i++) {
            FileNode filenode = (FileNode) vector.get(i);
            if (filenode == null)
                continue;
            if (filenode.kind != 1) {
                if (filenode.getIndexLow() == 1)
                    filenode.setIndexLow(0);
                else
                    filenode.setIndexLow(1);
                project.updateNodeView(false, filenode);
            }
        }

    }

    /**
     * Same pattern as the print actions with ProcessThread mode 1; updateMenuState disables this
     * item while running or analyzing.
     */
    public final void convertLinks() {
        this.browserTabs.setSelectedIndex(1);
        this.setStatField("Converting Links...", 32);
        (new ProcessThread(project, 1)).start();
        updateMenuState();
    }

    /**
     * Default handling runs first. Then WINDOW_CLOSING goes to exitApplication, which ends the
     * process with System.exit.
     */
    @Override
    protected final void processWindowEvent(WindowEvent windowevent) {
        super.processWindowEvent(windowevent);
        if (windowevent.getID() == WindowEvent.WINDOW_CLOSING) {
            this.exitApplication();
        }
    }

    /**
     * An empty path opens the file chooser. An empty result from it (cancel) returns false before
     * anything is cleared.
     */
    public final boolean openProjectFile(String projectpath) {
        String proj = projectpath;
        if (proj.length() == 0) {
            proj = chooseProjectPath(true, "");
        }
        if (proj.length() == 0)
            return false;
        // The views are cleared before loadProject, so a failed load returns false and leaves them
        // empty.
        contentTreeView.resetTree();
        clearLog();
        clearDownloadTable();
        if (!project.loadProject(proj))
            return false;
		refreshContents();
		repaint();
		
        projectTree.addProject(project.project.description, proj);
        updateTitle();
        // Only a successful open reaches this line and adds the path to the recent list.
        settings.addRecent(proj);
        return true;
    }

    /**
     * A dirty project is saved without asking when autoSave is on, or after a yes/no prompt. dirty
     * is cleared either way, so answering no discards the changes.
     */
    private void closeCurrentProject() {
        if (project.dirty) {
            if (!settings.autoSave) {
                int i = JOptionPane.showConfirmDialog(this,
                        "The Project has been changed.\nDo you want to save it?\n", "VelnoBex", JOptionPane.YES_NO_OPTION);
                if (i == JOptionPane.YES_OPTION)
                    saveProjectFile(false);
            } else {
                saveProjectFile(false);
            }
            project.dirty = false;
        }
        // The reset happens after the save, so saveProjectFile still sees the project's data and
        // path.
        project.resetProject();
        contentTreeView.resetTree();
	    clearLog();
	    clearDownloadTable();
	    updateTitle();
	    projectTree.selectProject(project.projectPath);
    }

    /**
     * With saveNow true this is Save As: it always prompts and writes to the chosen file, but
     * projectPath and the recent list stay unchanged. With saveNow false, the prompt appears only
     * for a project whose path is "", and the chosen path becomes the project's path. A cancelled
     * prompt returns without writing.
     */
    public final void saveProjectFile(boolean saveNow) {
        String s = project.projectPath;
        if (s == "" || saveNow) {
        	if (!saveNow)
        		project.prepareDirectory(true);
            // The chooser is prefilled with a file name derived from the project settings.
            s = chooseProjectPath(false, new UrlPathResolver().getProjectFileName(project.project)); 
            if (s.length() == 0)
                return;
            if (!saveNow) {
            	project.projectPath = s;
            	settings.addRecent(s);
            }
        }
        // Writes to s, which is either the current projectPath or the path just chosen.
        project.saveProject(s);
    }

    /**
     * Geometry is stored only when width and height are both nonzero, so a frame that was never
     * laid out does not overwrite saved geometry with zeros.
     */
    public final void exitApplication() {
    	if (getWidth() != 0 && getHeight() != 0) {
    		Rectangle rectangle = new Rectangle(getX(), getY(), getWidth(), getHeight());
    		settings.windowX = rectangle.x;
    		settings.windowY = rectangle.y;
    		settings.windowWidth = rectangle.width;
    		settings.windowHeight = rectangle.height;
    	}
    	// The toggle state is stored first, and the divider position only while the toggle is
    	// selected.
    	settings.showToolbar = contentsToggle.isSelected();
        if (settings.showToolbar) {
        	settings.splitPosition = splitPane.getDividerLocation();
        }
        // Closing comes before settings.save because the close may prompt a save that adds to the
        // recent list and changes lastDirectory, and these changes must reach the saved options.
        closeCurrentProject();
        settings.save();
        projectTree.saveTree();
        // Ends the JVM, so nothing after an exitApplication call, such as trialTimer.stop in
        // actionPerformed, runs.
        System.exit(0);
    }

    /**
     * Edits a copy of the project settings. Nothing changes unless the dialog reports a change and
     * the copy differs from the current settings. The local settings name hides the settings field
     * inside this method.
     */
    private void editProjectSettings() {
        FilterSettings settings = new FilterSettings();
        settings.copyFrom(project.project);
        ProjectSettingsDialog projectsettingsdialog = 
            new ProjectSettingsDialog(this, true, settings, project.running);
        projectsettingsdialog.show();
        if (!projectsettingsdialog.isChanged())
            return;
        if (!project.project.equalsSettings(settings)) {
        	FileNode filenode;
            // flag is true when mask2, allowCookies or maxCacheEntries changed; only then is the
            // contents tree rebuilt after the copy.
            boolean flag = project.project.mask2 != settings.mask2 ||
            			   project.project.allowCookies != settings.allowCookies || 
            	           project.project.maxCacheEntries != settings.maxCacheEntries;
            if (flag) {
                flag = true;
            } else {
                // If only the description changed, the current node's label and its tree row are
                // updated in place, and flag is set back to false, so there is no rebuild.
                // Example: renaming alone redraws one row, while changing maxCacheEntries calls
                // refreshContents.
                flag = project.project.description.compareTo(settings.description) != 0;
                if (flag) {
                    filenode = project.getCurrentNode();
                    if (filenode != null)
                    	filenode.label = settings.description;
                    // The node is fetched again here, so a null current node goes to
                    // updateProjectItem as null.
                    updateProjectItem(false, project.getCurrentNode(), 3);
                    flag = false;
                }
            }
            // Copies every setting, changed or not, before the rebuild decision is used.
            project.project.copyFrom(settings);
            if (flag) {
                refreshContents();
            }
            updateTitle();
            project.dirty = true;
        }
    }

    /**
     * Reads project.tree, so a project must be loaded or created before this is called.
     */
    public final void refreshContents() {
    	LinkTree linktree = this.contentTreeView;
        linktree.project = project;
        // Lays the manager's node tree into the contents view set just above.
        project.tree.layoutNodes(linktree);
        // Expands the root row and then row 1, which exists only once the root is expanded.
        linktree.expandRow(0);
        linktree.expandRow(1);
    }

    /**
     * Every synchronized method below locks this frame, so calls from different threads to the
     * tree row and the download panel run one at a time. Each returns its target's result
     * unchanged.
     */
    public final synchronized boolean updateProjectItem(boolean flag, FileNode node, int i) {
        return contentTreeView.refreshLink(flag, node, i);
    }

    /**
     * Passes the three strings and two integers unchanged to the download table's setRowValues.
     */
    public final synchronized boolean addDownloadEntry(String s, String s1, String s2, int i, int j) {
        return downloadInfo.table.setRowValues(s, s1, s2, i, j);
    }

    public final synchronized boolean resetDownloadFields() {
        return downloadInfo.resetFields();
    }

    public final synchronized boolean setStatField(String s, int i) {
        return downloadInfo.setStatField(s, i);
    }

    public final synchronized boolean onProgress(int i) {
        return downloadInfo.onProgress(i);
    }

    synchronized boolean clearDownloadTable() {
        return downloadInfo.clearTable();
    }

    /**
     * Recomputes every enabled state from the manager's flags, so it must run after any change to
     * them. New, Open and Recent need no download running. Close also needs a project, and Save
     * needs only a project.
     */
    public final void updateMenuState() {
        // Lets the method be called safely before the manager is set.
        if (project == null)
            return;
        boolean flag = !project.running;
        newItem.setEnabled(flag);
        newButton.setEnabled(flag);
        flag = !project.running;
        openItem.setEnabled(flag);
        openButton.setEnabled(flag);
        flag = !project.running;
        recentMenu.setEnabled(flag);
        // Close needs a loaded project and no running download, while Save below only needs a
        // project.
        flag = project.hasProject && !project.running;
        closeItem.setEnabled(flag);
        closeButton.setEnabled(flag);
        flag = project.hasProject;
        saveItem.setEnabled(flag);
        saveButton.setEnabled(flag);
        // The print items need a project and no running, analyzing or printing work; the folder
        // item also needs a selected link.
        flag = project.hasProject && !project.running &&
               !project.analyzing && !project.printing;
        printSiteItem.setEnabled(flag);
        flag = project.hasProject && !project.running &&
               !project.analyzing && !project.printing && this.getFirstSelectedLink() != null;
        printFolderItem.setEnabled(flag);
        flag = true;
        exitItem.setEnabled(flag);
        // Start is also enabled while running but paused, because startDownload resumes in that
        // case.
        flag = project.hasProject && (!project.running ||
        	   project.paused) && !project.analyzing &&
        	   !project.printing;
        startDownloadItem.setEnabled(flag);
        startButton.setEnabled(flag);
        // Stop covers all three kinds of work: downloading, analyzing and printing.
        flag = project.hasProject && (project.running ||
        	   project.analyzing || project.printing);
        stopDownloadItem.setEnabled(flag);
        stopButton.setEnabled(flag);
        // Pause is enabled only while a download is running, not paused, and no analyzing or
        // printing is going on.
        flag = project.hasProject && project.running 
        		&& !project.paused && !project.analyzing
        		&& !project.printing;
        pauseDownloadItem.setEnabled(flag);
        pauseButton.setEnabled(flag);
        // Cut and Copy follow the current focus and selection. Paste reads the clipboard on every
        // call, so each menu refresh reflects data copied from other programs.
        flag = hasTextSelection();
        cutItem.setEnabled(flag);
        flag = hasTextSelection();
        copyItem.setEnabled(flag);
        String sclip = this.getClipboardText();
        flag = sclip.length() > 0;
        pasteItem.setEnabled(flag);
        flag = project.hasProject;
        projectSettingsItem.setEnabled(flag);
        projectSettingsButton.setEnabled(flag);
        flag = project.hasProject;
        addFilterItem.setEnabled(flag);
        flag = project.hasProject;
        selectForDownloadItem.setEnabled(flag);
        flag = project.hasProject && !project.running 
        	   && !project.analyzing;
        convertLinksItem.setEnabled(flag);
        flag = project.hasProject;
        expandButton.setEnabled(flag);
        collapseButton.setEnabled(flag);
        rootButton.setEnabled(flag);
        propertiesButton.setEnabled(flag);
        // Status codes for the project tree: running and paused gives 4, running gives 1;
        // otherwise siteCount 2 gives 2, siteCount 1 gives 3, and any other value gives 0.
        // Example: a stopped project with siteCount 1 shows status 3.
        if (project.hasProject)
            projectTree.setProjectStatus(project.running ? (project.paused ? 4 : 1) :
                project.project.siteCount == 2 ? 2 : project.project.siteCount == 1 ? 3 : 0);
    }

    /**
     * Returns the chosen path, or "" on cancel or a refused overwrite. On platforms other than 1
     * it uses a JFileChooser filtered to .wcj; otherwise it uses an AWT FileDialog with
     * WcjFileFilter.
     */
    private String chooseProjectPath(boolean open, String filename) {
        String filepath = null;
        // Starts from the last directory used, falling back to the manager's currentPath when none
        // is stored.
        String curpath = settings.lastDirectory;
        if (curpath.length() == 0)
            curpath = project.currentPath;
        if (WCClass.getPlatform() != 1) {
            ExtensionFileFilter extensionfilefilter = new ExtensionFileFilter();
            extensionfilefilter.addExtension("wcj");
            extensionfilefilter.setDescription("VelnoBex Project");
            JFileChooser jfilechooser = new JFileChooser();
            jfilechooser.setFileFilter(extensionfilefilter);
            // A suggested name is set only when the caller passes one, as saveProjectFile does.
            if (filename.length() > 0)
            	jfilechooser.setSelectedFile(new File(filename));
            if (curpath.length() > 0) {
                File file = new File(curpath);
                if (file.exists())
                    jfilechooser.setCurrentDirectory(file);
            }
            if (open) {
	            int i = jfilechooser.showOpenDialog(this);
	            if (i != JFileChooser.APPROVE_OPTION)
	                return "";
            } else {
                int i = jfilechooser.showSaveDialog(this);
                if (i != JFileChooser.APPROVE_OPTION)
                    return "";
            }
            // Both chooser branches above have already returned "" unless the user approved.
            filepath = jfilechooser.getSelectedFile().getPath();
        } else {
            // The native file dialog is modal, so show returns only after the user picks a file or
            // cancels.
            FileDialog filedialog = new FileDialog(this, open ? "Open Project" : "Save Project",
                open ? FileDialog.LOAD : FileDialog.SAVE);
            filedialog.setFilenameFilter(new WcjFileFilter(this));
            if (curpath.length() > 0) {
                File file = new File(curpath);
                if (file.exists())
                	filedialog.setDirectory(curpath);
            }
            if (filename.length() > 0)
            	filedialog.setFile(filename);
            filedialog.show();
            String s = filedialog.getDirectory();
            String s1 = filedialog.getFile();
            // The dialog reports a cancel as a null directory or a null file.
            if (s == null || s1 == null)
                return "";
            filepath = (new StringBuilder(String.valueOf(s))).append(s1).toString();
        }
        // Only saves add the extension and ask about overwriting. Example: "site" with no dot
        // becomes "site.wcj", and if that file exists the user must confirm.
        if (!open) {
	        if (filepath.lastIndexOf('.') == -1)
	            filepath = (new StringBuilder(String.valueOf(filepath))).append(".wcj").toString();
	        if (ProjectManager.fileExists(filepath)) {
	            if (!confirmOverwrite("Do you want to overwrite existing file?\n"))
	                return "";
	        }
        }
        // Keeps the path up to the last separator as lastDirectory for the next chooser. Example:
        // with separator '/', "/home/u/p/site.wcj" stores "/home/u/p"; a path with no separator is
        // stored whole.
        String placeholder = filepath;
        int k = 0;
        k = placeholder.lastIndexOf(String.valueOf(new UrlPathResolver().separatorChar));
        if (k != -1)
        	placeholder = placeholder.substring(0, k);
        settings.lastDirectory = placeholder;
        return filepath;
    }

    /**
     * Makes the log read-only and empties it; called before every load, close and new project.
     */
    public final void clearLog() {
        logArea.setEditable(false);
        logArea.setText("");
    }

    /**
     * With flag false the page is always shown. With flag true, the startup call from jbInit, it
     * is shown only if showWelcomePage is on and showFirstProjectPage is off.
     */
    public final void openWelcomePage(boolean flag) {
        try {
            if (!flag || (settings.showWelcomePage && !settings.showFirstProjectPage)) {
	            String s = getWelcomeUrl();
	            // Uses navigate when the browser pane is available, otherwise showHtml with the
	            // same string; any exception drops the page without a message.
	            if (browserPane.isAvailable())
	                browserPane.navigate(s);
	            else
	                browserPane.showHtml(s);
            }
        } catch (Exception exception) {
            return;
        }
    }

    /**
     * Builds the welcome page location from where the code is loaded. Any exception, such as a
     * missing resource, returns "".
     */
    public static String getWelcomeUrl() {
        URL url = null;
        String s = null;
        try {
        	// Platform 1 takes the location of main/icon.gif and, when it sits inside a jar,
        	// points to welcome.html in the folder above the jar's folder. Example:
        	// "jar:file:/A/B/lib/app.jar!/main/icon.gif" gives "file:/A/B/welcome.html".
        	if (WCClass.getPlatform() == 1) {
	        	url = WCClass.getResourceUrl("main/icon.gif");
	            s = url.toString();
            	String jarPrefix = "jar:";
	            // Only the "jar:" prefix is removed here, so the result keeps its "file:" scheme.
	            if (s.startsWith(jarPrefix)) {
	                s = s.substring(jarPrefix.length());
	            }
            	// Not inside a jar: falls back to html/welcome.html next to WCClass, as a full URL
            	// string.
            	int i = s.indexOf(".jar!/");
            	if (i == -1) {
            		url = WCClass.class.getResource("html/welcome.html");
            		s = url.toString();
            	}
	            else {
		            // j is the slash before the jar name and k the slash before its folder; s1
		            // keeps everything up to and including k.
		            int j = s.lastIndexOf('/', i);
					if (j != -1) {
						int k = s.lastIndexOf('/', j - 1);
						if (k != -1) {
							String s1 = s.substring(0, k + 1);
							s = (new StringBuilder(String.valueOf(s1))).append("welcome.html").toString();
		            	}
		            }
	            }
        	} else {
        		// The other platforms start from the html/welcome.html resource itself; outside a
        		// jar its URL string is returned unchanged.
        		url = WCClass.class.getResource("html/welcome.html");
	            s = url.toString();
            	String jarPrefix = "jar:";
            	String filePrefix = "file:";
	            if (s.startsWith(jarPrefix)) {
	                s = s.substring(jarPrefix.length());
		            // Both "jar:" and "file:" are removed, so the jar case returns a plain path
		            // rather than a URL.
		            if (s.startsWith(filePrefix)) {
		                s = s.substring(filePrefix.length());
		            }
	            	// Example: "jar:file:/opt/x/lib/app.jar!/p/html/welcome.html" becomes
	            	// "/opt/x/lib/app.jar!/p/html/welcome.html", and the two slashes before
	            	// "app.jar" lead to "/opt/x/html/welcome.html".
	            	int i = s.indexOf(".jar!/");
					if (i != -1) {
						int j = s.lastIndexOf('/', i);
						if (j != -1) {
							int k = s.lastIndexOf('/', j - 1);
							if (k != -1) {
								String s1 = s.substring(0, k + 1);
								// If no slash is found, s stays as the stripped string and is
								// returned as is.
								s = (new StringBuilder(String.valueOf(s1))).append(
								"html/welcome.html").toString();
			            	}
			            }
		            }
	            }
        	}
        }
        catch(Exception exception) {
        	// A failure returns "", which openWelcomePage then passes on to the browser pane.
        	s = "";
        }
        return s;
    }

    /**
     * Handles only trialTimer ticks; other sources are ignored.
     */
    public final void actionPerformed(ActionEvent actionEvent) {
    	Object obj = actionEvent.getSource();
        if (obj == trialTimer) {
        	// Platforms other than 2 run the trial check. It returns a status code and stores the
        	// current trial day in holder.session.value.
        	if (WCClass.getPlatform() != 2) {
        		boolean flag = true;
        		DownloadEngine holder = new DownloadEngine();
            	// Status codes as handled below: -1 and 3 show the end dialog and exit, 1 shows
            	// the first-run notice, 2 shows the current day count. Any other value shows
            	// nothing.
            	int i = WCClass.getLicense().checkTrial(holder.session);
            	int j = holder.session.value;
	        	if (i == -1) {
	        		showEvaluationEnded();
	        		flag = false;
	        	} else if (i == 1) {
	        		String s = "You are running " + "VelnoBex Trial version.\nYou may evaluate it for " +
	        					Integer.toString(15) + " days.\n\n" +
	        					"After that, if you want continue using the program,\n" +
	        					"you must REGISTER (purchase) it.\n\n" +
	        					"To find out how to register VelnoBex, please press the\n" +
	        					"'Buy Now' button.\n\n";
	    			String[] options = { "Buy Now", "Continue" };
	    			int n = JOptionPane.showOptionDialog(this, s, "VelnoBex Trial", 
	    					JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, 
	    					null, options, options[1]);
	    			switch (n) {
			            case 0:
			            	WCClass.openUrl("http://www.vendor.example/buy/index.html");
			            	break;
	    			}
	        	} else if (i == 2) {
	        		String s = "You are now on day " + j + " of your " + Integer.toString(15) + " day evaluation period.\n\n" +
	        					"To find out how to register VelnoBex, please press the\n" +
	        					"'Buy Now' button.\n\n" +
	        					"To continue your evaluation, press the 'Continue' button.\n\n";
	    			String[] options = { "Buy Now", "Continue" };
	    			int n = JOptionPane.showOptionDialog(this, s, "VelnoBex Trial", 
	    					JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, 
	    					null, options, options[1]);
	    			switch (n) {
		                case 0: 
		                	WCClass.openUrl("http://www.vendor.example/buy/index.html");
			            	break;
	    			}
	        	} else if (i == 3) {
	        		showEvaluationEnded();
	        		flag = false;
	        	}
	        	if (!flag) {
	            	exitApplication();
	        	}
        	} else if (WCClass.getLicense().isExpired()) {
        		String s = "";
        		if (WCClass.getPlatform() == 0)
        			s = "VelnoBex";
        		else if (WCClass.getPlatform() == 1)
        			s = "VelnoBex for Mac";
        		else if (WCClass.getPlatform() == 2)
        			s = "VelnoBex for Linux";
        		String s1 = s + " is FREE only for PERSONAL use.\n\n" +
        					"If " + s + " is used in a Company or for Profit purpose,\n" +
        					"and you want continue using it after " + Integer.toString(15) + " days of evaluation,\n" +
        					"you must REGISTER (purchase) the program.\n\n";
    			String[] options = { "Buy Now", "Continue" };
    			int n = JOptionPane.showOptionDialog(this, s1, s + " License", 
    					JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, 
    					null, options, options[1]);
    			switch (n) {
	                case 0: 
	                	WCClass.openUrl("http://www.vendor.example/buy/index.html");
		            	break;
				}
        	}
        	// Stops the timer after the first tick, so the notice appears at most once per run.
        	trialTimer.stop();
        }
    }

    /**
     * Offers only Buy Now and Close. The callers in actionPerformed exit the application after
     * this returns, whatever the choice.
     */
    private void showEvaluationEnded() {
    	String s = "You have reached the end of your " + Integer.toString(15) + " day evaluation period.\n\n" +
    				"If you want continue using the program,\n" +
					"you must REGISTER (purchase) it.\n\n";
		String[] options = { "Buy Now", "Close" };
		int n = JOptionPane.showOptionDialog(this, s, "VelnoBex Trial", 
				JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, 
				null, options, options[1]);
		switch (n) {
            case 0: 
            	WCClass.openUrl("http://www.vendor.example/buy/index.html");
            	break;
		}
    }

    /**
     * Never returns null: empty contents, a missing string flavor, an exception while reading, or
     * null data all give "".
     */
    private String getClipboardText() {
    	Toolkit toolkit = getToolkit();
        Clipboard clipboard = toolkit.getSystemClipboard();
    	// The clipboard is passed as the requestor argument.
    	Transferable contents = clipboard.getContents(clipboard);
    	String text = "";
        if (contents != null) {
        	try {
	            if (contents.isDataFlavorSupported(DataFlavor.stringFlavor)) {
	            	text = (String)contents.getTransferData(DataFlavor.stringFlavor);
	            }
	        } catch (UnsupportedFlavorException e) {
	        	text = "";
	        } catch (IOException e1) {
	        	text = "";
	        }
        	// Guards against a transfer that reports string support but returns null.
        	if (text == null) {
        		text = "";
        	}
        }
        return text;
    }

    /**
     * True when the focused text component has a non-empty selection; used by updateMenuState for
     * Cut and Copy.
     */
    private boolean hasTextSelection() {
    	String text = getSelectedText();
    	boolean flag = false;
    	if (text.length() > 0) {
    		flag = true;
    	}
        return flag;
    }

    /**
     * Returns "" when no text component has focus or when it has no selection, since
     * getSelectedText gives null in that case.
     */
    private String getSelectedText() {
    	String str = "";
    	JTextComponent jtextcomponent = getFocusedTextComponent();
        if (jtextcomponent != null) {
        	str = jtextcomponent.getSelectedText();
        }
        if (str == null) {
        	str = "";
        }
        return str;
    }

    /**
     * Finds the text component that cut, copy and paste act on, or null. The browser pane is
     * excluded, the log area is returned directly, and other owners are accepted by a name test on
     * their direct superclass.
     */
    private JTextComponent getFocusedTextComponent() {
    	Component owner = null;
    	Class ownerClass = null;
    	JTextComponent component = null;
    	// The permanent focus owner does not change when a menu opens, so Edit menu actions still
    	// reach the component that had focus before.
    	owner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getPermanentFocusOwner();
    	if (owner != null) {
            ownerClass = owner.getClass();
            if (ownerClass != null) {
            	// isInstance asks whether browserPane is an instance of the owner's class, so an
            	// owner whose class is the pane's class or one of its superclasses gives null.
            	if (browserPane != null && ownerClass.isInstance(browserPane)) {
                	component = null;
            	} else if (logArea != null && ownerClass.isInstance(logArea)) {
                	component = logArea;
            	} else {
            		// Only the direct superclass is checked. Example: a JTextField's superclass
            		// JTextComponent contains "JText" and is accepted, while a JTextPane's
            		// superclass JEditorPane does not, so it yields null.
            		Class superClass = ownerClass.getSuperclass();
            		String s = null;
            		if (superClass != null) {
            			s = superClass.getName();
			        	if (s.indexOf("JText") != -1) {
			        		// A failed cast leaves component null instead of throwing.
			        		try {
			        			component = (JTextComponent)owner;
			        		} catch (Exception e) {
			        		}
			        	}
            		}
            	}
            }
        }
    	return component;
    }

    /**
     * The title is the application title alone, plus " - " and the description when a project is
     * loaded.
     */
    private void updateTitle() {
    	String title = WCClass.getAppTitle();
    	if (project.hasProject)
    		title = title + " - " + project.project.description;
    	setTitle(title);
    }

    /**
     * true sets X, C and V with the platform menu-shortcut modifier on Cut, Copy and Paste; false
     * removes all three shortcuts.
     */
    public final void setEditAccelerators(boolean enabled) {
        if (enabled) {
            cutItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
            copyItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
            pasteItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
            return;
        }
        cutItem.setAccelerator(null);
        copyItem.setAccelerator(null);
        pasteItem.setAccelerator(null);
    }

    /**
     * Only Yes returns true; No and closing the dialog both return false.
     */
    public final boolean confirmOverwrite(String message) {
        int answer = JOptionPane.showConfirmDialog(this, message, "VelnoBex", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
        switch (answer) {
            case JOptionPane.YES_OPTION:
                return true;
            case JOptionPane.NO_OPTION:
                return false;
            default:
                return false;
        }
    }

    /**
     * Shows a modal warning over this frame with the fixed application caption.
     */
    public final void showWarning(String message) {
        JOptionPane.showMessageDialog(this, message, "VelnoBex", JOptionPane.WARNING_MESSAGE);
    }

    /**
     * Brings the Browser tab to the front before navigating; returns false when no browser pane
     * exists, otherwise navigate's result.
     */
    public final boolean showPage(String url) {
        if (browserPane == null)
            return false;
        if (browserTabs != null)
            browserTabs.setSelectedComponent(browserPanel);
        return browserPane.navigate(url);
    }

    /**
     * null, the "" literal or "Done" in any case show a single space, so the label keeps text.
     * Other text gets one leading space as padding. Example: "Loading" shows " Loading".
     */
    public final void setStatusText(String text) {
        if (statusLabel != null) {
            if (text == null || text == "" || text.compareToIgnoreCase("Done") == 0) {
                statusLabel.setText(" ");
                return;
            }
            statusLabel.setText(" " + text);
        }
    }

    /**
     * Returns true without switching while a download runs. Returns false for the "" literal or
     * for a path equal to the current one ignoring case.
     */
    public final boolean switchToProject(String path, boolean showError) {
        if (project.running)
            return true;
        if (path == "")
            return false;
        if (project.projectPath.compareToIgnoreCase(path) == 0)
            return false;
        String oldPath = project.projectPath;
        // The current project is closed, with its save prompt, before the new one is tried, so a
        // failed open still leaves the old project closed.
        closeCurrentProject();
        if (!openProjectFile(path)) {
            // Only projectPath is restored after a failed open; the tree and views stay cleared by
            // the close.
            project.projectPath = oldPath;
            if (showError)
                showWarning("Cannot open project file\n" + path);
            return false;
        }
        updateMenuState();
        return true;
    }

    /**
     * Returns the first selected link or null; any exception from the tree also yields null, which
     * lets updateMenuState call this safely.
     */
    public final FileNode getFirstSelectedLink() {
        FileNode filenode = null;
        try {
            Vector vector = contentTreeView.getSelectedLinks();
            if (vector.size() > 0)
                filenode = (FileNode) vector.get(0);
        } catch (Exception exception) {
            filenode = null;
        }
        return filenode;
    }

    /**
     * Rebuilds the recent menu from settings.recentFiles. Each non-empty path becomes an item
     * whose label is shortened to 40 characters and whose action command is its index in the list.
     */
    static void rebuildRecentMenu(MainFrame frame) {
        frame.recentMenu.removeAll();
        // On platform 1 the old menu is removed and a new JMenu is inserted at the same position
        // in fileMenu.
        if (WCClass.getPlatform() == 1 && frame.fileMenu != null && frame.recentMenu != null) {
            int index = -1;
            for (int i = 0; i < frame.fileMenu.getItemCount(); i++) {
                if (frame.fileMenu.getItem(i) == frame.recentMenu) {
                    index = i;
                    break;
                }
            }
            if (index != -1) {
                frame.fileMenu.remove(index);
                frame.recentMenu = new JMenu("Open Recent");
                if (WCClass.getPlatform() != 1)
                    frame.recentMenu.setIcon(frame.emptyIcon);
                frame.fileMenu.add(frame.recentMenu, index);
            }
        }
        UrlPathResolver urlpathresolver = new UrlPathResolver();
        // Indexes count empty entries too, so commands stay aligned with settings. Example: ["a",
        // "", "c"] gives items with commands "0" and "2".
        for (int i = 0; i < frame.settings.recentFiles.size(); i++) {
            String path = frame.settings.getRecent(i);
            if (path.length() != 0) {
                String label = urlpathresolver.shortenPath(path, 40);
                JMenuItem item = new JMenuItem(label);
                item.addActionListener(new OpenRecentListener(frame));
                item.setActionCommand(Integer.toString(i));
                frame.recentMenu.add(item);
            }
        }
        // The separator and an enabled Clear Menu appear only when the list has entries; with
        // none, Clear Menu is shown disabled.
        if (frame.settings.recentFiles.size() > 0)
            frame.recentMenu.addSeparator();
        JMenuItem clearItem = new JMenuItem("Clear Menu");
        clearItem.setEnabled(frame.settings.recentFiles.size() > 0);
        clearItem.addActionListener(new ClearRecentListener(frame));
        frame.recentMenu.add(clearItem);
    }

    /**
     * The action command holds the index in the recent list, as set by rebuildRecentMenu; a
     * non-numeric command is ignored.
     */
    static void openRecentItem(MainFrame frame, ActionEvent event) {
        String command = event.getActionCommand();
        try {
            int index = Integer.parseInt(command);
            String path = frame.settings.getRecent(index);
            // The entry is removed before opening, so a failed open leaves it out of the list,
            // while a successful one adds the path again through openProjectFile.
            frame.settings.removeRecent(index);
            frame.openProjectFile(path);
            frame.updateMenuState();
        } catch (NumberFormatException e) {
        }
    }

    /**
     * Clears the stored list and every item, Clear Menu included, so the menu stays empty until
     * rebuildRecentMenu runs again.
     */
    static void clearRecentMenu(MainFrame frame) {
        frame.settings.recentFiles.removeAllElements();
        frame.recentMenu.removeAll();
    }

    /**
     * Builds the menus, toolbars, tabs and split pane. The constructor must first create the
     * buttons and panels and set project, since the steps here use all of them.
     */
    private void jbInit()
        throws Exception {
        // Must run first: the icon fields are read when menus and buttons are set up below.
        loadIcons();
        setIconImage(Toolkit.getDefaultToolkit().createImage(WCClass.getResourceUrl("main/icon.gif")));
        // The frame's content pane is used directly as a JPanel for the BorderLayout regions.
        contentPane = (JPanel) getContentPane();
        new TitledBorder("");
        BorderFactory.createEmptyBorder();
        contentPane.setLayout(borderLayout);
        ButtonHoverListener buttonhoverlistener = null;
        // Initial size of 600 by 500; exitApplication later stores the real bounds in settings.
        setSize(new Dimension(600, 500));
        updateTitle();
        fileMenu = new JMenu("File");
        // The File menu gets its own menu listener; Edit, Project, Window and Help share
        // EditMenuListener.
        fileMenu.addMenuListener(new MainMenuRefreshListener(this));
        newItem = new JMenuItem("New...");
        newItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        newItem.addActionListener(new NewProjectMenuListener(this));
        openItem = new JMenuItem("Open...");
        openItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        openItem.addActionListener(new OpenProjectMenuListener(this));
        closeItem = new JMenuItem("Close");
        closeItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_W, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        closeItem.addActionListener(new CloseProjectListener(this));
        saveItem = new JMenuItem("Save");
        saveItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        saveItem.addActionListener(new SaveProjectMenuListener(this));
        saveAsItem = new JMenuItem("Save As...");
        saveAsItem.addActionListener(new SaveProjectAsListener(this));
        printMenu = new JMenu("Print");
        printSiteItem = new JMenuItem("Print Website...");
        printSiteItem.addActionListener(new PrintWebsiteListener(this));
        printFolderItem = new JMenuItem("Print All Files in Folder...");
        printFolderItem.addActionListener(new PrintFolderListener(this));
        exitItem = new JMenuItem("Exit");
        exitItem.addActionListener(new ExitListener(this));
        recentMenu = new JMenu("Open Recent");
        editMenu = new JMenu("Edit");
        editMenu.addMenuListener(new EditMenuListener(this));
        cutItem = new JMenuItem("Cut");
        cutItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        cutItem.addActionListener(new CutListener(this));
        copyItem = new JMenuItem("Copy");
        copyItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        copyItem.addActionListener(new CopyListener(this));
        pasteItem = new JMenuItem("Paste");
        pasteItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        pasteItem.addActionListener(new PasteListener(this));
        optionsItem = new JMenuItem("VelnoBex Options...");
        optionsItem.addActionListener(new ProgramOptionsListener(this));
        projectMenu = new JMenu("Project");
        projectMenu.addMenuListener(new EditMenuListener(this));
        startDownloadItem = new JMenuItem("Start Download");
        startDownloadItem.addActionListener(new StartDownloadListener(this));
        stopDownloadItem = new JMenuItem("Stop Download");
        stopDownloadItem.addActionListener(new StopDownloadListener(this));
        pauseDownloadItem = new JMenuItem("Pause Download");
        pauseDownloadItem.addActionListener(new PauseDownloadListener(this));
        projectSettingsItem = new JMenuItem("Project Settings");
        projectSettingsItem.addActionListener(new ProjectSettingsMenuListener(this));
        addFilterItem = new JMenuItem("Add URL Filter...");
        // This listener is given the contents tree, not the frame.
        addFilterItem.addActionListener(new AddUrlFilterListener(contentTreeView));
        selectForDownloadItem = new JMenuItem("Select for next download");
        selectForDownloadItem.addActionListener(new SelectForDownloadListener(this));
        convertLinksItem = new JMenuItem("Convert Links");
        convertLinksItem.addActionListener(new ConvertLinksListener(this));
        windowMenu = new JMenu("Window");
        windowMenu.addMenuListener(new EditMenuListener(this));
        minimizeItem = new JMenuItem("Minimize Window");
        minimizeItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_M, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        minimizeItem.addActionListener(new MinimizeListener(this));
        helpMenu = new JMenu("Help");
        helpMenu.addMenuListener(new EditMenuListener(this));
        helpIndexItem = new JMenuItem(WCClass.getPlatform() != 1 ? "Help Index" : "VelnoBex Help");
        helpIndexItem.addActionListener(new HelpIndexListener(this));
        contactItem = new JMenuItem("Contact VelnoBex");
        contactItem.addActionListener(new ContactListener(this));
        velnoBexWebItem = new JMenuItem("VelnoBex on the Internet");
        velnoBexWebItem.addActionListener(new WebListener(this));
        registerItem = new JMenuItem("Register Online");
        registerItem.addActionListener(new RegisterListener(this));
        aboutItem = new JMenuItem("About...");
        aboutItem.addActionListener(new AboutListener(this));
        fileMenu.add(newItem);
        fileMenu.add(openItem);
        fileMenu.add(recentMenu);
        fileMenu.addSeparator();
        fileMenu.add(closeItem);
        fileMenu.add(saveItem);
        fileMenu.add(saveAsItem);
        fileMenu.addSeparator();
        fileMenu.add(printMenu);
        printMenu.add(printSiteItem);
        printMenu.add(printFolderItem);
        // On platform 1, Exit, Options and About are not placed in the menus, and the Close and
        // Save buttons are left off the toolbar further below.
        if (WCClass.getPlatform() != 1) {
            fileMenu.addSeparator();
            fileMenu.add(exitItem);
        }
        editMenu.add(cutItem);
        editMenu.add(copyItem);
        editMenu.add(pasteItem);
        if (WCClass.getPlatform() != 1) {
            editMenu.addSeparator();
            editMenu.add(optionsItem);
        }
        // Menu icons are set only on platforms other than 1, matching where loadIcons loads them;
        // emptyMenuIcon keeps text aligned on items without a picture.
        if (WCClass.getPlatform() != 1) {
            newItem.setIcon(newMenuIcon);
            openItem.setIcon(openMenuIcon);
            closeItem.setIcon(closeMenuIcon);
            saveItem.setIcon(saveMenuIcon);
            saveAsItem.setIcon(emptyMenuIcon);
            printMenu.setIcon(emptyMenuIcon);
            exitItem.setIcon(emptyMenuIcon);
            recentMenu.setIcon(emptyMenuIcon);
            cutItem.setIcon(cutIcon);
            copyItem.setIcon(copyIcon);
            pasteItem.setIcon(pasteIcon);
            optionsItem.setIcon(optionsMenuIcon);
            startDownloadItem.setIcon(startMenuIcon);
            stopDownloadItem.setIcon(stopMenuIcon);
            pauseDownloadItem.setIcon(pauseMenuIcon);
            projectSettingsItem.setIcon(projectSettingsMenuIcon);
            addFilterItem.setIcon(emptyMenuIcon);
            selectForDownloadItem.setIcon(emptyMenuIcon);
            convertLinksItem.setIcon(emptyMenuIcon);
            minimizeItem.setIcon(minimizeIcon);
            helpIndexItem.setIcon(helpIcon);
            contactItem.setIcon(emptyMenuIcon);
            velnoBexWebItem.setIcon(emptyMenuIcon);
            registerItem.setIcon(registerIcon);
            aboutItem.setIcon(aboutIcon);
        }
        projectMenu.add(startDownloadItem);
        projectMenu.add(pauseDownloadItem);
        projectMenu.add(stopDownloadItem);
        projectMenu.addSeparator();
        projectMenu.add(projectSettingsItem);
        projectMenu.addSeparator();
        projectMenu.add(addFilterItem);
        projectMenu.add(selectForDownloadItem);
        projectMenu.addSeparator();
        projectMenu.add(convertLinksItem);
        windowMenu.add(minimizeItem);
        helpMenu.add(helpIndexItem);
        helpMenu.addSeparator();
        helpMenu.add(contactItem);
        helpMenu.add(velnoBexWebItem);
        helpMenu.add(registerItem);
        if (WCClass.getPlatform() != 1) {
            helpMenu.addSeparator();
            helpMenu.add(aboutItem);
        }
        // Heavyweight popups let these menus draw over heavyweight components in the window, which
        // would otherwise cover lightweight popups.
        if (WCClass.getPlatform() != 1) {
            fileMenu.getPopupMenu().setLightWeightPopupEnabled(false);
            editMenu.getPopupMenu().setLightWeightPopupEnabled(false);
            projectMenu.getPopupMenu().setLightWeightPopupEnabled(false);
            windowMenu.getPopupMenu().setLightWeightPopupEnabled(false);
            helpMenu.getPopupMenu().setLightWeightPopupEnabled(false);
            recentMenu.getPopupMenu().setLightWeightPopupEnabled(false);
            printMenu.getPopupMenu().setLightWeightPopupEnabled(false);
        }
        menuBar.add(fileMenu);
        menuBar.add(editMenu);
        menuBar.add(projectMenu);
        menuBar.add(windowMenu);
        menuBar.add(helpMenu);
        setJMenuBar(menuBar);
        buttonhoverlistener = new ButtonHoverListener();
        // Both branches set the same sizes: icon-sized main buttons, 48 by 48 without an icon, and
        // 30 by 27 tree buttons.
        if (WCClass.getPlatform() != 1) {
            if (newIcon != null) {
                iconWidth = newIcon.getIconWidth();
                iconHeight = newIcon.getIconHeight();
            } else {
                iconWidth = 48;
                iconHeight = 48;
            }
            buttonWidth = 30;
        	buttonHeight = 27;
        } else {
            if (newIcon != null) {
                iconWidth = newIcon.getIconWidth();
                iconHeight = newIcon.getIconHeight();
            } else {
                iconWidth = 48;
                iconHeight = 48;
            }
            buttonWidth = 30;
        	buttonHeight = 27;
        }
        newButton.setIcon(newIcon);
        newButton.addActionListener(new NewProjectButtonListener(this));
        newButton.setMaximumSize(new Dimension(iconWidth, iconHeight));
        newButton.setMinimumSize(new Dimension(iconWidth, iconHeight));
        newButton.setPreferredSize(new Dimension(iconWidth, iconHeight));
        // Buttons do not take focus when clicked, so the permanent focus owner, and with it the
        // cut, copy and paste target, stays on the text component.
        newButton.setRequestFocusEnabled(false);
        newButton.setToolTipText("New Project");
        newButton.setBorderPainted(false);
        newButton.addMouseListener(buttonhoverlistener);
        openButton.setIcon(openIcon);
        openButton.addActionListener(new OpenProjectButtonListener(this));
        openButton.setMaximumSize(new Dimension(iconWidth, iconHeight));
        openButton.setMinimumSize(new Dimension(iconWidth, iconHeight));
        openButton.setPreferredSize(new Dimension(iconWidth, iconHeight));
        openButton.setRequestFocusEnabled(false);
        openButton.setToolTipText("Open Project");
        openButton.setBorderPainted(false);
        openButton.addMouseListener(buttonhoverlistener);
        closeButton.setIcon(closeIcon);
        closeButton.addActionListener(new CloseProjectListener(this));
        closeButton.setMaximumSize(new Dimension(iconWidth, iconHeight));
        closeButton.setMinimumSize(new Dimension(iconWidth, iconHeight));
        closeButton.setPreferredSize(new Dimension(iconWidth, iconHeight));
        closeButton.setRequestFocusEnabled(false);
        closeButton.setToolTipText("Close Project");
        closeButton.setBorderPainted(false);
        closeButton.addMouseListener(buttonhoverlistener);
        saveButton.setIcon(saveIcon);
        saveButton.addActionListener(new SaveProjectButtonListener(this));
        saveButton.setMaximumSize(new Dimension(iconWidth, iconHeight));
        saveButton.setMinimumSize(new Dimension(iconWidth, iconHeight));
        saveButton.setPreferredSize(new Dimension(iconWidth, iconHeight));
        saveButton.setRequestFocusEnabled(false);
        saveButton.setToolTipText("Save Project");
        saveButton.setBorderPainted(false);
        saveButton.addMouseListener(buttonhoverlistener);
        startButton.setIcon(startIcon);
        startButton.addActionListener(new StartDownloadButtonListener(this));
        startButton.setMaximumSize(new Dimension(iconWidth, iconHeight));
        startButton.setMinimumSize(new Dimension(iconWidth, iconHeight));
        startButton.setPreferredSize(new Dimension(iconWidth, iconHeight));
        startButton.setRequestFocusEnabled(false);
        startButton.setToolTipText("Start Download");
        startButton.setBorderPainted(false);
        startButton.addMouseListener(buttonhoverlistener);
        pauseButton.setIcon(pauseIcon);
        pauseButton.addActionListener(new PauseDownloadButtonListener(this));
        pauseButton.setMaximumSize(new Dimension(iconWidth, iconHeight));
        pauseButton.setMinimumSize(new Dimension(iconWidth, iconHeight));
        pauseButton.setPreferredSize(new Dimension(iconWidth, iconHeight));
        pauseButton.setRequestFocusEnabled(false);
        pauseButton.setToolTipText("Pause Download");
        pauseButton.setBorderPainted(false);
        pauseButton.addMouseListener(buttonhoverlistener);
        stopButton.setIcon(stopIcon);
        stopButton.addActionListener(new StopDownloadButtonListener(this));
        stopButton.setMaximumSize(new Dimension(iconWidth, iconHeight));
        stopButton.setMinimumSize(new Dimension(iconWidth, iconHeight));
        stopButton.setPreferredSize(new Dimension(iconWidth, iconHeight));
        stopButton.setRequestFocusEnabled(false);
        stopButton.setToolTipText("Stop Download");
        stopButton.setBorderPainted(false);
        stopButton.addMouseListener(buttonhoverlistener);
        projectSettingsButton.setIcon(projectSettingsIcon);
        projectSettingsButton.addActionListener(new ProjectSettingsButtonListener(this));
        projectSettingsButton.setMaximumSize(new Dimension(iconWidth, iconHeight));
        projectSettingsButton.setMinimumSize(new Dimension(iconWidth, iconHeight));
        projectSettingsButton.setPreferredSize(new Dimension(iconWidth, iconHeight));
        projectSettingsButton.setRequestFocusEnabled(false);
        projectSettingsButton.setToolTipText("Project Settings");
        projectSettingsButton.setBorderPainted(false);
        projectSettingsButton.addMouseListener(buttonhoverlistener);
        optionsButton.setIcon(optionsIcon);
        optionsButton.addActionListener(new ProgramOptionsButtonListener(this));
        optionsButton.setMaximumSize(new Dimension(iconWidth, iconHeight));
        optionsButton.setMinimumSize(new Dimension(iconWidth, iconHeight));
        optionsButton.setPreferredSize(new Dimension(iconWidth, iconHeight));
        optionsButton.setRequestFocusEnabled(false);
        if (WCClass.getPlatform() != 1)
            optionsButton.setToolTipText("VelnoBex Options");
        else
            optionsButton.setToolTipText("Preferences");
        optionsButton.setBorderPainted(false);
        optionsButton.addMouseListener(buttonhoverlistener);
        // The toggle has no hover listener and keeps its border, so its pressed state stays
        // visible.
        contentsToggle.setIcon(contentsIcon);
        contentsToggle.addActionListener(new ContentsToggleListener(this));
        contentsToggle.setMaximumSize(new Dimension(iconWidth, iconHeight));
        contentsToggle.setMinimumSize(new Dimension(iconWidth, iconHeight));
        contentsToggle.setPreferredSize(new Dimension(iconWidth, iconHeight));
        contentsToggle.setRequestFocusEnabled(false);
        contentsToggle.setToolTipText("Show / Hide Contents Tree");
        mainToolBar.setBorder(BorderFactory.createEtchedBorder());
        mainToolBar.add(newButton);
        mainToolBar.add(openButton);
        // Platform 1 omits Close and Save from the toolbar and doubles each separator.
        if (WCClass.getPlatform() != 1) {
            mainToolBar.add(closeButton);
            mainToolBar.add(saveButton);
        }
        mainToolBar.addSeparator();
        if (WCClass.getPlatform() == 1)
            mainToolBar.addSeparator();
        mainToolBar.add(startButton);
        mainToolBar.add(pauseButton);
        mainToolBar.add(stopButton);
        mainToolBar.addSeparator();
        if (WCClass.getPlatform() == 1)
            mainToolBar.addSeparator();
        mainToolBar.add(projectSettingsButton);
        mainToolBar.add(optionsButton);
        mainToolBar.addSeparator();
        if (WCClass.getPlatform() == 1)
            mainToolBar.addSeparator();
        mainToolBar.add(contentsToggle);
        statusLabel.setBorder(BorderFactory.createEtchedBorder());
        setStatusText("");
        // Safe only here: every menu item and button it enables already exists, and project was
        // set in the constructor.
        updateMenuState();
        contentPane.add(mainToolBar, "North");
        contentPane.add(statusLabel, "South");
        contentPane.add(splitPane, "Center");
        // Both tree panels stack vertically; the 0.0 alignments keep their children left-aligned
        // in the BoxLayout.
        projectsPanel.setLayout(new BoxLayout(projectsPanel, BoxLayout.Y_AXIS));
        projectTreeScroll.setAlignmentX(0.0F);
        projectsPanel.add(projectTreeScroll);
        contentsPanel.setLayout(new BoxLayout(contentsPanel, BoxLayout.Y_AXIS));
        treeToolBar.setAlignmentX(0.0F);
        buttonhoverlistener = new ButtonHoverListener();
        expandButton.setIcon(expandIcon);
        expandButton.addActionListener(new ExpandTreeListener(this));
        expandButton.setMaximumSize(new Dimension(buttonWidth, buttonHeight));
        expandButton.setMinimumSize(new Dimension(buttonWidth, buttonHeight));
        expandButton.setPreferredSize(new Dimension(buttonWidth, buttonHeight));
        expandButton.setRequestFocusEnabled(false);
        expandButton.setToolTipText("Expand Tree");
        expandButton.setBorderPainted(false);
        expandButton.addMouseListener(buttonhoverlistener);
        collapseButton.setIcon(collapseIcon);
        collapseButton.addActionListener(new CollapseTreeAction(this));
        collapseButton.setMaximumSize(new Dimension(buttonWidth, buttonHeight));
        collapseButton.setMinimumSize(new Dimension(buttonWidth, buttonHeight));
        collapseButton.setPreferredSize(new Dimension(buttonWidth, buttonHeight));
        collapseButton.setRequestFocusEnabled(false);
        collapseButton.setToolTipText("Collapse Tree");
        collapseButton.setBorderPainted(false);
        collapseButton.addMouseListener(buttonhoverlistener);
        rootButton.setIcon(rootIcon);
        rootButton.addActionListener(new TreeRootListener(this));
        rootButton.setMaximumSize(new Dimension(buttonWidth, buttonHeight));
        rootButton.setMinimumSize(new Dimension(buttonWidth, buttonHeight));
        rootButton.setPreferredSize(new Dimension(buttonWidth, buttonHeight));
        rootButton.setRequestFocusEnabled(false);
        rootButton.setToolTipText("Tree's Root");
        rootButton.setBorderPainted(false);
        rootButton.addMouseListener(buttonhoverlistener);
        propertiesButton.setIcon(propertiesIcon);
        propertiesButton.addActionListener(new NodePropertiesButtonListener(this));
        propertiesButton.setMaximumSize(new Dimension(buttonWidth, buttonHeight));
        propertiesButton.setMinimumSize(new Dimension(buttonWidth, buttonHeight));
        propertiesButton.setPreferredSize(new Dimension(buttonWidth, buttonHeight));
        propertiesButton.setRequestFocusEnabled(false);
        propertiesButton.setToolTipText("Node Properties");
        propertiesButton.setBorderPainted(false);
        propertiesButton.addMouseListener(buttonhoverlistener);
        treeToolBar.setBorder(BorderFactory.createEmptyBorder());
        treeToolBar.add(expandButton);
        treeToolBar.add(collapseButton);
        treeToolBar.add(rootButton);
        treeToolBar.addSeparator();
        treeToolBar.add(propertiesButton);
        // Fixed at four button widths, 4 × 30 = 120 by 27, so the tree toolbar does not stretch in
        // the vertical box.
        treeToolBar.setMaximumSize(new Dimension(4 * buttonWidth, buttonHeight));
        treeToolBar.setMinimumSize(new Dimension(4 * buttonWidth, buttonHeight));
        treeToolBar.setPreferredSize(new Dimension(4 * buttonWidth, buttonHeight));
        contentsPanel.add(treeToolBar);
        contentTreeScroll.setAlignmentX(0.0F);
        contentsPanel.add(contentTreeScroll);
        // Leaves the log empty and read-only before it is shown in the Log File tab.
        clearLog();
        logScroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        logScroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
        if (WCClass.getPlatform() != 1)
        	contentTabs.setTabPlacement(JTabbedPane.BOTTOM);
        else
        	contentTabs.setTabPlacement(JTabbedPane.TOP);
        // setIconAt uses positions 0, 1 and 2, so the tabs must be added in this order.
        contentTabs.add(projectsPanel, "Projects");
        contentTabs.setIconAt(0, new ImageIcon(WCClass.getResourceUrl("tabs/projects.gif")));
        contentTabs.add(contentsPanel, "Contents");
        contentTabs.setIconAt(1, new ImageIcon(WCClass.getResourceUrl("tabs/contents.gif")));
        contentTabs.add(logScroll, "Log File");
        contentTabs.setIconAt(2, new ImageIcon(WCClass.getResourceUrl("tabs/log_file.gif")));
        browserScroll.setBorder(BorderFactory.createEmptyBorder());
        browserScroll.setViewportView(browserPane);
        browserScroll.setAutoscrolls(false);
        // Only the last layout and add take effect: adding browserScroll again to the same panel
        // removes it first, so the panel ends with one child under a vertical BoxLayout.
        browserPanel.setLayout(new BorderLayout());
        browserPanel.add(browserScroll, "Center");
        browserPanel.setLayout(new BoxLayout(browserPanel, BoxLayout.Y_AXIS));
        browserPanel.add(browserScroll, null);
        downloadScroll.setBorder(BorderFactory.createEmptyBorder());
        downloadScroll.setViewportView(downloadInfo);
        downloadPanel.setLayout(new BoxLayout(downloadPanel, BoxLayout.Y_AXIS));
        downloadPanel.add(downloadScroll, null);
        if (WCClass.getPlatform() != 1)
        	browserTabs.setTabPlacement(JTabbedPane.BOTTOM);
        else
        	browserTabs.setTabPlacement(JTabbedPane.TOP);
        // Tab 0 is Browser and tab 1 is Download Info; the print, convert and start actions rely
        // on index 1 being Download Info.
        browserTabs.add(browserPanel, "Browser");
        browserTabs.setIconAt(0, new ImageIcon(WCClass.getResourceUrl("tabs/browser.gif")));
        browserTabs.add(downloadPanel, "Download Info");
        browserTabs.setIconAt(1, new ImageIcon(WCClass.getResourceUrl("tabs/download.gif")));
        // Contents tabs go on the left and browser tabs on the right, with the divider starting at
        // 250 pixels.
        splitPane.add(contentTabs, "left");
        splitPane.add(browserTabs, "right");
        splitPane.setDividerLocation(250);
        // Called last, after the browser pane is placed in its scroll pane, with true so the
        // startup rules in openWelcomePage apply.
        openWelcomePage(true);
    }
}
