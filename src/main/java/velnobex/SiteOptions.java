/*
 * Holds the application's options with screen-based defaults and stores them in a binary file in
 * the data directory. load and save use RandomAccessFile to read and write the fields in one fixed
 * order, so a file can only be read back if both methods list the same fields in the same
 * sequence. addRecent and removeRecent keep the recent-file list newest first, and getRecent reads
 * it by position. copyFrom takes over another instance's settings.
 */
package velnobex;

import java.awt.Toolkit;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Vector;

public final class SiteOptions {
    /**
     * load and save combine this directory and the file name below into the options file path.
     */
    private String optionsDir;
    private String optionsFileName;
    int windowX;
    int windowY;
    int windowWidth;
    int windowHeight;
    int splitPosition;
    boolean showToolbar;
    /**
     * This field is not part of the options file, so load leaves it at the value set by the
     * constructor.
     */
    private boolean showStatusBar;
    boolean useProxy;
    String proxyHost;
    int proxyPort;
    String ftpProxyHost;
    int ftpProxyPort;
    String proxyUser;
    String proxyPassword;
    boolean proxyAuthentication;
    boolean confirmExit;
    boolean confirmDelete;
    boolean showTips;
    private boolean playSounds;
    private int maxConnections;
    long hiddenMessages;
    long wizardFlags;
    boolean autoSave;
    boolean loadLatestProject;
    boolean showWelcomePage;
    boolean showFirstProjectPage;
    boolean useCache;
    boolean allowRedirects;
    private boolean keepLog;
    private boolean useScheduler;
    private String mailServer;
    private boolean notifyByMail;
    private String mailAddress;
    private int lookAndFeelIndex;
    private String browserPath;
    private String editorPath;
    private String viewerPath;
    private boolean useExternalBrowser;
    private boolean useExternalEditor;
    private boolean useExternalViewer;
    boolean showGrid;
    boolean autoScroll;
    private boolean startMinimized;
    private String lastProject;
    String lastDirectory;
    String lastSaveDirectory;
    private String lastUrl;
    private String lastFilter;
    /**
     * Recent paths are held as Strings, newest at index 0; save casts each element to String when
     * writing it.
     */
    Vector recentFiles;

    public SiteOptions() {
        this.optionsDir = WCClass.getDataDirectory();
        // Only platform code 1 uses the VelnoBex.opt name; every other code uses jwc.opt.
        if (WCClass.getPlatform() != 1) {
            this.optionsFileName = "jwc.opt";
        } else {
            this.optionsFileName = "VelnoBex.opt";
        }

        int screenWidth = Toolkit.getDefaultToolkit().getScreenSize().width;
        int screenHeight = Toolkit.getDefaultToolkit().getScreenSize().height;
        // The default window is centred and covers three quarters of each screen dimension. On a
        // 1600 by 1200 screen it starts at (200, 150) and measures 1200 by 900, with the split at
        // 400.
        this.windowX = screenWidth / 8;
        this.windowY = screenHeight / 8;
        this.windowWidth = 3 * screenWidth / 4;
        this.windowHeight = 3 * screenHeight / 4;
        this.splitPosition = this.windowWidth / 3;
        this.showToolbar = true;
        this.showStatusBar = true;
        this.useProxy = false;
        this.proxyHost = "";
        // The default ports are the standard HTTP and FTP ports.
        this.proxyPort = 80;
        this.ftpProxyHost = "";
        this.ftpProxyPort = 21;
        this.proxyUser = "";
        this.proxyPassword = "";
        this.proxyAuthentication = false;
        this.confirmExit = true;
        this.confirmDelete = true;
        this.showTips = true;
        this.playSounds = true;
        this.maxConnections = 5;
        this.hiddenMessages = 0L;
        this.wizardFlags = 1L;
        this.autoSave = true;
        this.loadLatestProject = false;
        this.showWelcomePage = true;
        this.showFirstProjectPage = false;
        this.useCache = true;
        this.allowRedirects = true;
        this.keepLog = true;
        this.useScheduler = false;
        this.mailServer = "";
        this.notifyByMail = false;
        this.mailAddress = "";
        this.lookAndFeelIndex = 0;
        this.browserPath = "";
        this.editorPath = "";
        this.viewerPath = "";
        this.useExternalBrowser = false;
        this.useExternalEditor = false;
        this.useExternalViewer = false;
        this.showGrid = true;
        this.autoScroll = true;
        this.startMinimized = false;
        this.lastProject = "";
        this.lastDirectory = "";
        this.lastUrl = "";
        this.lastFilter = "";
        this.lastSaveDirectory = "";
        // The list starts empty; load appends stored entries to it.
        this.recentFiles = new Vector();
    }

    /**
     * Fills the fields from the options file and returns false if the file is missing or any read
     * fails. Fields read before a failure keep their new values and later ones keep what they
     * held, so a short file leaves a mix of stored values and defaults.
     */
    public final boolean load() {
        boolean loaded = true;
        RandomAccessFile in = null;

        try {
            File file = new File(this.optionsDir, this.optionsFileName);
            in = new RandomAccessFile(file, "r");
            // The read order must match save exactly. An int takes four bytes, a long eight, a
            // boolean one, and a readUTF string a two-byte length followed by its modified UTF-8
            // bytes. One extra or missing field shifts every later value.
            this.windowX = in.readInt();
            this.windowY = in.readInt();
            this.windowWidth = in.readInt();
            this.windowHeight = in.readInt();
            this.splitPosition = in.readInt();
            this.showToolbar = in.readBoolean();
            this.useProxy = in.readBoolean();
            this.proxyHost = in.readUTF();
            this.proxyPort = in.readInt();
            this.ftpProxyHost = in.readUTF();
            this.ftpProxyPort = in.readInt();
            this.proxyUser = in.readUTF();
            this.proxyPassword = in.readUTF();
            this.proxyAuthentication = in.readBoolean();
            this.confirmExit = in.readBoolean();
            this.confirmDelete = in.readBoolean();
            this.showTips = in.readBoolean();
            this.playSounds = in.readBoolean();
            this.maxConnections = in.readInt();
            this.hiddenMessages = in.readLong();
            this.wizardFlags = in.readLong();
            this.autoSave = in.readBoolean();
            this.keepLog = in.readBoolean();
            this.useScheduler = in.readBoolean();
            this.mailServer = in.readUTF();
            this.notifyByMail = in.readBoolean();
            this.mailAddress = in.readUTF();
            this.lookAndFeelIndex = in.readInt();
            this.browserPath = in.readUTF();
            this.editorPath = in.readUTF();
            this.viewerPath = in.readUTF();
            this.useExternalBrowser = in.readBoolean();
            this.useExternalEditor = in.readBoolean();
            this.useExternalViewer = in.readBoolean();
            this.showGrid = in.readBoolean();
            this.autoScroll = in.readBoolean();
            this.startMinimized = in.readBoolean();
            this.lastProject = in.readUTF();
            this.lastDirectory = in.readUTF();
            this.lastUrl = in.readUTF();
            this.lastFilter = in.readUTF();
            this.loadLatestProject = in.readBoolean();
            this.showWelcomePage = in.readBoolean();
            this.showFirstProjectPage = in.readBoolean();
            this.useCache = in.readBoolean();
            this.allowRedirects = in.readBoolean();
            this.lastSaveDirectory = in.readUTF();
            // This is the number of recent entries save wrote; that many strings follow.
            int count = in.readInt();

            for (int index = 0; index < count; ++index) {
                // Entries are appended in stored order, after any entries recentFiles already
                // holds.
                this.recentFiles.add(in.readUTF());
            }

            in.close();
        } catch (FileNotFoundException e) {
            loaded = false;
        } catch (IOException e) {
            loaded = false;
        } finally {
            // WCClass.close receives the stream on every path, including when opening failed and
            // in is still null.
            WCClass.close(in);
        }

        return loaded;
    }

    /**
     * Writes every persisted field in the order load reads it, followed by the recent-file count
     * and entries. Returns false if the file cannot be opened or any write fails.
     */
    public final boolean save() {
        boolean saved = true;
        RandomAccessFile out = null;

        try {
            File file = new File(this.optionsDir, this.optionsFileName);
            // Mode "rw" creates the file if it is absent and writes from offset zero over existing
            // bytes. load stops after the last recent entry, so it does not read bytes past that
            // point.
            out = new RandomAccessFile(file, "rw");
            out.writeInt(this.windowX);
            out.writeInt(this.windowY);
            out.writeInt(this.windowWidth);
            out.writeInt(this.windowHeight);
            out.writeInt(this.splitPosition);
            out.writeBoolean(this.showToolbar);
            out.writeBoolean(this.useProxy);
            out.writeUTF(this.proxyHost);
            out.writeInt(this.proxyPort);
            out.writeUTF(this.ftpProxyHost);
            out.writeInt(this.ftpProxyPort);
            out.writeUTF(this.proxyUser);
            out.writeUTF(this.proxyPassword);
            out.writeBoolean(this.proxyAuthentication);
            out.writeBoolean(this.confirmExit);
            out.writeBoolean(this.confirmDelete);
            out.writeBoolean(this.showTips);
            out.writeBoolean(this.playSounds);
            out.writeInt(this.maxConnections);
            out.writeLong(this.hiddenMessages);
            out.writeLong(this.wizardFlags);
            out.writeBoolean(this.autoSave);
            out.writeBoolean(this.keepLog);
            out.writeBoolean(this.useScheduler);
            out.writeUTF(this.mailServer);
            out.writeBoolean(this.notifyByMail);
            out.writeUTF(this.mailAddress);
            out.writeInt(this.lookAndFeelIndex);
            out.writeUTF(this.browserPath);
            out.writeUTF(this.editorPath);
            out.writeUTF(this.viewerPath);
            out.writeBoolean(this.useExternalBrowser);
            out.writeBoolean(this.useExternalEditor);
            out.writeBoolean(this.useExternalViewer);
            out.writeBoolean(this.showGrid);
            out.writeBoolean(this.autoScroll);
            out.writeBoolean(this.startMinimized);
            out.writeUTF(this.lastProject);
            out.writeUTF(this.lastDirectory);
            out.writeUTF(this.lastUrl);
            out.writeUTF(this.lastFilter);
            out.writeBoolean(this.loadLatestProject);
            out.writeBoolean(this.showWelcomePage);
            out.writeBoolean(this.showFirstProjectPage);
            out.writeBoolean(this.useCache);
            out.writeBoolean(this.allowRedirects);
            out.writeUTF(this.lastSaveDirectory);
            // The count comes before the entries so load knows how many strings to read; an empty
            // list writes only a zero.
            out.writeInt(this.recentFiles.size());

            for (int index = 0; index < this.recentFiles.size(); ++index) {
                out.writeUTF((String) this.recentFiles.get(index));
            }

            out.close();
        } catch (FileNotFoundException e) {
            saved = false;
        } catch (IOException e) {
            saved = false;
        } finally {
            WCClass.close(out);
        }

        return saved;
    }

    /**
     * Copies every scalar and String field, including the file location, so a later save on this
     * object writes to the same file as other. recentFiles is not copied, and this object keeps
     * its own list.
     */
    public final void copyFrom(SiteOptions other) {
        this.optionsDir = other.optionsDir;
        this.optionsFileName = other.optionsFileName;
        this.windowX = other.windowX;
        this.windowY = other.windowY;
        this.windowWidth = other.windowWidth;
        this.windowHeight = other.windowHeight;
        this.splitPosition = other.splitPosition;
        this.showToolbar = other.showToolbar;
        this.showStatusBar = other.showStatusBar;
        this.useProxy = other.useProxy;
        this.proxyHost = other.proxyHost;
        this.proxyPort = other.proxyPort;
        this.ftpProxyHost = other.ftpProxyHost;
        this.ftpProxyPort = other.ftpProxyPort;
        this.proxyUser = other.proxyUser;
        this.proxyPassword = other.proxyPassword;
        this.proxyAuthentication = other.proxyAuthentication;
        this.confirmExit = other.confirmExit;
        this.confirmDelete = other.confirmDelete;
        this.showTips = other.showTips;
        this.playSounds = other.playSounds;
        this.maxConnections = other.maxConnections;
        this.hiddenMessages = other.hiddenMessages;
        this.wizardFlags = other.wizardFlags;
        this.autoSave = other.autoSave;
        this.loadLatestProject = other.loadLatestProject;
        this.showWelcomePage = other.showWelcomePage;
        this.showFirstProjectPage = other.showFirstProjectPage;
        this.useCache = other.useCache;
        this.allowRedirects = other.allowRedirects;
        this.keepLog = other.keepLog;
        this.useScheduler = other.useScheduler;
        this.mailServer = other.mailServer;
        this.notifyByMail = other.notifyByMail;
        this.mailAddress = other.mailAddress;
        this.lookAndFeelIndex = other.lookAndFeelIndex;
        this.browserPath = other.browserPath;
        this.editorPath = other.editorPath;
        this.viewerPath = other.viewerPath;
        this.useExternalBrowser = other.useExternalBrowser;
        this.useExternalEditor = other.useExternalEditor;
        this.useExternalViewer = other.useExternalViewer;
        this.showGrid = other.showGrid;
        this.autoScroll = other.autoScroll;
        this.lastProject = other.lastProject;
        this.lastDirectory = other.lastDirectory;
        this.lastUrl = other.lastUrl;
        this.lastFilter = other.lastFilter;
        this.lastSaveDirectory = other.lastSaveDirectory;
        this.startMinimized = other.startMinimized;
    }

    /**
     * Returns the entry at index, or an empty string for a negative or too-large index; for
     * example, index 4 on a four-entry list gives "".
     */
    public final String getRecent(int index) {
        String entry;
        if (index >= 0 && index <= this.recentFiles.size() - 1) {
            entry = (String) this.recentFiles.get(index);
        } else {
            entry = "";
        }

        return entry;
    }

    /**
     * Moves entry to the front of the recent list. A case-insensitive match already in the list is
     * removed first, so one path never appears twice, and the other entries then shift down one
     * place.
     */
    public final void addRecent(String entry) {
        int found = -1;
        int size = this.recentFiles.size();

        int index;
        for (index = 0; index < size; ++index) {
            // A null entry fails here whenever the list is not empty.
            if (entry.compareToIgnoreCase((String) this.recentFiles.get(index)) == 0) {
                found = index;
                break;
            }
        }

        if (found != -1) {
            this.removeRecent(found);
        }

        // The size is read again because the removal above may have shortened the list by one.
        size = this.recentFiles.size();

        // shift the newest three entries down, keeping at most four
        String moved;
        // Trace: adding X to [A, B, C], index 2 appends C, then B and A move into slots 2 and 1,
        // giving [A, A, B, C]. Slot 0 then becomes X, so the result is [X, A, B, C]. With four
        // entries the last one is overwritten and dropped. With an empty list the index starts at
        // -1 and the loop is skipped.
        for (index = Math.min(size - 1, 2); index >= 0; --index) {
            moved = (String) this.recentFiles.get(index);
            if (index + 1 <= size - 1) {
                this.recentFiles.set(index + 1, moved);
            } else {
                this.recentFiles.add(moved);
            }
        }

        // An empty list has no slot 0 to overwrite, so the entry is appended instead.
        if (size > 0) {
            this.recentFiles.set(0, entry);
        } else {
            this.recentFiles.add(entry);
        }

    }

    /**
     * Removes the entry at index by moving each later entry up one place and dropping the last
     * slot; an out-of-range index leaves the list unchanged. Example: removing index 1 from [A, B,
     * C] copies C into slot 1, giving [A, C, C], and then drops the last slot, leaving [A, C].
     */
    public final void removeRecent(int index) {
        if (index >= 0 && index <= this.recentFiles.size() - 1) {
            int size = this.recentFiles.size();
            for (int current = index; current < size - 1; ++current) {
                String next;
                next = (String) this.recentFiles.get(current + 1);
                this.recentFiles.set(current, next);
            }

            if (size > 0) {
                this.recentFiles.remove(size - 1);
            }

        }
    }
}
