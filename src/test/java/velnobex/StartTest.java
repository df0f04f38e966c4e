/*
 * Checks the program's first start, that every resource name quoted in the main sources is
 * present, and the trial's day count. The first test goes through Gui.app, which starts the shared
 * window and answers the licence notice. The trial test works on TrialStore alone, in a temporary
 * user home.
 */
package velnobex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import javax.swing.JEditorPane;
import javax.swing.JTabbedPane;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import app.trial.TrialStore;

@Timeout(60)
class StartTest {

    @Test
    void startShowsTheMainWindowWithWelcomePageBehindTheLicenceNotice() throws Exception {
        MainFrame f = Gui.app();
        List<String> menus = Gui.edt(() -> {
            List<String> l = new ArrayList<>();
            for (int i = 0; i < f.getJMenuBar().getMenuCount(); i++)
                l.add(f.getJMenuBar().getMenu(i).getText());
            return l;
        });
        // The top menus, in bar order.
        assertEquals(List.of("File", "Edit", "Project", "Window", "Help"), menus);
        assertEquals("Projects", f.contentTabs.getTitleAt(0));
        assertEquals("Contents", f.contentTabs.getTitleAt(1));
        // The right-hand tab pane is the one that is not contentTabs.
        JTabbedPane right = Gui.find(f.getContentPane(), JTabbedPane.class, t -> t != f.contentTabs);
        assertEquals("Browser", right.getTitleAt(0));
        assertEquals("Download Info", right.getTitleAt(1));
        JEditorPane page = Gui.edt(() -> Gui.find(f.browserPane, JEditorPane.class, p -> true));
        Gui.waitUntil(() -> Gui.edt(() -> {
            try {
                return page.getText().contains("Welcome to VelnoBex");
            } catch (RuntimeException loading) {
                return false; // still loading in the background
            }
        }), 10000);
    }

    /** Every image and page name the code loads ships as a resource. */
    @Test
    void everyLoadedResourceShips() throws Exception {
        // Matches quoted lower-case names such as "icons/x_1.gif" that end in .gif, .png or .html.
        Pattern names = Pattern.compile("\"([a-z_/0-9]+\\.(gif|png|html))\"");
        List<String> missing = new ArrayList<>();
        int count = 0;
        // A relative path, so the test must run from the project root.
        try (Stream<Path> files = Files.walk(Paths.get("src/main/java"))) {
            for (Path p : (Iterable<Path>) files.filter(x -> x.toString().endsWith(".java"))::iterator) {
                Matcher m = names.matcher(Files.readString(p));
                while (m.find()) {
                    count++;
                    // welcome.html is the one name exempt from the check.
                    if (WCClass.getResourceUrl(m.group(1)) == null && !m.group(1).equals("welcome.html"))
                        missing.add(m.group(1));
                }
            }
        }
        // More than 100 matches shows the walk really read the sources; an empty walk would
        // otherwise pass with nothing missing.
        assertTrue(count > 100);
        assertEquals(List.of(), missing);
    }

    /** The trial: first run, a later day, and the end after 15 days; the records cannot be passed by a fresh store. */
    @Test
    void trialCountsDaysAndEndsAfterFifteen() throws Exception {
        String oldHome = System.getProperty("user.home");
        // A fresh user home leaves TrialStore with no records, so the first check is a first run;
        // the old home is restored in finally.
        System.setProperty("user.home", Files.createTempDirectory("velnobex-trial").toString());
        try {
            DownloadEngine holder = new DownloadEngine();
            assertEquals(1, new TrialStore().checkTrial(holder.session));
            assertEquals(1, holder.session.value);
            assertEquals(2, new TrialStore().checkTrial(holder.session));
            // writeRecords is private and static, so it is called by reflection with a null
            // receiver.
            Method write = TrialStore.class.getDeclaredMethod("writeRecords", long.class, long.class, int.class);
            write.setAccessible(true);
            long day = 24L * 60 * 60 * 1000;
            long now = System.currentTimeMillis();
            // Records set five days back make the check return 2 and session.value 6, one more
            // than the whole days passed.
            write.invoke(null, now - 5 * day, now - day, 1);
            assertEquals(2, new TrialStore().checkTrial(holder.session));
            assertEquals(6, holder.session.value);
            // Sixteen days back is past the 15-day trial, so the check returns 3.
            write.invoke(null, now - 16 * day, now - day, 1);
            assertEquals(3, new TrialStore().checkTrial(holder.session));
        } finally {
            System.setProperty("user.home", oldHome);
        }
    }
}
