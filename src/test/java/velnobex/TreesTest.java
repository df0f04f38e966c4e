/*
 * Drives the Contents tree, Projects tree, browser panel and Download Info panel of the shared
 * window against a local site served on a free port. Projects are built and saved directly through
 * ProjectManager, then opened in the window. Downloads run through the window's own start action,
 * and the tests wait on the manager's running, paused and stopRequested flags. The window, trees
 * and server live in static fields for the whole class, and each test ends by releasing held
 * pages, closing any leftover dialog or popup and closing the project. Pages whose path contains
 * "slow" hold their body until gate opens, which keeps a download running as long as a test needs.
 */
package velnobex;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.*;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Path;
import java.util.*;
import java.util.List;
import java.util.concurrent.*;

import javax.swing.*;
import javax.swing.event.HyperlinkEvent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

/** Contents tree, Projects tree, browser panel and download table of the running window. */
@Timeout(120)
class TreesTest {

    static HttpServer server;
    static String base;
    /**
     * volatile because tests swap in a new latch that the server's pool threads must see.
     */
    static volatile CountDownLatch gate = new CountDownLatch(0); // holds the body of pages named "slow"
    /**
     * Requests per path, counted on the server's pool threads, hence a concurrent map; the Refresh
     * check reads it.
     */
    static final Map<String, Integer> hits = new ConcurrentHashMap<>();
    static MainFrame f;
    static LinkTree lt;
    static ProjectTree pt;
    static ProjectManager pm;
    /**
     * A new folder per test for project files and downloads.
     */
    @TempDir
    Path dir;

    @BeforeAll
    static void start() throws Exception {
        f = Gui.app();
        lt = f.contentTreeView;
        pt = Gui.find(f.getContentPane(), ProjectTree.class, t -> true);
        pm = pt.currentProject;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A pool lets other requests be served while a slow page is held; with the default
        // executor, one held handler would stall them all.
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", ex -> {
            String p = ex.getRequestURI().getPath();
            hits.merge(p, 1, Integer::sum);
            // /site/ links to a.html, pic.png and missing.html, which gets a 404; a.html links
            // back to ./.
            String page = switch (p) {
                case "/site/" -> "<a href=\"a.html\">Second page</a><img src=\"pic.png\"><a href=\"missing.html\">x</a>";
                case "/site/a.html" -> "<html>Page A <a href=\"./\">back</a></html>";
                case "/site/pic.png" -> "PNG";
                case "/two/" -> "<a href=\"slow1.html\">1</a><a href=\"slow2.html\">2</a>";
                case "/two/slow1.html", "/two/slow2.html", "/run/slow.html" -> "<html>slow</html>";
                default -> null;
            };
            ex.getResponseHeaders().set("Content-Type", p.endsWith(".png") ? "image/png" : "text/html");
            // Headers go out before the gate wait, so a slow file shows as started while its body
            // is held. A 404 sends length -1, meaning no body; a page's length equals its byte
            // count as it is ASCII.
            ex.sendResponseHeaders(page == null ? 404 : 200, page == null ? -1 : page.length());
            try {
                if (p.contains("slow"))
                    gate.await();
            } catch (InterruptedException e) {
            }
            if (page != null)
                ex.getResponseBody().write(page.getBytes());
            ex.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @AfterAll
    static void stop() {
        server.stop(0);
    }

    @AfterEach
    void closeProject() throws Exception {
        // Releases any held page so the download can end before the project closes.
        gate.countDown();
        Gui.waitUntil(() -> !pm.running, 30000);
        Gui.edt(() -> {
            // Disposes dialogs and hides popups a failing test may have left open, so they cannot
            // stall the next test.
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isShowing())
                    w.dispose();
            lt.popupMenu.setVisible(false);
            pt.popupMenu.setVisible(false);
            // Clearing dirty keeps the close from asking to save.
            pm.dirty = false;
            f.closeProjectAction();
        });
    }

    /** Saves a project for the start address and opens it in the window as the Projects tree does. */
    String open(String title, String start, int workers) throws Exception {
        // A separate ProjectManager builds and writes the project file; the window's own manager
        // then opens it through switchToProject, which must return true.
        ProjectManager p = new ProjectManager();
        p.project.description = title;
        p.newProject();
        // patterns[0] holds the start address; maxConnections takes the worker count, which the
        // two-worker panel test relies on.
        p.project.patterns[0] = base + start;
        p.project.downloadFolder = dir.resolve("out").toString();
        p.project.maxConnections = workers;
        p.project.linkConversion = 0;
        String wcj = dir.resolve(title + ".wcj").toString();
        assertTrue(p.saveProject(wcj));
        assertTrue(Gui.edt(() -> f.switchToProject(wcj, true)));
        return wcj;
    }

    void download() throws Exception {
        Gui.edt(f::startDownload);
        // Waits until siteCount reaches 2 and the download has ended, then saves the project
        // through the window.
        Gui.waitUntil(() -> pm.project.siteCount == 2 && !pm.running, 30000);
        Gui.edt(() -> f.saveProjectAction());
    }

    static DefaultMutableTreeNode node(String url) {
        // Depth-first over the Contents tree, taking every node's user object as a TopicItem;
        // returns the first node whose file path is base + url, or null.
        for (Object o : Collections.list(lt.getRootNode().depthFirstEnumeration())) {
            FileNode n = ((TopicItem) ((DefaultMutableTreeNode) o).getUserObject()).node;
            if (n != null && (base + url).equals(n.path))
                return (DefaultMutableTreeNode) o;
        }
        return null;
    }

    static DefaultMutableTreeNode projectNode(String label) {
        // The first Projects-tree node with the label, folders included; null if none.
        for (Object o : Collections.list(((DefaultMutableTreeNode) pt.getModel().getRoot()).depthFirstEnumeration()))
            if (((DownloadNode) ((DefaultMutableTreeNode) o).getUserObject()).label.equals(label))
                return (DefaultMutableTreeNode) o;
        return null;
    }

    static void select(JTree t, DefaultMutableTreeNode n) throws Exception {
        Gui.edt(() -> {
            // Shows the tab that holds the tree first: Contents is tab 1, Projects tab 0.
            f.contentTabs.setSelectedIndex(t == lt ? 1 : 0);
            t.setSelectionPath(new TreePath(n.getPath()));
        });
    }

    /** The file name of the icon the tree's renderer shows for a node. */
    static String icon(JTree t, DefaultMutableTreeNode n) throws Exception {
        return Gui.edt(() -> {
            TreePath p = new TreePath(n.getPath());
            // Asks the renderer for the component as the row would draw unselected and unfocused,
            // so the icon reflects the node's state only.
            JLabel c = (JLabel) t.getCellRenderer().getTreeCellRendererComponent(t, n, false, t.isExpanded(p),
                    n.isLeaf(), t.getRowForPath(p), false);
            // The icon's description holds its resource path; the part after the last slash, the
            // file name, is returned.
            String d = ((ImageIcon) c.getIcon()).getDescription();
            return d.substring(d.lastIndexOf('/') + 1);
        });
    }

    /** A mouse event on the selected row: a right-button press (popup trigger) or a double click. */
    static void mouse(JTree t, boolean popup) throws Exception {
        Gui.edt(() -> {
            // Expanding the ancestors first keeps getPathBounds from returning null for a hidden
            // row.
            t.makeVisible(t.getSelectionPath());
            Rectangle r = t.getPathBounds(t.getSelectionPath());
            // Two pixels inside the row: either a BUTTON3 press marked as popup trigger with click
            // count 1, or a BUTTON1 click with count 2.
            t.dispatchEvent(new MouseEvent(t, popup ? MouseEvent.MOUSE_PRESSED : MouseEvent.MOUSE_CLICKED, 0, 0,
                    r.x + 2, r.y + 2, popup ? 1 : 2, popup, popup ? MouseEvent.BUTTON3 : MouseEvent.BUTTON1));
        });
    }

    /** Right-clicks the selected row and clicks an item of the popup that shows. */
    static void popup(JTree t, String item) throws Exception {
        JPopupMenu menu = t == lt ? lt.popupMenu : pt.popupMenu;
        mouse(t, true);
        JMenuItem mi = Gui.find(menu, JMenuItem.class, x -> item.equals(x.getText()));
        // The tree shows its popup while handling the dispatched press, so it is already visible
        // when mouse returns.
        assertTrue(menu.isVisible());
        assertTrue(mi.isEnabled(), item);
        // Hides the popup before the item runs, then queues the click so a dialog it opens does
        // not block.
        Gui.edt(() -> menu.setVisible(false));
        Gui.later(mi::doClick);
    }

    static void enter(Component c) throws Exception {
        // A bare Enter press sent straight to the component.
        Gui.edt(() -> c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n')));
    }

    static List<JTextField> fields(Container c) {
        List<JTextField> l = new ArrayList<>();
        // The predicate adds each text field and returns false, because add returns true. find
        // therefore never stops early, and the list ends up holding every text field in
        // depth-first order.
        Gui.find(c, JTextField.class, x -> !l.add(x));
        return l;
    }

    /** Clicks a button by its text, or its tool tip, and waits for its action. */
    static void press(Container c, String text) throws Exception {
        // Runs doClick on the EDT and returns after the action has run, unlike a queued click. A
        // missing button fails with NullPointerException and a disabled one with the assertion.
        Gui.edt(() -> {
            AbstractButton b = Gui.find(c, AbstractButton.class,
                    x -> text.equals(x.getText()) || text.equals(x.getToolTipText()));
            assertTrue(b.isEnabled(), text);
            b.doClick();
        });
    }

    static void waitPage(String text) throws Exception {
        JEditorPane p = Gui.edt(() -> Gui.find(f.browserPane, JEditorPane.class, x -> true));
        // the page may still be loading in the background: read it again until it is loaded and holds the text
        Gui.waitUntil(() -> Gui.edt(() -> {
            try {
                return !f.browserPane.loading && p.getText().contains(text);
            } catch (RuntimeException loading) {
                return false;
            }
        }), 10000);
    }

    @Test
    void contentsTreeShowsTheSiteWithStateIcons_expandCollapseRoot_andOpensLinksInTheBrowser() throws Exception {
        open("Trees", "/site/", 1);
        download();
        DefaultMutableTreeNode index = node("/site/"), a = node("/site/a.html");
        assertEquals("Trees", lt.getRootNode().toString());
        assertEquals("node_root.gif", icon(lt, lt.getRootNode()));
        // a.html gets a folder-type icon, and the 404 page gets an icon ending in _e.gif.
        assertTrue(icon(lt, a).startsWith("node_folder"), icon(lt, a));
        assertEquals("node_image.gif", icon(lt, node("/site/pic.png")));
        assertTrue(icon(lt, node("/site/missing.html")).endsWith("_e.gif"));
        // a.html hangs under the start page that linked to it.
        assertEquals(index, a.getParent());

        select(lt, index);
        // Collapse, Expand and Tree's Root are toolbar buttons of the contents panel, found by
        // tool tip and acting on the selection.
        press(f.contentsPanel, "Collapse Tree");
        assertFalse(lt.isExpanded(new TreePath(index.getPath())));
        press(f.contentsPanel, "Expand Tree");
        assertTrue(lt.isVisible(new TreePath(a.getPath())));
        select(lt, a);
        press(f.contentsPanel, "Tree's Root");
        assertEquals(lt.getRootNode(), lt.getLastSelectedPathComponent());

        select(lt, a);
        // Double-clicking a.html opens its downloaded copy, hence the file protocol.
        mouse(lt, false);
        waitPage("Page A");
        assertEquals("file", f.browserPane.browser.getURL().getProtocol());
        popup(lt, "Browse Downloaded Files");
        waitPage("Second page");
        // Enter on the tree opens the still-selected a.html again.
        enter(lt);
        waitPage("Page A");
    }

    @Test
    void addLinkExpandsTheUrlMaskAndDeleteLinkDeletesWithoutOpening() throws Exception {
        open("Links", "/site/", 1);
        download();
        DefaultMutableTreeNode index = node("/site/");
        select(lt, index);
        popup(lt, "Add Link...");
        LinkPropertiesDialog d = Gui.dialog(LinkPropertiesDialog.class);
        // The second text field takes the address; the bracket range expands to p1, p2 and p3,
        // each added under the selected node.
        Gui.edt(() -> fields(d).get(1).setText(base + "/site/p[1-3].html"));
        press(d, "Change");
        // p3 is the last of the three to appear.
        Gui.waitUntil(() -> node("/site/p3.html") != null, 5000);
        assertEquals(index, node("/site/p1.html").getParent());
        assertEquals(index, node("/site/p2.html").getParent());

        select(lt, node("/site/p2.html"));
        popup(lt, "Delete Link...");
        Gui.click(Gui.dialog("VelnoBex"), "Yes");
        Gui.waitUntil(() -> node("/site/p2.html") == null, 5000);
        // Also checks the FileNode child list, not only the Swing tree.
        for (FileNode c = ((TopicItem) index.getUserObject()).node.firstChild; c != null; c = c.nextSibling)
            assertFalse(c.path.endsWith("p2.html"));
    }

    @Test
    void selectForNextDownloadShowsTheSelectedIcon() throws Exception {
        open("Select", "/site/", 1);
        download();
        DefaultMutableTreeNode pic = node("/site/pic.png");
        select(lt, pic);
        popup(lt, "Select for next download");
        // Selecting sets the low index to 1, and the icon gains the _s suffix.
        Gui.waitUntil(() -> ((TopicItem) pic.getUserObject()).node.getIndexLow() == 1, 5000);
        assertEquals("node_image_s.gif", icon(lt, pic));
    }

    @Test
    void startPauseStopFromTheTreePopupsAndTheProjectIconFollows() throws Exception {
        // Holds /run/slow.html so the download keeps running while the popups are used.
        gate = new CountDownLatch(1);
        open("Run", "/run/slow.html", 1);
        DefaultMutableTreeNode run = projectNode("Run");
        // A project that has never run shows the undefined icon.
        assertEquals("node_undefined.gif", icon(pt, run));
        select(lt, lt.getRootNode());
        popup(lt, "Start Download");
        Gui.waitUntil(() -> pm.running && icon(pt, run).equals("node_downloading.gif"), 10000);
        select(lt, lt.getRootNode()); // the download reloads the tree, which drops the selection
        popup(lt, "Pause Download");
        Gui.waitUntil(() -> pm.paused && icon(pt, run).equals("node_paused.gif"), 5000);
        select(pt, run);
        // Start on a paused project resumes it, this time from the Projects popup.
        popup(pt, "Start Download");
        Gui.waitUntil(() -> !pm.paused && icon(pt, run).equals("node_downloading.gif"), 5000);
        popup(pt, "Stop Download");
        Gui.waitUntil(() -> pm.stopRequested, 5000);
        gate.countDown();
        Gui.waitUntil(() -> !pm.running && icon(pt, run).equals("node_stopped.gif"), 20000);
        assertEquals(1, pm.project.siteCount);
    }

    @Test
    void downloadPanelShowsOneRowPerWorkerAndTheStatusFields() throws Exception {
        gate = new CountDownLatch(1);
        // Two workers and two slow links on /two/, so both pages are held at once and each takes a
        // table row.
        open("Panel", "/two/", 2);
        DownloadPanel dp = Gui.find(f.getContentPane(), DownloadPanel.class, x -> true);
        Gui.edt(f::startDownload);
        Gui.waitUntil(() -> Gui.edt(() -> {
            String rows = "";
            for (int r = 0; r < 2; r++)
                rows += dp.table.getValueAt(r, 0) + "|" + dp.table.getValueAt(r, 2) + "|";
            // Rows 0 and 1 must name both slow pages, and no cell in column 0 or 2 may be an empty
            // string.
            return rows.contains("slow1.html") && rows.contains("slow2.html") && !rows.contains("||");
        }), 10000);
        assertEquals("Downloading...", text(dp, "statusField"));
        assertFalse(text(dp, "elapsedField").isBlank());
        gate.countDown();
        Gui.waitUntil(() -> !pm.running && pm.project.siteCount == 2, 20000);
        // An empty task on the EDT runs after the panel updates queued before it, so the fields
        // read below are final.
        Gui.edt(() -> null);
        // Three files, /two/ and its two slow pages, all processed and none in error.
        assertEquals(List.of("3", "3", "0"),
                List.of(text(dp, "foundField"), text(dp, "processedField"), text(dp, "errorsField")));
        assertFalse(text(dp, "totalSizeField").isBlank());
        assertTrue(text(dp, "statusField").startsWith("Completed"), text(dp, "statusField"));
    }

    @Test
    void downloadInfoRemainingTime_fileTypeTableColumns_andContentsTreeLoadedIntoANewTree() throws Exception {
        // A panel of its own, not on screen, so its fields can be driven without a download.
        DownloadPanel dp = Gui.edt(() -> new DownloadPanel());
        dp.setStatField("10", 128);
        dp.setStatField("1", 8);
        java.lang.reflect.Field start = DownloadPanel.class.getDeclaredField("startTime");
        java.lang.reflect.Method remaining = DownloadPanel.class.getDeclaredMethod("refreshRemaining", boolean.class);
        start.setAccessible(true);
        remaining.setAccessible(true);
        start.set(dp, new Date(System.currentTimeMillis() - 100000)); // a tenth done in 100 s: 900 s to go
        remaining.invoke(dp, false);
        // The pattern lets the seconds digit vary with the time the calls take.
        assertTrue(text(dp, "remainingField").matches(" 0:15:0\\d"), text(dp, "remainingField"));
        // Chained with && so each call runs only if the one before returned true, and all must
        // return true.
        Gui.edt(() -> dp.onProgress(-1) && dp.onProgress(102400) && dp.onProgress(-2) && dp.onProgress(-1));
        start.set(dp, new Date(System.currentTimeMillis() - 10000)); // a second download, nothing received yet
        Gui.edt(() -> dp.onProgress(-2));
        java.lang.reflect.Method average = DownloadPanel.class.getDeclaredMethod("refreshAverageSpeed");
        average.setAccessible(true);
        average.invoke(dp);
        // With no bytes received in the second download, the average must read 0.0.
        assertEquals("0.0 KB/sec", text(dp, "avgSpeedField"));

        // A model with no backing source: column 0 holds Booleans, and setting row 0 must not
        // throw.
        FileTableModel m = Gui.edt(() -> new FileTableModel(null));
        assertEquals(Boolean.class, m.getColumnClass(0));
        m.setValueAt(Boolean.TRUE, 0, 0);
        assertEquals(List.of(ImageIcon.class, String.class), List.of(m.getColumnClass(1), m.getColumnClass(2)));

        TopicTree saved = new TopicTree();
        saved.root = new FileNode(1);
        FileNode page = new FileNode(3);
        // A one-child tree is saved to a file and read back from its start with the same base
        // address and folder.
        page.attachTo(saved.root, true);
        page.label = "Page A";
        try (java.io.RandomAccessFile file = new java.io.RandomAccessFile(dir.resolve("tree").toFile(), "rw")) {
            assertTrue(saved.save(file, base + "/site/", dir.toString()));
            // Rewinds so load reads what save wrote.
            file.seek(0);
            TopicTree loaded = new TopicTree();
            assertTrue(loaded.load(file, base + "/site/", dir.toString()));
            assertEquals("Page A", loaded.root.firstChild.label);
        }
    }

    static String text(DownloadPanel dp, String field) throws Exception {
        // The panel's fields are private, so they are read by reflection, on the EDT.
        java.lang.reflect.Field fl = DownloadPanel.class.getDeclaredField(field);
        fl.setAccessible(true);
        return Gui.edt(() -> ((JTextField) fl.get(dp)).getText());
    }

    @Test
    void projectsTreeListsProjectsWithStatusAndOpensOnDoubleClickAndEnter() throws Exception {
        String one = open("One", "/site/", 1);
        download();
        String two = open("Two", "/site/", 1);
        DefaultMutableTreeNode n1 = projectNode("One"), n2 = projectNode("Two");
        // After its download One shows the downloaded icon, while Two, never run, shows undefined.
        assertEquals("node_downloaded.gif", icon(pt, n1));
        assertEquals("node_undefined.gif", icon(pt, n2));
        select(pt, n1);
        // A double click opens the project and switches to the Contents tab, whose tree then holds
        // the site.
        mouse(pt, false);
        assertEquals(one, pm.projectPath);
        assertEquals(1, f.contentTabs.getSelectedIndex());
        assertNotNull(node("/site/a.html"));
        select(pt, n2);
        // Enter opens the selected project the same way.
        enter(pt);
        assertEquals(two, pm.projectPath);
    }

    @Test
    void projectsPopupNewFolderPropertiesSettingsBrowseDelete_andTheTreeIsSavedAndLoaded() throws Exception {
        String wcj = open("Popup", "/site/", 1);
        download();
        DefaultMutableTreeNode p = projectNode("Popup");
        select(pt, p);
        // New Folder adds a sibling of the selected project and selects it.
        popup(pt, "New Folder");
        Gui.waitUntil(() -> pt.getLastSelectedPathComponent() != p, 5000);
        DefaultMutableTreeNode folder = (DefaultMutableTreeNode) pt.getLastSelectedPathComponent();
        assertEquals("New Folder", folder.toString());
        assertEquals(p.getParent(), folder.getParent());
        assertEquals(p, pt.currentNode); // the open project stays the one whose status the icon shows
        popup(pt, "Properties...");
        PropertiesDialog d = Gui.dialog(PropertiesDialog.class);
        // Clicks the dialog's first check box, then renames the folder through its first text
        // field.
        Gui.edt(() -> Gui.find(d, JCheckBox.class, c -> true).doClick());
        Gui.edt(() -> fields(d).get(0).setText("Sites"));
        press(d, "Change");
        Gui.waitUntil(() -> ((DownloadNode) folder.getUserObject()).label.equals("Sites"), 5000);
        assertTrue(Gui.edt(() -> pt.saveTree()));
        // saveTree writes .velnobex/jwc.wcpl in the user home that Gui.app set.
        assertTrue(new File(Gui.home, ".velnobex/jwc.wcpl").exists());
        ProjectTree loaded = Gui.edt(() -> new ProjectTree(f));
        assertTrue(Gui.edt(() -> loaded.loadTree()));
        // A tree loaded fresh from that file must match line for line; the folder at level 1, with
        // type 0, count 0 and an empty comment, reads as a space, "Sites 0 0" and a trailing
        // space.
        assertEquals(shape(pt), shape(loaded));
        assertTrue(shape(loaded).contains(" Sites 0 0 \n") && shape(loaded).contains(" Popup 1 2 " + wcj));

        Gui.edt(() -> f.openWelcomePage(false));
        waitPage("Welcome to VelnoBex");
        popup(pt, "Browse Downloaded Files"); // with a folder selected: the open project's files
        waitPage("Second page");
        select(pt, p);
        popup(pt, "Project Settings...");
        // The dialog is found by its title.
        press(Gui.dialog("Project Settings"), "Cancel");

        popup(pt, "Delete Project From the Tree");
        Gui.click(Gui.dialog("VelnoBex"), "Yes");
        Gui.waitUntil(() -> projectNode("Popup") == null, 5000);
        // Deleting from the tree closes the open project but keeps its file.
        assertFalse(pm.hasProject);
        assertTrue(new File(wcj).exists());
    }

    @Test
    void projectsTreeKeepsFoldersAndNonAsciiNamesThroughSaveAndLoad() throws Exception {
        ProjectTree saved = Gui.edt(() -> new ProjectTree(f));
        // A folder and a project with Cyrillic and accented names, plus one project at the root.
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) saved.getModel().getRoot(), folder = item(0, "Сайты é", "");
        folder.add(item(1, "Проект", "/tmp/проект.wcj"));
        root.add(folder);
        root.add(item(1, "Two", "/tmp/two.wcj"));
        assertTrue(Gui.edt(() -> saved.saveTree()));
        // readAllLines decodes UTF-8 and throws on malformed input, so finding the line shows the
        // names were written as UTF-8.
        assertTrue(java.nio.file.Files.readAllLines(new File(Gui.home, ".velnobex/jwc.wcpl").toPath())
                .contains("<FOLDER name=\"Сайты é\">"));
        ProjectTree loaded = Gui.edt(() -> new ProjectTree(f));
        assertTrue(Gui.edt(() -> loaded.loadTree()));
        assertEquals(shape(saved), shape(loaded));
    }

    static DefaultMutableTreeNode item(int type, String label, String file) {
        DownloadNode n = new DownloadNode(pt);
        n.type = type;
        n.label = label;
        n.comment = file;
        // Folders (type 0) get count 0 and projects (type 1) count 2, so the count also shows in
        // shape.
        n.count = type * 2;
        return new DefaultMutableTreeNode(n);
    }

    static String shape(JTree t) {
        String s = "";
        // Preorder, one line per node, indented by its level, with label, type, count and file
        // path, so equal strings mean equal structure and fields.
        for (Object o : Collections.list(((DefaultMutableTreeNode) t.getModel().getRoot()).preorderEnumeration())) {
            DownloadNode n = (DownloadNode) ((DefaultMutableTreeNode) o).getUserObject();
            s += " ".repeat(((DefaultMutableTreeNode) o).getLevel()) + n.label + " " + n.type + " " + n.count + " "
                    + n.comment + "\n";
        }
        return s;
    }

    @Test
    void browserPanelAddressGoEnterBackForwardRefreshStopHomeAndStatus() throws Exception {
        BrowserPanel b = f.browserPane;
        // Shows the Browser tab, the right pane's first.
        Gui.edt(() -> Gui.find(f.getContentPane(), JTabbedPane.class, t -> t != f.contentTabs).setSelectedIndex(0));
        Gui.edt(() -> b.urlBox.getEditor().setItem(base + "/site/a.html"));
        press(b, "Go");
        waitPage("Page A");
        Gui.edt(() -> b.urlBox.getEditor().setItem(base + "/site/"));
        enter(b.urlBox.getEditor().getEditorComponent());
        waitPage("Second page");
        // The latest address goes to the top of the address list.
        assertEquals(base + "/site/", b.urlBox.getItemAt(0));
        press(b, "Back");
        waitPage("Page A");
        Gui.waitUntil(() -> (base + "/site/a.html").equals(b.urlBox.getEditor().getItem()), 5000);
        press(b, "Forward");
        waitPage("Second page");
        int before = hits.get("/site/");
        press(b, "Refresh");
        // Refresh fetches the page from the server again, so the hit count for /site/ rises.
        Gui.waitUntil(() -> hits.get("/site/") > before && !b.loading, 5000);
        Gui.edt(() -> {
            // Forces the loading state so Stop is enabled, then checks that Stop clears it.
            b.loading = true;
            b.updateButtons();
        });
        press(b, "Stop");
        assertFalse(b.loading);
        JEditorPane pane = Gui.find(b, JEditorPane.class, x -> true);
        URL link = new URL(base + "/site/a.html");
        // Hovering over a link shows its address, after a space, in a status label.
        Gui.edt(() -> pane.fireHyperlinkUpdate(new HyperlinkEvent(pane, HyperlinkEvent.EventType.ENTERED, link)));
        assertNotNull(Gui.find(f.getContentPane(), JLabel.class, l -> (" " + link).equals(l.getText())));
        press(b, "Home");
        waitPage("Welcome to VelnoBex");
    }
}
