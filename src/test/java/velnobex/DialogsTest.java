/*
 * Drives the running window's dialogs the way a user would, then checks what each dialog wrote
 * back into the project's FilterSettings, the program's SiteOptions or the tree nodes. Each test
 * first calls project() to build a fresh project. It then opens a dialog through a menu, popup
 * item or tooltip button and fetches that dialog with Gui.dialog. It reads and types into private
 * fields found by reflection and clicks buttons by text or field name. The static f and pm are set
 * by project() and read by every helper and by closeProject. Nearly every Swing access goes
 * through Gui.edt or Gui.later. Clicks that open a dialog are queued with Gui.later rather than
 * waited for.
 */
package velnobex;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.*;
import java.awt.event.KeyEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.*;
import javax.swing.text.JTextComponent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

/** Each dialog opened where the program opens it: shows the project's values and writes back what was changed. */
@Timeout(120)
class DialogsTest {

    /**
     * Set by project() and shared by all helpers, so every test must call project() before any
     * helper touches them; pm is read from the frame's private "project" field.
     */
    static MainFrame f;
    static ProjectManager pm;
    /**
     * A fresh directory per test, used as the download folder and as the target of file choosers.
     */
    @TempDir
    File tmp;

    /** A fresh project in the running window, its start URL on a closed local port. */
    static FilterSettings project(String title) throws Exception {
        f = Gui.app();
        pm = get(f, "project");
        return Gui.edt(() -> {
            // resetProject before newProject so nothing from the previous test's project carries
            // into this one.
            pm.resetProject();
            pm.newProject();
            // Mode 1 is the value "Start new download" sets (see the download-type test), so tests
            // start from a plain new download.
            pm.mode = 1;
            // The title goes both into the settings and onto the tree's root label, which the
            // Website Properties dialog later reads back.
            pm.project.description = pm.getRootNode().label = title;
            // link() builds every test link on this same prefix, so added links count as found
            // links of this site.
            pm.project.patterns[0] = "http://127.0.0.1:9/site/";
            // Refreshes the tree and the menu state so the window reflects the new project before
            // any menu item is clicked.
            f.refreshContents();
            f.updateMenuState();
            return pm.project;
        });
    }

    @AfterEach
    void closeProject() throws Exception {
        // Any dialog still on screen, for instance after a failed assertion, is disposed so it
        // does not remain for the next test.
        for (Window w : Window.getWindows())
            if (w instanceof JDialog && w.isShowing())
                Gui.edt(w::dispose);
        Gui.edt(() -> {
            // Clearing the dirty flag first keeps the close from taking the unsaved-changes path
            // for the edits the test made.
            pm.dirty = false;
            f.closeProjectAction();
        });
    }

    /**
     * Reads a private field, searching from the runtime class up through its superclasses; the
     * cast is unchecked, so a wrong type fails at the caller's assignment.
     */
    @SuppressWarnings("unchecked")
    static <T> T get(Object o, String name) throws Exception {
        Class<?> c = o.getClass();
        // getDeclaredFields sees only one class's own fields, hence the walk up; a name that no
        // class in the chain declares walks c to null and ends in a NullPointerException.
        while (Arrays.stream(c.getDeclaredFields()).noneMatch(x -> x.getName().equals(name)))
            c = c.getSuperclass();
        Field fd = c.getDeclaredField(name);
        fd.setAccessible(true);
        return (T) fd.get(o);
    }

    /** The texts of a dialog's fields (by field name), joined by "|". */
    static String text(Object o, String... fields) throws Exception {
        StringBuilder b = new StringBuilder();
        for (String x : fields)
            b.append(b.length() > 0 ? "|" : "").append(Gui.edt(() -> ((JTextComponent) get(o, x)).getText()));
        return b.toString();
    }

    /** Types as the user does: the text, then the key release the dialogs listen for. */
    static void type(Object o, String field, String s) throws Exception {
        Gui.edt(() -> {
            // A null field means o is the text component itself, which typeNext relies on.
            JTextComponent t = field == null ? (JTextComponent) o : get(o, field);
            t.setText(s);
            // setText fires no key event, so listeners the dialogs attach to key release (wizard
            // Next enabling, the URL split in UrlFilterDialog) would not run without this
            // synthetic release.
            t.dispatchEvent(new KeyEvent(t, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_A, 'a'));
            return null;
        });
    }

    /** Clicks a button by its text, or a dialog's own button or box by its field name, and waits for it. */
    static void click(Object o, String s) throws Exception {
        // A matching button text wins; only when none matches is s taken as a field name, and the
        // first button in search order with that text is the one clicked.
        Gui.edt(() -> {
            AbstractButton b = Gui.find((Container) o, AbstractButton.class, x -> s.equals(x.getText()));
            (b != null ? b : (AbstractButton) get(o, s)).doClick();
            return null;
        });
    }

    /**
     * Reads a check box or radio button's selected state on the event thread.
     */
    static boolean on(Object o, String box) throws Exception {
        return Gui.edt(() -> ((AbstractButton) get(o, box)).isSelected());
    }

    static void gone(Window w) throws Exception {
        // Waits up to 9 seconds for the window to hide, then runs an empty task on the event
        // thread so work queued before it, such as the write-back on OK, has run before the test
        // asserts.
        Gui.waitUntil(() -> !w.isShowing(), 9000);
        Gui.edt(() -> { });
    }

    static void menu(String m, String item) {
        // The click is queued and not awaited; the test then picks up the dialog it opens with
        // Gui.dialog.
        Gui.later(Gui.menuItem(f, m, item)::doClick);
    }

    static void popup(JComponent tree, String item) throws Exception {
        // The item is looked up inside the component's private popupMenu field by its text, so the
        // menu need not be shown on screen.
        Gui.later(Gui.find((JPopupMenu) get(tree, "popupMenu"), JMenuItem.class, x -> item.equals(x.getText()))::doClick);
    }

    static void tip(Container c, String tip) {
        // Toolbar buttons are identified only by their tooltip text, e.g. "Create URL Filter".
        Gui.later(Gui.find(c, JButton.class, b -> tip.equals(b.getToolTipText()))::doClick);
    }

    static FileNode link(String name, String title) throws Exception {
        return Gui.edt(() -> {
            // Adds the link under the root, then refreshes the tree so the node's tree path exists
            // for select().
            FileNode n = pm.addFileOrFolder("http://127.0.0.1:9/site/" + name, title, pm.getRootNode());
            f.refreshContents();
            return n;
        });
    }

    static void select(FileNode n) throws Exception {
        // Builds the selection path from the node's treeNode, so link() must have refreshed the
        // tree first.
        Gui.edt(() -> f.contentTreeView.setSelectionPath(new TreePath(n.treeNode.getPath())));
    }

    /** Types into the i-th field of the wizard's page and tells whether Next is enabled then. */
    static boolean typeNext(ProjectWizard w, int i, String s) throws Exception {
        // The i-th JTextField in component order on the current page is typed into directly (field
        // null), which makes the typing fire the page's key listeners.
        type(Gui.edt(() -> Arrays.stream(w.getCurrentPage().getComponents())
                .filter(c -> c instanceof JTextField).toArray()[i]), null, s);
        return w.nextButton.isEnabled();
    }

    @Test
    void projectSettingsGeneralDownloadContentsOkWritesBackCancelLeaves() throws Exception {
        FilterSettings s = project("Site A");
        // These values are set before the dialog opens so its General page shows them.
        s.downloadFolder = tmp.getPath();
        s.userName = "u1";
        s.password = "pw1";
        menu("Project", "Project Settings");
        ProjectSettingsDialog d = Gui.dialog(ProjectSettingsDialog.class);
        Object g = d.generalPage;
        // The five General fields show title, download folder, start URL, user and password in
        // that order.
        assertEquals("Site A|" + tmp + "|http://127.0.0.1:9/site/|u1|pw1", text(g, "titleField", "directoryField", "urlField", "userField", "passwordField"));
        type(g, "titleField", "Site B");
        type(g, "urlField", "http://127.0.0.1:9/b/");
        type(g, "directoryField", tmp + "/b");
        type(g, "userField", "u2");
        type(g, "passwordField", "pw2");
        // Switches to the Download page; its simultaneous downloads field starts at 5.
        click(d, "Download");
        assertEquals("5", text(d.downloadPage, "simultaneousDownloadsField"));
        type(d.downloadPage, "simultaneousDownloadsField", "7");
        // Ticking the disk space box turns on limitSize, and the typed 2 ends up as 2 × 1048576.0
        // = 2097152.0 in maxSize.
        click(d.downloadPage, "diskSpaceCheckBox");
        type(d.downloadPage, "diskSpaceField", "2");
        click(d, "Contents");
        // "Only HTML Files" sets mask2 to 1, and the external-browser box sets blockScripts.
        click(d, "Only HTML Files");
        click(d, "Use External Browser to view the files");
        click(d, "OK");
        gone(d);
        // After OK every typed value is in the settings object itself, not only in the dialog.
        assertEquals("Site B|http://127.0.0.1:9/b/|" + tmp + "/b|u2|pw2",
                s.description + "|" + s.patterns[0] + "|" + s.downloadFolder + "|" + s.userName + "|" + s.password);
        assertEquals(7, s.maxConnections);
        assertTrue(s.limitSize);
        assertEquals(2 * 1048576.0, s.maxSize);
        assertEquals(1, s.mask2);
        assertTrue(s.blockScripts);
        menu("Project", "Project Settings");
        ProjectSettingsDialog c = Gui.dialog(ProjectSettingsDialog.class);
        type(c.generalPage, "titleField", "Site C");
        // Cancel must discard the new title: description stays "Site B".
        click(c, "Cancel");
        gone(c);
        assertEquals("Site B", s.description);
    }

    @Test
    void projectSettingsBlankOrNonNumericFieldsKeepTheOldValuesAndOkStillAppliesTheRest() throws Exception {
        FilterSettings s = project("Numbers");
        // Snapshot of the five values that the blank or non-numeric entries below must leave
        // untouched.
        String old = s.maxConnections + " " + s.maxFileCount + " " + s.maxMainLevel + " " + s.timeoutSeconds + " " + s.browserVersion;
        menu("Project", "Project Settings");
        ProjectSettingsDialog d = Gui.dialog(ProjectSettingsDialog.class);
        click(d, "Download");
        // An empty text and a non-number are both kept out, while the valid 30 in the total time
        // field is still applied.
        type(d.downloadPage, "simultaneousDownloadsField", "");
        type(d.downloadPage, "fileCountField", "x");
        type(d.downloadPage, "totalTimeField", "30");
        click(d, "Advanced");
        FilterSettingsPanel adv = d.advancedPage;
        JComboBox<?> agent = get(adv, "userAgentCombo");
        // Selecting index 2 of the user agent combo shows up as userAgentIndex 2 after OK.
        Gui.edt(() -> agent.setSelectedIndex(2));
        // Each of these four fields gets the non-number "x"; the maximum main level, timeout and
        // browser version keep their old values.
        for (String x : new String[] { "mainLinksLimitField", "timeoutField", "userAgentVersionField", "minSizeField" })
            type(adv, x, "x");
        // A valid 4 on the same page still reaches retries, so one bad field does not block the
        // others.
        type(adv, "retriesField", "4");
        click(d, "OK");
        gone(d);
        assertEquals(old, s.maxConnections + " " + s.maxFileCount + " " + s.maxMainLevel + " " + s.timeoutSeconds + " " + s.browserVersion);
        assertEquals("30 4 2", s.maxTotalTime + " " + s.retries + " " + s.userAgentIndex);
    }

    @Test
    void projectSettingsAdvancedUrlFiltersNewEditDeleteAndOtherFileType() throws Exception {
        FilterSettings s = project("Filters");
        FilterEntry a = new FilterEntry();
        a.source = "a.example";
        // One existing group rule, so the dialog's list starts with one entry.
        s.groupRules.add(a);
        menu("Project", "Project Settings");
        ProjectSettingsDialog d = Gui.dialog(ProjectSettingsDialog.class);
        FilterSettingsPanel adv = d.advancedPage;
        JList<?> list = adv.urlFilterList;
        // The list is counted only after the Advanced page has been shown, left and shown again,
        // so a count of 1 also shows that revisiting does not add the rule twice.
        click(d, "Advanced");
        click(d, "General");
        click(d, "Advanced");
        assertEquals(1, list.getModel().getSize());
        tip(adv, "Create URL Filter");
        UrlFilterDialog u = Gui.dialog(UrlFilterDialog.class);
        // Typing a full URL fills the other fields: https selects protocol index 1 and the rest
        // splits into server "b.example", directory "dir" and file "x.html".
        type(u, "urlField", "https://b.example/dir/x.html");
        assertEquals(1, Gui.edt(() -> u.protocolBox.getSelectedIndex()));
        assertEquals("b.example|dir|x.html", text(u, "serverField", "directoryField", "fileNameField"));
        click(u, "OK");
        gone(u);
        assertEquals(2, list.getModel().getSize());
        // Index 0 is the pre-existing a.example rule, edited here to c.example.
        Gui.edt(() -> list.setSelectedIndex(0));
        tip(adv, "Show URL Filter Properties");
        UrlFilterDialog e = Gui.dialog(UrlFilterDialog.class);
        assertEquals("a.example", text(e, "serverField"));
        type(e, "serverField", "c.example");
        click(e, "OK");
        gone(e);
        // Index 1 is the b.example filter just created; deleting it brings the list back to one
        // entry.
        Gui.edt(() -> list.setSelectedIndex(1));
        tip(adv, "Delete URL Filter");
        Gui.waitUntil(() -> list.getModel().getSize() == 1, 5000);
        // the "Other" file type row lists and edits the executable extensions
        JTable types = get(adv, "fileTypeList"), exts = get(adv, "extensionsList");
        // Row 7 of the file type table is "Other"; selecting it fills the extensions table with
        // one row per executableRules entry.
        Gui.edt(() -> types.setRowSelectionInterval(7, 7));
        assertEquals("Other", types.getValueAt(7, 2));
        assertEquals(s.executableRules.size(), exts.getRowCount());
        assertEquals(((DownloadOptions) s.executableRules.get(0)).text, exts.getValueAt(0, 1));
        // Column 0 holds the enabled box; unchecking the first extension clears enabled on the
        // first executable rule after OK.
        Gui.edt(() -> exts.setValueAt(Boolean.FALSE, 0, 0));
        click(d, "OK");
        gone(d);
        // After OK the settings hold only the edited rule, so create, edit and delete all reach
        // groupRules.
        assertEquals(1, s.groupRules.size());
        assertEquals("c.example", ((FilterEntry) s.groupRules.get(0)).source);
        assertFalse(((DownloadOptions) s.executableRules.get(0)).enabled);
    }

    @Test
    void newProjectWizardFinishSavesAndStartsNowThenCountsDownToLinkConversion() throws Exception {
        // Port 0 lets the system choose a free port; every path returns the same page, which links
        // /b.html.
        HttpServer srv = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        srv.createContext("/", x -> {
            byte[] b = "<html><a href=\"/b.html\">b</a></html>".getBytes();
            x.getResponseHeaders().add("Content-Type", "text/html");
            x.sendResponseHeaders(200, b.length);
            x.getResponseBody().write(b);
            x.close();
        });
        srv.start();
        String url = "http://127.0.0.1:" + srv.getAddress().getPort() + "/";
        project("Before");
        long flags = f.settings.wizardFlags;
        // Sets bit 1 of wizardFlags so that File > New... opens the wizard; the old flags are
        // restored in the finally block.
        f.settings.wizardFlags |= 1;
        try {
            menu("File", "New...");
            ProjectWizard w = Gui.dialog(ProjectWizard.class);
            click(w, "Next >");
            // On the title page Next stays disabled while the field is empty and enables once text
            // is typed.
            assertFalse(typeNext(w, 0, ""));
            assertTrue(typeNext(w, 0, "Wiz Site"));
            click(w, "Next >");
            click(w, "Next >");
            // The URL page starts with Next disabled until a URL is typed.
            assertFalse(w.nextButton.isEnabled());
            assertTrue(typeNext(w, 0, url));
            click(w, "Next >");
            typeNext(w, 0, "wu");
            typeNext(w, 1, "wp");
            click(w, "Next >");
            // The download folder page also needs a non-empty entry; Browse then replaces the "x"
            // with the chosen tmp directory.
            assertFalse(typeNext(w, 0, ""));
            assertTrue(typeNext(w, 0, "x"));
            Gui.click(w, "Browse");
            Gui.choose(tmp);
            click(w, "Next >");
            // With the default options chosen, the wizard is on page 7.
            assertEquals(7, w.currentPage);
            assertTrue(Gui.edt(() -> Gui.button(w.getCurrentPage(), "Use the default download options").isSelected()));
            // the default options lead to the last page; Back walks every page to the first, Next every page again
            int[] walked = new int[15];
            // Step 0 goes Next from 7 to 9, steps 1 to 7 go Back, steps 8 to 14 go Next; pages 4
            // and 8 are skipped both ways.
            for (int i = 0; i < walked.length; i++) {
                click(w, i == 0 || i > 7 ? "Next >" : "< Back");
                walked[i] = w.currentPage;
            }
            // The trace, 9 then back 7,6,5,3,2,1,0 then forward 1,2,3,5,6,7,9, gives 15 entries.
            assertEquals("[9, 7, 6, 5, 3, 2, 1, 0, 1, 2, 3, 5, 6, 7, 9]", Arrays.toString(walked));
            click(w, "Save the project and start the download now");
            click(w, "Don't show this wizard again");
            click(w, "Finish");
            // Finish asks for the project file; choosing go.wcj saves the project there and starts
            // the download.
            Gui.choose(new File(tmp, "go.wcj"));
            CopyProgressDialog c = Gui.dialog(CopyProgressDialog.class);
            JLabel l = get(c, "jCopyInfoLabel");
            // The link conversion countdown starts at 5 seconds and must tick to 4 within 3
            // seconds.
            assertEquals("Converting Links in 5 seconds...", l.getText());
            Gui.waitUntil(() -> l.getText().equals("Converting Links in 4 seconds..."), 3000);
            gone(c);
            assertTrue(c.getDone());
            // The countdown dialog closing does not mean the run is over, so the test waits for
            // running to clear.
            Gui.waitUntil(() -> !pm.running, 10000);
            FilterSettings s = pm.project;
            assertEquals("Wiz Site|" + url + "|wu|wp|" + tmp,
                    s.description + "|" + s.patterns[0] + "|" + s.userName + "|" + s.password + "|" + s.downloadFolder);
            assertEquals(1, pm.mode);
            // "Don't show this wizard again" cleared bit 1 of wizardFlags.
            assertEquals(0, f.settings.wizardFlags & 1);
            assertTrue(new File(tmp, "go.wcj").isFile());
            // The downloaded start page had its absolute /b.html link rewritten to the relative
            // "b.html".
            assertTrue(Files.readString(new File(tmp, "default.htm").toPath()).contains("href=\"b.html\""));
        } finally {
            // Restores the shared window's wizard setting and stops the server even if an
            // assertion failed.
            f.settings.wizardFlags = flags;
            srv.stop(0);
        }
    }

    @Test
    void programOptionsOkKeepsThemAcrossStarts() throws Exception {
        project("Options");
        // Copies the live options first; the finally block copies them back and saves, so the
        // stored options file returns to its old content.
        SiteOptions o = f.settings, saved = new SiteOptions();
        saved.copyFrom(o);
        try {
            // Values set before opening so the Startup page shows them: latest project on, auto
            // save off, wizard on.
            o.autoSave = false;
            o.loadLatestProject = o.useCache = true;
            o.wizardFlags = 1;
            menu("Edit", "VelnoBex Options...");
            AppSettings a = Gui.dialog(AppSettings.class);
            assertTrue(on(a.startupPage, "loadLatestProjectCheckBox"));
            assertFalse(on(a.startupPage, "autoSaveCheckBox"));
            assertTrue(on(a.startupPage, "useWizardCheckBox"));
            // Each click toggles: auto save becomes true, the wizard bit is cleared, and later the
            // cache is turned off and the proxy on.
            click(a, "Save Project changes automatically");
            click(a, "Use Wizard to create a New Project");
            click(a, "Download");
            assertTrue(on(a.downloadPage, "cacheCheck"));
            click(a, "Use download Cache");
            click(a, "Proxy");
            click(a, "Access the Internet using a Proxy server");
            type(a.proxyPage, "httpHostField", "proxy.local");
            type(a.proxyPage, "httpPortField", "8080");
            type(a.proxyPage, "userIdField", "pu");
            type(a.proxyPage, "passwordField", "pp");
            click(a, "OK");
            gone(a);
            o.save();
            // A new SiteOptions loaded from storage proves that OK plus save() persist, not only
            // change the live object.
            SiteOptions n = new SiteOptions();
            assertTrue(n.load());
            for (SiteOptions x : new SiteOptions[] { o, n }) {
                assertTrue(x.autoSave && x.useProxy && !x.useCache);
                assertEquals(0, x.wizardFlags & 1);
                assertEquals("proxy.local:8080 pu pp", x.proxyHost + ":" + x.proxyPort + " " + x.proxyUser + " " + x.proxyPassword);
            }
        } finally {
            o.copyFrom(saved);
            o.save();
        }
    }

    @Test
    void addUrlFilterStartsFromTheSelectedLinkAndOkAddsIt() throws Exception {
        FilterSettings s = project("Filter");
        // Selecting a link before the menu makes the filter dialog start from that link's URL.
        select(link("docs/page.html", "Page"));
        menu("Project", "Add URL Filter...");
        UrlFilterDialog u = Gui.dialog(UrlFilterDialog.class);
        assertEquals("http://127.0.0.1:9/site/docs/page.html", text(u, "urlField"));
        // "Exclude" stores the filter with enabled false.
        click(u, "Exclude");
        click(u, "OK");
        gone(u);
        FilterEntry e = (FilterEntry) s.groupRules.get(0);
        assertEquals("false 1 127.0.0.1:9 site/docs page.html", e.enabled + " " + e.kind + " " + e.source + " " + e.target + " " + e.extra);
    }

    @Test
    void addLinkLinkPropertiesAndWebsiteProperties() throws Exception {
        project("Links");
        LinkTree t = f.contentTreeView;
        // With the site root selected, the popup's "Add Link..." adds under it; the new link
        // becomes the root's first child.
        Gui.edt(t::selectRoot);
        popup(t, "Add Link...");
        LinkPropertiesDialog a = Gui.dialog(LinkPropertiesDialog.class);
        type(a, "urlField", "http://127.0.0.1:9/site/new.html");
        type(a, "titleField", "New");
        click(a, "Change");
        gone(a);
        FileNode n = pm.getRootNode().firstChild;
        assertEquals("New http://127.0.0.1:9/site/new.html", n.label + " " + n.path);
        select(n);
        popup(t, "Properties...");
        LinkPropertiesDialog p = Gui.dialog(LinkPropertiesDialog.class);
        assertEquals("New|" + n.path, text(p, "titleField", "urlField"));
        // The title field stays disabled until "Change properties" is clicked.
        assertFalse(Gui.edt(() -> ((JTextField) get(p, "titleField")).isEnabled()));
        click(p, "Change properties");
        type(p, "titleField", "Renamed");
        click(p, "Change");
        gone(p);
        assertEquals("Renamed", n.label);
        // on the site node: Website Properties, its title and URL each in its own field
        Gui.edt(t::selectRoot);
        popup(t, "Properties...");
        WebsitePropertiesDialog w = Gui.dialog(WebsitePropertiesDialog.class);
        // The found links count is 1, the single link added above.
        assertEquals("Links|http://127.0.0.1:9/site/|1", text(w, "titleField", "urlField", "foundLinksField"));
        click(w, "Close");
        gone(w);
    }

    @Test
    void findSelectsTheNextMatchingLinkAndSaysWhenThereIsNoMore() throws Exception {
        project("Find");
        // Alpha is added first, so firstChild is Alpha, and the search starts from Alpha.
        select(link("alpha.html", "Alpha page"));
        FileNode beta = link("beta.html", "Beta page");
        select(pm.getRootNode().firstChild);
        popup(f.contentTreeView, "Find...");
        FindDialog d = Gui.dialog(FindDialog.class);
        JComboBox<?> box = get(d, "searchCombo");
        Gui.edt(() -> box.getEditor().setItem("beta"));
        // "beta" selects the Beta node; identity is checked with assertSame.
        click(d, "Find Next");
        assertSame(beta, Gui.edt(() -> f.contentTreeView.getSelectedLinks().get(0)));
        Gui.edt(() -> box.getEditor().setItem("gamma"));
        // The no-match search is clicked with Gui.click, and the message box titled "VelnoBex"
        // must be closed before the test goes on.
        Gui.click(d, "Find Next");
        JDialog warn = Gui.dialog("VelnoBex");
        click(warn, "OK");
        gone(warn);
        // A failed search leaves the previous match selected.
        assertSame(beta, Gui.edt(() -> f.contentTreeView.getSelectedLinks().get(0)));
        click(d, "Close");
        gone(d);
    }

    @Test
    void projectPropertiesRenameTheProjectAndItsFile() throws Exception {
        project("Proj");
        ProjectTree pt = get(f, "projectTree");
        String file = new File(tmp, "p.wcj").getPath();
        // addProject selects the node it adds, which the next line reads back from the selection.
        Gui.edt(() -> pt.addProject("Dlg Proj", file));
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) pt.getSelectionPath().getLastPathComponent();
        DownloadNode item = (DownloadNode) node.getUserObject();
        try {
            popup(pt, "Properties...");
            PropertiesDialog d = Gui.dialog(PropertiesDialog.class);
            assertEquals("Dlg Proj|" + file, text(d, "titleField", "projectFileField"));
            click(d, "Change properties");
            type(d, "titleField", "Dlg Renamed");
            type(d, "projectFileField", file + "2");
            click(d, "Change");
            gone(d);
            // label holds the new title and comment the new project file path.
            assertEquals("Dlg Renamed " + file + "2", item.label + " " + item.comment);
        } finally {
            // The node is removed even on failure so it does not stay in the shared project tree.
            Gui.edt(() -> ((DefaultTreeModel) pt.getModel()).removeNodeFromParent(node));
        }
    }

    @Test
    void downloadTypeChoiceSetsTheModeCancelStopsTheStart() throws Exception {
        FilterSettings s = project("Type");
        FileNode sel = link("a.html", "A"), err = link("b.html", "B");
        // One selected link (index low 1) and one link with extra 3 give both the selected-files
        // and failed-files choices something to act on.
        s.siteCount = 1;
        sel.setIndexLow(1);
        err.extra = 3;
        String[] choices = { "Start new download", "Continue previous download", "Download only selected files",
                "Download only files failed before", "Cancel" };
        // Runs Cancel (i = 4) first, then the four real choices, each with a fresh dialog.
        for (int i = 4; i >= 0; i--) {
            AtomicReference<Boolean> started = new AtomicReference<>();
            // Queued on the event thread because startDownloadMode waits for the dialog; its
            // result is read after the dialog is gone.
            Gui.later(() -> started.set(pm.startDownloadMode()));
            DownloadTypeDialog d = Gui.dialog(DownloadTypeDialog.class);
            if (i == 4)
                assertTrue(on(d, "selectedRadio"));
            click(d, choices[i]);
            if (i < 4)
                click(d, "Start Download");
            gone(d);
            assertEquals(i < 4, started.get());
            // The choice at index i sets mode 1 << i, so new = 1, continue = 2, selected = 4,
            // failed = 8; Cancel returns false and leaves mode at the 1 from project().
            assertEquals(i < 4 ? 1 << i : 1, pm.mode);
        }
    }

    @Test
    void aboutShowsTheProductAndOkClosesIt() throws Exception {
        project("About");
        menu("Help", "About...");
        AboutDialog a = Gui.dialog(AboutDialog.class);
        assertEquals("About VelnoBex", a.getTitle());
        // Some label's text must start with the product name.
        assertNotNull(Gui.find(a, JLabel.class, l -> l.getText().startsWith("VelnoBex")));
        click(a, "OK");
        gone(a);
    }
}
