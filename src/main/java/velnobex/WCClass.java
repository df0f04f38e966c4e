/*
 * Application entry point and shared helpers. main sets the system look and feel, then builds the
 * instance on the Swing event thread; the constructor creates the project manager and main frame
 * and restores the window from the saved settings. getPlatform maps os.name to 0, 1 or 2, and the
 * browser, data-folder, title and button-order choices elsewhere depend on that code.
 */
package velnobex;

import java.awt.Color;
import java.awt.Desktop;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.Vector;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import app.browser.BrowserLauncher;
import app.trial.TrialStore;

/**
 * The application class: platform, resources, folders and the start of VelnoBex.
 */
public final class WCClass {

    /**
     * One shared instance for the whole run, handed out by getLicense.
     */
    private static final TrialStore license = new TrialStore();
    private static WCClass application;

    /**
     * Window bounds and the toolbar state come from the frame's saved settings; when the toolbar
     * is hidden, the split divider is placed at 0.
     */
    WCClass() {
        ProjectManager pm = new ProjectManager();
        MainFrame frame = new MainFrame(pm);
        SiteOptions settings = frame.settings;
        frame.setBounds(settings.windowX, settings.windowY, settings.windowWidth, settings.windowHeight);
        frame.contentsToggle.setSelected(settings.showToolbar);
        frame.setSplitDividerLocation(settings.showToolbar ? settings.splitPosition : 0);
        frame.setVisible(true);
    }

    public static void main(String[] args) {
        try {
            // If the look and feel cannot be set, the default one stays.
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Exception exception) {
        }
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                application = new WCClass();
            }
        });
    }

    /** 0 = Windows, 1 = Mac, 2 = other (Linux). */
    public static int getPlatform() {
        // Prefix match on the lowercased name: "Windows 10" gives 0, "Mac OS X" gives 1, and
        // anything else, such as "Linux", gives 2.
        String os = System.getProperty("os.name").toLowerCase();
        if (os.startsWith("windows"))
            return 0;
        if (os.startsWith("mac"))
            return 1;
        return 2;
    }

    public static URL getResourceUrl(String name) {
        return WCClass.class.getResource(name);
    }

    /** Opens an address or a local file in the external browser. */
    public static void openUrl(String address) {
        // Platform 2 uses BrowserLauncher instead of Desktop.
        if (getPlatform() == 2) {
            BrowserLauncher.openInBrowser(address);
            return;
        }
        try {
            // A colon past index 1 marks a scheme such as "http:", while a drive path like "C:\x"
            // has its colon at index 1 and is opened as a file.
            if (address.indexOf(':') > 1)
                Desktop.getDesktop().browse(new URL(address).toURI());
            else
                Desktop.getDesktop().browse(new File(address).toURI());
        } catch (Exception exception) {
        }
    }

    public static void openHelp() {
        new BrowserLauncher(application).openHelp();
    }

    public static void sleep(int ms) {
        try {
            // On interruption it returns early, and Thread.sleep has already cleared the interrupt
            // flag.
            Thread.sleep(ms);
        } catch (InterruptedException interruptedexception) {
        }
    }

    /** Closes a file or stream that is still open, ignoring errors. */
    public static void close(Closeable c) {
        try {
            if (c != null)
                c.close();
        } catch (IOException ioexception) {
        }
    }

    public static String getLineSeparator() {
        return System.getProperty("line.separator");
    }

    /** The per-user folder of the options and the Projects tree, created if missing. */
    public static String getDataDirectory() {
        String home = System.getProperty("user.home");
        File dir;
        // Windows with APPDATA set uses APPDATA\VelnoBex, Windows without it falls through to
        // home/.velnobex, and Mac uses home/Library/Preferences.
        if (getPlatform() == 0 && System.getenv("APPDATA") != null)
            dir = new File(System.getenv("APPDATA"), "VelnoBex");
        else if (getPlatform() == 1)
            dir = new File(home, "Library/Preferences");
        else
            dir = new File(home, ".velnobex");
        // The path is returned whether or not mkdirs succeeded.
        dir.mkdirs();
        return dir.getPath();
    }

    public static String getBaseDirectory() {
        return System.getProperty("user.home");
    }

    public static Color getBackgroundColor() {
        Color c = UIManager.getColor("Panel.background");
        // Fallback grey when the look and feel defines no Panel.background.
        return c != null ? c : new Color(232, 232, 232);
    }

    public static String getAppTitle() {
        if (getPlatform() == 0)
            return "VelnoBex";
        if (getPlatform() == 1)
            return "VelnoBex for Mac";
        return "VelnoBex for Linux";
    }

    public static TrialStore getLicense() {
        return license;
    }

    /** The writable folders that each keep a copy of the trial record. */
    public static Vector getStorageDirectories() {
        Vector dirs = new Vector();
        String[] names = { System.getProperty("user.home"), getDataDirectory() };
        for (int i = 0; i < names.length; i++) {
            File f = new File(names[i]);
            // Missing or read-only folders are skipped, and a path already listed is not added
            // twice.
            if (f.isDirectory() && f.canWrite() && !dirs.contains(f.getPath()))
                dirs.addElement(f.getPath());
        }
        return dirs;
    }

    public static String getStorageFileName() {
        return ".jwcdir.cache";
    }
}
