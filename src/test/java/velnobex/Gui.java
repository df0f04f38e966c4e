package velnobex;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

/** Drives the running program in tests: one VelnoBex window a test run, started as the user starts it. */
final class Gui {

    static File home;
    private static MainFrame frame;

    /** Starts WCClass.main once (in a fresh user home), waits for the window and answers the licence notice, which
     *  every start shows; then brings the window back to its start state: the welcome page, in front and focused. */
    static synchronized MainFrame app() throws Exception {
        if (frame == null) {
            home = Files.createTempDirectory("velnobex-home").toFile();
            // `user.home` is set before `main`, so the program's settings and recent files go to
            // the temp home, not the real one.
            System.setProperty("user.home", home.getPath());
            WCClass.main(new String[0]);
            // The window is kept for the whole test run, so every test shares one program
            // instance.
            frame = (MainFrame) waitFor(w -> w instanceof MainFrame && w.isShowing(), 20000);
            String title = WCClass.getPlatform() == 2 ? "VelnoBex for Linux License" : "VelnoBex Trial";
            Window notice = waitFor(w -> w instanceof Dialog && title.equals(((Dialog) w).getTitle()), 15000);
            click(notice, "Continue");
            waitUntil(() -> !notice.isShowing(), 5000);
        }
        // Every call resets to the welcome page and focus, because the previous test may have left
        // another page or window in front.
        edt(() -> frame.showPage(MainFrame.getWelcomeUrl()));
        waitUntil(() -> edt(() -> { frame.toFront(); frame.requestFocus(); return frame.isFocused(); }), 10000);
        return frame;
    }

    static <T> T edt(Callable<T> c) throws Exception {
        AtomicReference<T> result = new AtomicReference<>();
        AtomicReference<Exception> failure = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> {
            try {
                // Checked exceptions are carried back to the calling thread and rethrown there.
                result.set(c.call());
            } catch (Exception e) {
                failure.set(e);
            }
        });
        if (failure.get() != null)
            throw failure.get();
        return result.get();
    }

    static void edt(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }

    /** Runs something that opens a modal dialog, without waiting for it. */
    static void later(Runnable r) {
        // `invokeAndWait` would block until a modal dialog closes; `invokeLater` returns at once,
        // so the test can answer the dialog.
        SwingUtilities.invokeLater(r);
    }

    static Window waitFor(Predicate<Window> p, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            for (Window w : Window.getWindows())
                if (w.isShowing() && p.test(w))
                    return w;
            Thread.sleep(50);
        }
        throw new AssertionError("no such window within " + millis + " ms");
    }

    /** Waits for a showing dialog of the given class. */
    static <T extends Window> T dialog(Class<T> type) throws Exception {
        return type.cast(waitFor(type::isInstance, 10000));
    }

    /** Waits for a showing dialog with the given title (JOptionPane messages). */
    static JDialog dialog(String title) throws Exception {
        return (JDialog) waitFor(w -> w instanceof JDialog && title.equals(((JDialog) w).getTitle()), 10000);
    }

    static void waitUntil(Callable<Boolean> condition, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        // The condition is checked before the deadline, so it runs at least once even with 0 ms.
        while (!condition.call()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("condition not met within " + millis + " ms");
            Thread.sleep(50);
        }
    }

    static <T extends Component> T find(Container root, Class<T> type, Predicate<T> p) {
        // The search is depth-first in component order and returns the first match, or null.
        for (Component c : root.getComponents()) {
            if (type.isInstance(c) && p.test(type.cast(c)))
                return type.cast(c);
            if (c instanceof Container) {
                T found = find((Container) c, type, p);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    static AbstractButton button(Container root, String text) {
        AbstractButton b = find(root, AbstractButton.class, x -> text.equals(x.getText()));
        if (b == null)
            throw new AssertionError("no button " + text);
        return b;
    }

    /** A menu item of the window's menu bar, by menu and item text (sub-menus searched too). */
    static JMenuItem menuItem(JFrame f, String menu, String item) {
        JMenuBar bar = f.getJMenuBar();
        for (int i = 0; i < bar.getMenuCount(); i++)
            if (bar.getMenu(i) != null && menu.equals(bar.getMenu(i).getText())) {
                // The popup menu holds its items even while closed, so nothing has to be opened
                // first.
                JMenuItem found = find(bar.getMenu(i).getPopupMenu(), JMenuItem.class, x -> item.equals(x.getText()));
                if (found != null)
                    return found;
            }
        throw new AssertionError("no menu item " + menu + " > " + item);
    }

    /** Answers the open/save file chooser with a file and waits until it is closed. */
    static void choose(File file) throws Exception {
        // Any showing dialog that contains a file chooser is taken, whichever title it has.
        Window w = waitFor(x -> x instanceof JDialog && find((JDialog) x, JFileChooser.class, c -> true) != null, 10000);
        JFileChooser c = find((JDialog) w, JFileChooser.class, x -> true);
        edt(() -> {
            c.setSelectedFile(file);
            c.approveSelection();
        });
        waitUntil(() -> !w.isShowing(), 9000);
    }

    /** Clicks a button by its text without waiting for what it opens. */
    static void click(Container root, String text) {
        AbstractButton b = button(root, text);
        // The click runs later on the event thread, so a modal dialog it opens does not block the
        // test thread.
        later(b::doClick);
    }
}
