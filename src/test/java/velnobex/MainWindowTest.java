/*
 * Exercises the main window's menus and toolbar on the one shared window that Gui.app starts,
 * against a small HTML site that each test serves on a free local port. Each test builds projects
 * in its own temporary folder through the same dialogs and file chooser a user sees. It then
 * checks files on disk, the window title, the Projects tree, the Download Info fields, the log and
 * the clipboard. Actions are queued rather than run in place, because many open modal dialogs, and
 * the test thread then polls for their effect. After each test any held request is released, the
 * download is awaited and the project is closed unsaved, so the next test starts with no project.
 */
package velnobex;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.*;
import java.awt.datatransfer.*;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.*;
import java.util.*;
import java.util.List;
import java.util.concurrent.*;

import javax.swing.*;
import javax.swing.tree.*;

import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

/** The main window's menu items and toolbar buttons, driven as a user drives them. */
@Timeout(180)
class MainWindowTest {

    /**
     * A fresh folder for each test: project files, their downloads under out, and Save As copies
     * all go here, so no test sees another's files.
     */
    @TempDir Path tmp;
    MainFrame f;
    HttpServer server;
    /**
     * The auto-save option as found before the test; tests change it, and the after-each step puts
     * it back because the window and its settings outlive this test.
     */
    boolean autoSave;
    /**
     * slow starts at count 0, so slow.html is answered at once unless a test swaps in a latch of
     * count 1. asked opens when the server first receives that request.
     */
    CountDownLatch slow = new CountDownLatch(0), asked = new CountDownLatch(1);

    @BeforeEach
    void start() throws Exception {
        // Reuses the running window, back on the welcome page and focused.
        f = Gui.app();
        autoSave = f.settings.autoSave;
        // Port 0 lets the system pick a free port; url() reads it back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", x -> {
            String p = x.getRequestURI().getPath();
            // Holding this response keeps one file of the download in progress, so pause and stop
            // can be seen while it runs. An interrupt just lets the response go out.
            if (p.equals("/slow.html"))
                try { asked.countDown(); slow.await(20, TimeUnit.SECONDS); } catch (InterruptedException e) { }
            // The root links to a.html by absolute address and to slow.html by relative address,
            // and every other path links back to the root. A download therefore finds three pages:
            // the root, a.html and slow.html.
            byte[] b = (p.equals("/") ? "<a href=\"" + url() + "a.html\">a</a> <a href=\"slow.html\">s</a>" : "<a href=\"/\">home</a>").getBytes();
            x.getResponseHeaders().add("Content-Type", "text/html");
            // The length is the byte count, which equals the text length here because all of it is
            // ASCII.
            x.sendResponseHeaders(200, b.length);
            x.getResponseBody().write(b);
            x.close();
        });
        server.start();
    }

    @AfterEach
    void closeProject() throws Exception {
        // Opens the latch so a download held on slow.html can finish instead of waiting out the
        // server's 20 s.
        slow.countDown();
        Gui.waitUntil(() -> !pm().running, 30000);
        // Clearing dirty first keeps closeProjectAction from asking to save (the Close test shows
        // it asks for a dirty project), since a modal question here would have no one to answer
        // it.
        Gui.edt(() -> { pm().dirty = false; f.closeProjectAction(); f.settings.autoSave = autoSave; });
        server.stop(0);
    }

    /**
     * The address ends in a slash, so url() + "a.html" is the page's address.
     */
    String url() { return "http://127.0.0.1:" + server.getAddress().getPort() + "/"; }

    /**
     * The open project's ProjectManager, read from the Projects tree on each call.
     */
    ProjectManager pm() { return Gui.find(f.getContentPane(), ProjectTree.class, t -> true).currentProject; }

    /** A menu item, after opening its menus as a user does (which refreshes the items' states). */
    JMenuItem item(String... path) throws Exception {
        return Gui.edt(() -> {
            // Only the top menus are children of the bar, so path[0] is matched among them; each
            // later name is looked up in the popup of the menu found before it.
            JMenuItem it = Gui.find(f.getJMenuBar(), JMenu.class, m -> m.getText().equals(path[0]));
            // Selecting and then deselecting each menu along the path runs its listeners as
            // opening it would, but leaves no popup showing. An intermediate name that is not a
            // JMenu fails with ClassCastException.
            for (String p : List.of(path).subList(1, path.length)) {
                ((JMenu) it).setSelected(true);
                ((JMenu) it).setSelected(false);
                it = Gui.find(((JMenu) it).getPopupMenu(), JMenuItem.class, x -> p.equals(x.getText()));
            }
            // With one name the JMenu itself is returned; an unknown name yields null, which fails
            // on first use.
            return it;
        });
    }

    /**
     * Finds a toolbar button by its tool tip anywhere in the content pane; null if none has it.
     */
    AbstractButton tool(String tip) {
        return Gui.find(f.getContentPane(), AbstractButton.class, b -> tip.equals(b.getToolTipText()));
    }

    /** Chooses a menu item with the mouse: the press opens the menu, which takes the focus to the root pane for a
     *  while, and the release on the item closes it and runs the item's action. */
    void choose(String menu, String item) throws Exception {
        JMenu m = Gui.find(f.getJMenuBar(), JMenu.class, x -> x.getText().equals(menu));
        // A synthetic left-button press at (2,2) on the menu title opens its popup.
        Gui.edt(() -> m.dispatchEvent(new MouseEvent(m, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, 2, 2, 1,
                false, MouseEvent.BUTTON1)));
        // Waiting for the root pane to hold the focus confirms that the press has opened the menu
        // before the release is sent.
        Gui.waitUntil(() -> Gui.edt(() -> f.getFocusOwner() == f.getRootPane()), 5000);
        JMenuItem it = Gui.find(m.getPopupMenu(), JMenuItem.class, x -> item.equals(x.getText()));
        // The release carries no button mask because the button is already up; sent to the item on
        // the EDT, it runs the item's action.
        Gui.edt(() -> it.dispatchEvent(new MouseEvent(it, MouseEvent.MOUSE_RELEASED, 0, 0, 2, 2, 1, false,
                MouseEvent.BUTTON1)));
    }

    /** Clicks once enabled (the menu states follow the action that ran before on the EDT). */
    void press(AbstractButton b) throws Exception {
        // Fails with AssertionError if the button stays disabled for 5 s.
        Gui.waitUntil(b::isEnabled, 5000);
        // The click is queued, not run here, so press returns before the action and a modal dialog
        // it opens does not block the test thread.
        Gui.later(b::doClick);
    }

    /** The text field after a label in its row, or null. */
    static JTextField field(Container c, String label) {
        JLabel l = Gui.find(c, JLabel.class, x -> label.equals(x.getText()));
        if (l == null)
            return null;
        // The label's siblings in its parent stand for its row. The first text field from the
        // label's position onward is returned, so a row with no field after the label gives null.
        List<Component> row = List.of(l.getParent().getComponents());
        return (JTextField) row.stream().skip(row.indexOf(l)).filter(x -> x instanceof JTextField).findFirst().orElse(null);
    }

    /** Types into the field after a label, if shown (the key release updates the dialog's buttons). */
    static void type(Container c, String label, String text) {
        JTextField t = field(c, label);
        if (t != null) {
            t.setText(text);
            // setText alone fires no key events; the synthetic release is addressed to the field
            // itself.
            t.dispatchEvent(new KeyEvent(t, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_A, 'a'));
        }
    }

    /** A field of the Download Info panel. */
    String status(String label) throws Exception {
        // Throws NullPointerException if the panel shows no such label.
        return Gui.edt(() -> field(f.getContentPane(), label).getText());
    }

    /** New with the wizard off: the Project Settings dialog, then the save chooser. */
    File newProject(String title, AbstractButton newButton) throws Exception {
        File wcj = tmp.resolve(title + ".wcj").toFile();
        // Clearing the lowest bit of wizardFlags makes New skip the wizard.
        Gui.edt(() -> { f.settings.wizardFlags &= ~1; });
        press(newButton);
        ProjectSettingsDialog d = Gui.dialog(ProjectSettingsDialog.class);
        Gui.edt(() -> {
            type(d, "Title:", title);
            type(d, "URL:", url());
            // Downloads go to tmp/out, where the link-conversion test reads default.htm.
            d.generalPage.directoryField.setText(tmp.resolve("out").toString());
        });
        // The queued OK opens the save chooser, which Gui.choose then answers.
        Gui.click(d, "OK");
        Gui.choose(wcj);
        // The project counts as made once its file is on disk, the open project is that file and
        // the Projects tree lists it.
        Gui.waitUntil(() -> wcj.exists() && wcj.getPath().equals(pm().projectPath) && listed(title, wcj), 10000);
        return wcj;
    }

    /** Whether the Projects tree lists the project file under the title. */
    boolean listed(String title, File wcj) throws Exception {
        // Walks the whole Projects tree depth first. A project node keeps its file path in
        // comment, so both the title and the path must match.
        return Gui.edt(() -> Collections.list(((DefaultMutableTreeNode) Gui.find(f.getContentPane(), ProjectTree.class,
                x -> true).getModel().getRoot()).depthFirstEnumeration()).stream().anyMatch(n -> ((DefaultMutableTreeNode) n)
                .getUserObject() instanceof DownloadNode d && title.equals(d.label) && wcj.getPath().equals(d.comment)));
    }

    /** Clicks and waits for the firefox stand-in to record one more address; returns it. */
    String opened(AbstractButton b) throws Exception {
        // Each opened address adds one line to the log file named by this environment variable; if
        // the variable is unset, Path.of fails.
        Path log = Path.of(System.getenv("FIREFOX_STANDIN_LOG"));
        // Lines already present are counted first, so index n is the first line this press adds; a
        // missing file counts as 0.
        int n = Files.exists(log) ? Files.readAllLines(log).size() : 0;
        press(b);
        Gui.waitUntil(() -> Files.exists(log) && Files.readAllLines(log).size() > n, 10000);
        return Files.readAllLines(log).get(n);
    }

    /** (File › New with the wizard: DialogsTest.) */
    @Test
    void fileNewAndToolbarNewWithoutTheWizardOpenProjectSettingsThenSaveAndListTheProject() throws Exception {
        // Covers both ways to start a project: the File menu item and the toolbar button.
        File first = newProject("First Site", item("File", "New..."));
        newProject("Second Site", tool("New Project"));
        // The window title follows the project opened last.
        assertTrue(f.getTitle().endsWith("Second Site"));
        assertTrue(listed("First Site", first), "both projects listed");
    }

    void rename(AbstractButton settings, String title) throws Exception {
        press(settings);
        ProjectSettingsDialog d = Gui.dialog(ProjectSettingsDialog.class);
        Gui.edt(() -> type(d, "Title:", title));
        Gui.click(d, "OK");
        // Waiting for dirty as well as the title confirms the change counts as unsaved.
        Gui.waitUntil(() -> f.getTitle().endsWith(title) && pm().dirty, 10000);
    }

    @Test
    void closeAsksToSaveAndOpenRecentSaveAsSaveAndAutoSaveKeepTheProject() throws Exception {
        File wcj = newProject("Round Trip", tool("New Project")), copy = tmp.resolve("copy.wcj").toFile();
        // Save As writes copy.wcj, but the open project keeps its original path.
        press(item("File", "Save As..."));
        Gui.choose(copy);
        Gui.waitUntil(copy::exists, 10000);
        assertEquals(wcj.getPath(), pm().projectPath, "Save As writes a copy");

        // With auto-save off, closing a renamed project asks first; answering Yes saves it, which
        // is why it reopens as Renamed.
        Gui.edt(() -> { f.settings.autoSave = false; });
        rename(item("Project", "Project Settings"), "Renamed");
        press(tool("Close Project"));
        Gui.click(Gui.dialog("VelnoBex"), "Yes");
        Gui.waitUntil(() -> !pm().hasProject, 10000);
        // With no project open, File › Close is disabled.
        assertFalse(item("File", "Close").isEnabled());
        press(item("File", "Open..."));
        Gui.choose(wcj);
        Gui.waitUntil(() -> f.getTitle().endsWith("Renamed") && pm().hasProject, 10000);

        rename(tool("Project Settings"), "Saved");
        press(tool("Save Project"));
        Gui.waitUntil(() -> !pm().dirty, 10000);
        press(item("File", "Close"));
        Gui.waitUntil(() -> !pm().hasProject, 10000);
        assertEquals(wcj.getPath(), f.settings.getRecent(0));
        // Opening File › Open Recent refreshes its items before the first one is pressed.
        item("File", "Open Recent");
        press(Gui.edt(() -> f.recentMenu.getItem(0)));
        Gui.waitUntil(() -> f.getTitle().endsWith("Saved") && pm().hasProject, 10000);

        Gui.edt(() -> { f.settings.autoSave = true; });
        rename(item("Project", "Project Settings"), "Auto");
        press(item("File", "Close"));
        Gui.waitUntil(() -> !pm().hasProject, 10000);
        // Clear Menu empties the recent list and is then disabled itself.
        press(item("File", "Open Recent", "Clear Menu"));
        Gui.waitUntil(() -> f.settings.recentFiles.isEmpty(), 5000);
        assertFalse(item("File", "Open Recent", "Clear Menu").isEnabled());
        // The recent list is now empty, so the project is reopened directly; its title proves the
        // rename reached disk through auto-save alone.
        Gui.edt(() -> f.openProjectFile(wcj.getPath()));
        assertTrue(f.getTitle().endsWith("Auto"), "auto-saved on Close");
    }

    @Test
    void startPauseResumeStopAndRestartWithTheDownloadTypeChoiceShowInLogStatusAndTable() throws Exception {
        // Holds slow.html so the download keeps running until the latch opens.
        slow = new CountDownLatch(1);
        newProject("Slow Site", tool("New Project"));
        press(item("Project", "Start Download"));
        // Returns once the server has received the slow.html request.
        assertTrue(asked.await(20, TimeUnit.SECONDS));
        // Waits for a file-table row with a.html in column 0 and Done in column 2, so one file has
        // finished while slow.html still hangs.
        Gui.waitUntil(() -> Gui.edt(() -> {
            JTable t = Gui.find(f.getContentPane(), FileTable.class, x -> true);
            for (int r = 0; r < t.getRowCount(); r++)
                if (String.valueOf(t.getValueAt(r, 0)).endsWith("/a.html") && "Done".equals(t.getValueAt(r, 2)))
                    return true;
            return false;
        }), 20000);
        assertTrue(f.logArea.getText().contains("Download is Started"));
        // Found counts at least the root, a.html and slow.html.
        assertTrue(Integer.parseInt(status("Found")) >= 3, status("Found"));
        press(tool("Pause Download"));
        Gui.waitUntil(() -> pm().paused && status("Download Status").equals("Paused..."), 5000);
        // While paused, Start is offered and Pause is not.
        assertTrue(item("Project", "Start Download").isEnabled());
        assertFalse(item("Project", "Pause Download").isEnabled());
        press(tool("Start Download"));
        Gui.waitUntil(() -> !pm().paused && status("Download Status").equals("Downloading..."), 5000);
        press(item("Project", "Stop Download"));
        // Stop only requests the end while slow.html is held; opening the latch lets the engine
        // finish and report Stopped.
        Gui.waitUntil(() -> pm().stopRequested && status("Download Status").equals("Stopping..."), 5000);
        slow.countDown();
        Gui.waitUntil(() -> !pm().running && status("Download Status").equals("Stopped")
                && f.logArea.getText().contains("Download is Stopped"), 20000);

        press(tool("Start Download"));
        // A second start on the same project first asks for the download type.
        Gui.click(Gui.dialog(DownloadTypeDialog.class), "Start Download");
        Gui.click(Gui.dialog("VelnoBex"), "Cancel"); // no link conversion now
        Gui.waitUntil(() -> !pm().running && status("Download Status").equals("Completed")
                && f.logArea.getText().contains("Download is Completed"), 20000);
        assertTrue(Integer.parseInt(status("Processed")) >= 3, status("Processed"));
    }

    /** Selects the file's node in the Contents tree; returns its path. */
    TreePath select(String name) throws Exception {
        return Gui.edt(() -> {
            // Breadth-first search of the Contents tree for a file node whose path ends with name,
            // skipping nodes of kind 1; orElseThrow fails the test if none matches.
            TreePath p = new TreePath(((DefaultMutableTreeNode) Collections.list(f.contentTreeView.getRootNode().breadthFirstEnumeration())
                    .stream().filter(n -> ((DefaultMutableTreeNode) n).getUserObject() instanceof TopicItem t && t.node != null
                            && t.node.kind != 1 && t.node.path.endsWith(name)).findFirst().orElseThrow()).getPath());
            // The Print, Select for next download and Node Properties actions later act on this
            // selection.
            f.contentTreeView.setSelectionPath(p);
            return p;
        });
    }

    /** (Add URL Filter and the contents toolbar's Expand/Collapse/Root: DialogsTest, TreesTest.) */
    @Test
    void convertLinksPrintSelectForNextDownloadAndNodePropertiesWorkOnTheDownloadedSite() throws Exception {
        newProject("Local Site", tool("New Project"));
        press(item("Project", "Start Download"));
        Gui.click(Gui.dialog("VelnoBex"), "Cancel");
        Gui.waitUntil(() -> !pm().running && status("Download Status").equals("Completed"), 20000);
        Path start = tmp.resolve("out/default.htm");
        // Before conversion the downloaded start page holds a.html's absolute address; after
        // Convert Links the link is relative.
        assertTrue(Files.readString(start).contains(url() + "a.html"));
        press(item("Project", "Convert Links"));
        Gui.waitUntil(() -> Files.readString(start).contains("href=\"a.html\""), 20000);

        String printed = opened(item("File", "Print", "Print Website..."));
        assertTrue(printed.matches("file:///.*\\.htm"), printed);
        assertTrue(Files.readString(Path.of(printed.substring("file://".length()))).contains("window.print()"));
        TreePath ap = select("a.html");
        assertTrue(opened(item("File", "Print", "Print All Files in Folder...")).matches("file:///.*\\.htm"));

        FileNode a = ((TopicItem) ((DefaultMutableTreeNode) ap.getLastPathComponent()).getUserObject()).node;
        int low = a.getIndexLow();
        press(item("Project", "Select for next download"));
        // Waits for the low index to flip, e.g. from 0 to 1 when low was 0.
        Gui.waitUntil(() -> a.getIndexLow() == 1 - low, 5000);

        press(tool("Node Properties"));
        LinkPropertiesDialog props = Gui.dialog(LinkPropertiesDialog.class);
        // The dialog describes the a.html node selected above.
        assertTrue(Gui.edt(() -> field(props, "URL:").getText()).endsWith("/a.html"));
        Gui.click(props, "Close");
        Gui.waitUntil(() -> !props.isShowing(), 5000);
    }

    @Test
    void editWindowHelpAndToolbarItemsDoWhatTheirLabelsSay() throws Exception {
        // Cut/Copy/Paste on the focused text field (the browser address), enabled by selection and clipboard
        JTextField text = Gui.edt(() -> (JTextField) f.browserPane.urlBox.getEditor().getEditorComponent());
        // Keeps raising the window and focusing the address field until the field is the focus
        // owner, since the Edit items act on the focused component.
        Gui.waitUntil(() -> Gui.edt(() -> { f.toFront(); text.requestFocus(); return text.isFocusOwner(); }), 10000);
        Clipboard clip = Toolkit.getDefaultToolkit().getSystemClipboard();
        // Selecting 0 to 6 marks "hello " with its trailing space.
        Gui.edt(() -> { text.setText("hello world"); text.select(0, 6); });
        choose("Edit", "Copy");
        Gui.waitUntil(() -> "hello ".equals(Gui.edt(() -> clip.getData(DataFlavor.stringFlavor))), 5000);
        // Choosing a menu moves the focus to the root pane for a while, so each next action waits
        // for the field to get it back.
        Gui.waitUntil(text::isFocusOwner, 5000);
        choose("Edit", "Cut");
        Gui.waitUntil(() -> Gui.edt(() -> text.getText()).equals("world"), 5000);
        Gui.waitUntil(text::isFocusOwner, 5000);
        // Caret 5 is the end of "world", so pasting gives "worldhello ".
        Gui.edt(() -> text.setCaretPosition(5));
        choose("Edit", "Paste");
        Gui.waitUntil(() -> Gui.edt(() -> text.getText()).equals("worldhello "), 5000);
        // With no selection and an empty string on the clipboard, Copy and Paste are expected to
        // be disabled.
        Gui.edt(() -> { text.select(0, 0); clip.setContents(new StringSelection(""), null); });
        assertFalse(item("Edit", "Copy").isEnabled());
        assertFalse(item("Edit", "Paste").isEnabled());

        // toolbar Options opens the program options; Cancel drops a change (menu and OK: DialogsTest)
        press(tool("VelnoBex Options"));
        AppSettings o = Gui.dialog(AppSettings.class);
        // Toggles the auto-save check box directly; Cancel must then leave the setting as it was
        // at the test's start.
        Gui.edt(() -> Gui.button(o, "Save Project changes automatically").doClick());
        Gui.click(o, "Cancel");
        Gui.waitUntil(() -> !o.isShowing(), 5000);
        assertEquals(autoSave, f.settings.autoSave);

        AbstractButton contents = tool("Show / Hide Contents Tree");
        // Two presses test both states and leave the tree as found: selected puts the divider at
        // the saved splitPosition, unselected leaves it below 10 pixels.
        for (int i = 0; i < 2; i++) {
            press(contents);
            Gui.waitUntil(() -> Gui.edt(() -> {
                int at = Gui.find(f.getContentPane(), JSplitPane.class, x -> true).getDividerLocation();
                return contents.isSelected() ? at == f.settings.splitPosition : at < 10;
            }), 5000);
        }

        press(item("Window", "Minimize Window"));
        Gui.waitUntil(() -> f.getState() == Frame.ICONIFIED, 5000);
        // Restores the window, which later tests need on screen.
        Gui.edt(() -> f.setState(Frame.NORMAL));

        // Each Help item opens an address: the first the local help index, the others fixed web
        // addresses.
        assertTrue(opened(item("Help", "Help Index")).matches("file:.*help/index\\.html"));
        assertEquals("http://www.acmetools.example", opened(item("Help", "Contact VelnoBex")));
        assertEquals("http://www.acmetools.example", opened(item("Help", "VelnoBex on the Internet")));
        assertEquals("http://www.vendor.example/buy/index.html", opened(item("Help", "Register Online")));
    }
}
