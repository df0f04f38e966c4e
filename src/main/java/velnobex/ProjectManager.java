package velnobex;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.SwingUtilities;

/**
 * Controls a download project.
 *
 * It holds the project settings and the tree of pages and files, runs the
 * downloads on worker threads, keeps the download statistics and the log file,
 * and loads and saves project files. User interface updates are passed to the
 * Swing event dispatch thread.
 */
public final class ProjectManager
{
    /**
     * The maximum number of worker threads.
     */
    static final int MAX_THREADS = 100;
    /**
     * The default number of worker threads.
     */
    static final int DEFAULT_THREAD_COUNT = 10;

    // Application window, used as the parent of dialogs
    MainFrame frame = null;

    // Connection options passed to the fetcher
    SiteOptions options = null;

    // Project configuration settings
    FilterSettings project;

    // Tree of the pages and files of the project
    TopicTree tree;

    // Whether a project is currently loaded
    boolean hasProject = false;

    // True if project data has been modified but not saved
    boolean dirty = false;

    // Path to currently loaded project file
    String projectPath = "";

    // Path of the log file
    private String logPath = "";

    // Current download folder
    String currentPath;

    // Base URL of the current pattern
    String currentUrl;

    // Index of the current pattern
    int currentIndex;

    // True while a download is running
    boolean running = false;

    private boolean finished = false;

    // True while the project is being analyzed
    boolean analyzing = false;

    // True while the project is being printed
    boolean printing;

    private boolean started = false;

    // True if stop has been requested for current operation
    boolean stopRequested = false;

    // True if the download is paused
    boolean paused = false;

    private boolean cancelled = false;

    // True while workers keep waiting for new work
    private boolean active;

    // Reason for stopping download: 0=Normal, 1=File limit, 2=Time limit, 3=Size limit
    int stopReason;

    private boolean updating;

    // Download mode chosen in the download type dialog (1, 2, 4 or 8)
    int mode;

    int threadCount;

    // Number of downloaded files
    private int fileCount;

    // Number of skipped files
    private int skipCount;

    // Number of files being worked on
    private int activeWorkers;

    // Total download size
    long totalSize;

    // Number of files in the queue of the current mode
    private int queueCount;

    // Number of pending files found in the tree
    private int pendingCount;

    // Number of files downloaded in an earlier run
    private int limitValue;

    // Number of files that had errors
    private int errorCount;

    private boolean hidden;

    private FileNode selectedNode;

    // Number of bytes downloaded in this run
    private long bytesDone;

    // Time when the download started
    private Date startTime;

    // Array of worker threads
    TaskThread[] workers;

    // Array tracking if workers are idle
    private boolean[] workerIdle;

    // When 0, every file is downloaded without checking
    private int checkEnabled;

    /**
     * Creates a project manager with default settings and an empty tree that only has a root node.
     */
    public ProjectManager()
    {
        currentPath = "";
        currentUrl = "";
        currentIndex  = 0;
        stopReason = 0;
        updating = false;
        mode = 1;
        threadCount = DEFAULT_THREAD_COUNT;
        fileCount = 0;
        skipCount = 0;
        activeWorkers = 0;
        totalSize = 0;
        queueCount = 0;
        pendingCount = 0;
        limitValue = 0;
        errorCount = 0;
        hidden = false;
        selectedNode = null;
        checkEnabled = 1;
        // There are always MAX_THREADS slots, and the worker loops stop at this bound whatever
        // maxConnections says.
        workers = new TaskThread[MAX_THREADS];
        workerIdle = new boolean[MAX_THREADS];

        // project is reset before ensureRoot, which reads project.description for the root label.
        project = new FilterSettings();
        project.reset();
        tree = new TopicTree();
        ensureRoot();
    }

    public final FileNode getRootNode()
    {
        return(tree.root);
    }

    /**
     * Attaches a new file node to the download tree as a child of the specified parent node.
     *
     * Parameters:
     *    parent - Parent node to attach the new node to
     *
     * Returns:
     *    FileNode - Newly created node
     */
    public final synchronized FileNode addFileNode(FileNode parent)
    {
        // This is synchronized because workers add nodes at the same time, and tree.count counts
        // every node except the root.
        FileNode node = new FileNode(3);
        node.attachTo(parent, true);
        tree.count++;
        // Sets dirty flag to indicate unsaved changes
        dirty = true;
        return node;
    }

    /**
     * Attaches a new folder node to the download tree as a child of the specified parent node.
     *
     * Parameters:
     *    parent - Parent node to attach the new node to
     *
     * Returns:
     *    FileNode - Newly created node
     */
    public final synchronized FileNode addFolderNode(FileNode parent)
    {
        FileNode node = new FileNode(2);
        node.attachTo(parent, true);
        tree.count++;
        // Sets dirty flag to indicate unsaved changes
        dirty = true;
        return node;
    }

    /**
     * Creates the parent directories of the specified file path.
     *
     * @param path - File path to create directories for
     * @return boolean - true if directories were created successfully, false otherwise
     */
    public final boolean createDirectory(String path)
    {
        // Get parent directory path
        new UrlPathResolver();
        // Only the parent folder is created, so path may name a file. An empty parent, as for a
        // bare name, returns false.
        String dirPath = UrlPathResolver.getParentDir(path);

        // Validate directory path
        if (dirPath.length() == 0) {return false;}

        // Create required directories
        return makeDirs(dirPath);
    }

    private static boolean makeDirs(String dirPath)
    {
        boolean ret = false;
        try
        {
            File f = new File(dirPath, "");
            // mkdirs returns false when the folder already exists, so false does not mean the
            // folder is missing.
            ret = f.mkdirs();
        }
        catch (SecurityException ex)
        {
            ret = false;
        }
        return(ret);
    }

    public static boolean deleteDirectory(String path)
    {
        boolean ret = false;

        try
        {
            // Try deleting the directory
            File f = new File(path, "");
            // File.delete removes only an empty directory; a folder that still has entries stays
            // and gives false.
            ret = f.delete();
        }
        catch (SecurityException ex)
        {
            // Handle security exceptions
            ret = false;
        }

        return(ret);
    }

    /**
     * Deletes a file from the filesystem.
     *
     * @param path - Path to the file to delete
     * @return boolean - true if deletion was successful, false otherwise
     */
    public static boolean deleteFile(String path)
    {
        boolean ret = false;

        try
        {
            // Try deleting the file
            File f = new File(path);
            ret = f.delete();
        }
        catch (SecurityException ex)
        {
            // Handle security exceptions
            ret = false;
        }

        return(ret);
    }

    /**
     * Copies a file from the source path to the destination path.
     *
     * @param srcPath - Path to the source file
     * @param dstPath - Path to the destination file
     * @return boolean - true if copy was successful, false otherwise
     */
    public final boolean copyFile(String srcPath, String dstPath)
    {
        boolean ret = true;
        DataInputStream src = null;
        DataOutputStream dst = null;

        try
        {
            // Paths that differ only in letter case count as one file and return success without
            // copying. Opening the destination for writing would otherwise truncate the source.
            if (srcPath.compareToIgnoreCase(dstPath) == 0)
            {
                // If paths are same, ignore operation and return success
                return true;
            }

            // Open the source file and create the destination file
            src = new DataInputStream(new FileInputStream(srcPath));
            // The result is ignored, because mkdirs also returns false when the folder already
            // exists.
            createDirectory(dstPath);
            dst = new DataOutputStream(new FileOutputStream(dstPath));
            // The file is copied in 100 KB blocks, and read returns -1 only at the end of the
            // source.
            byte[] buffer = new byte[100 * 1024];
            int len;
            // Copy from source to destination
            while ((len = src.read(buffer, 0, buffer.length)) != -1)
            {
                dst.write(buffer, 0, len);
            }
            // Close streams
            src.close();
            dst.close();
        }
        catch (SecurityException | FileNotFoundException ex)
        {
            // Handle exceptions
            ret = false;
        }
        catch (IOException ex)
        {
            ret = false;
        }
        finally
        {
            // Close the streams if an error left them open
            WCClass.close(src);
            WCClass.close(dst);
        }

        return(ret);
    }

    public static boolean fileExists(String path)
    {
        boolean ret = false;

        try
        {
            File f = new File(path);
            ret = f.exists();
        }
        catch (SecurityException ex)
        {
            // Handle security exceptions
            ret = false;
        }

        return(ret);
    }

    /**
     * The epoch counts as no date, which is the value getFileTime yields for a missing file.
     */
    public static boolean isValidDate(Date dt)
    {
        boolean ret = false;
        try
        {
            // start of the epoch (January 1, 1970)
            Date zeroDt = new Date(0);
            if (!zeroDt.equals(dt))
            {
                // The date differs from the zero date
                ret = true;
            }
        }
        catch (Exception ex)
        {
            ret = false;
        }

        return(ret);
    }

    public static boolean setFileTime(String path, Date dt)
    {
        boolean ret = false;
        try
        {
            File f = new File(path);
            // setLastModified rejects a negative time with IllegalArgumentException, and that case
            // and a null date both give false.
            ret = f.setLastModified(dt.getTime());
        }
        catch (Exception ex)
        {
            // Set to false if exception occurs
            ret = false;
        }
        return(ret);
    }

    /**
     * Retrieves the last modified time of the specified file.
     *
     * @param path - Path to the file
     * @return Date - Last modified time of the file, or null if an error occurs
     */
    public static Date getFileTime(String path)
    {
        Date ret = null;
        long  dtValue;

        try
        {
            // Try getting the last modified time
            File f = new File(path);
            // lastModified returns 0 for a missing file, so the result is then the epoch rather
            // than null.
            dtValue = f.lastModified();
            ret  = new Date(dtValue);
        }
        catch (Exception ex)
        {
            // Handle exceptions
            ret = null;
        }

        return(ret);
    }

    /**
     * Gets the size of the specified file in bytes.
     *
     * @param path - Path to the file
     * @return long - Size of the file in bytes, or 0 if error occurs
     */
    public static long getFileSize(String path)
    {
        long ret = 0;

        try
        {
            // Try getting the file size
            File f = new File(path);
            // length returns 0 for a missing file, so 0 stands for both an empty and a missing
            // file.
            ret = f.length();
        }
        catch (Exception ex)
        {
            // Handle exceptions
            ret = 0;
        }
        return(ret);
    }

    /**
     * Prepares the tree and the counters for the selected download mode and starts the download.
     *
     * @return boolean - false if the download folder could not be prepared
     */
    public final boolean startDownload()
    {
        // Mode 1 either rebuilds the tree from an empty root (blockPopups) or keeps the nodes and
        // sets their type to 6. Mode 2 sets the type to 1, and mode 8 turns nodes of type 3 back
        // into type 1.
        if (mode == 1)
        {
            if (project.blockPopups)
            {
                // Start again with an empty tree
                clearTree();
                ensureRoot();
                refreshView();
            }
            else
            {
                updateNodeFlags(0, 6);
                updateNodeView(true, getRootNode());
            }
        }
        else if (mode == 2)
        {
            updateNodeFlags(0, 1);
        }
        else if (mode == 8)
        {
            FileNode root = getRootNode();
            tree.replaceNodeType(root, 3, 1);
        }

        // Determine total queue size
        UrlPathResolver urlPathResolver = new UrlPathResolver();
        // pendingCount and errorCount come from startDownloadMode, so it must run before this.
        switch (mode)
        {
        case 1:
        case 2:
            // Use total count of items in tree
            queueCount = tree.count;
            break;
        case 4:
            queueCount = pendingCount;
            break;
        case 8:
            // This is read before errorCount is reset below, and after the reset only the errors
            // of this run are counted.
            queueCount = errorCount;
            break;
        default:
            // Default to tree count
            queueCount = tree.count;
            break;
        }

        // Mode 2 continues from the files counted as done by startDownloadMode (limitValue).
        if (mode != 2)
        {
            fileCount = 0;
        }
        else
        {
            // Continue counting from the earlier run
            fileCount = limitValue;
        }

        // Reset counters
        skipCount = 0;
        activeWorkers = 0;
        errorCount = 0;
        bytesDone = 0;

        // prepareDirectory(true) also copies downloadFolder into project.startPage, which
        // analyzeSite and printPage read later. On failure the counters are already reset, but
        // running stays false.
        if (!prepareDirectory(true))
        {
            // Return false if download directory cannot be prepared
            return false;
        }

        // Set current URL to base URL of current pattern
        currentUrl = urlPathResolver.getBasePath(project.patterns[currentIndex]);

        // Start operation and initialize states
        running = true;
        stopRequested = false;
        active = true;
        stopReason = 0;
        cancelled = false;
        // resetStatus waits for the event dispatch thread with invokeAndWait, so startDownload
        // must be called from another thread.
        resetStatus(false);
        // The path is built from projectPath, or from the download folder and description for an
        // unsaved project. The log of the previous run is then truncated.
        logPath = buildLogPath(projectPath);
        clearLogFile();
        startTime = new Date();

        // Set status to downloading
        project.siteCount = 4;

        // Mark project as dirty
        dirty = true;

        // Recount the nodes of the tree, without the root
        if (tree.root != null)
        {
            // numberNodes also counts the root, hence the decrement: a root with five nodes below
            // it yields 6, which is stored as 5. This matches ensureRoot, which starts the count
            // at 0 for a lone root.
            tree.count = 0;
            tree.count = tree.numberNodes(tree.root);
            --tree.count;
        }
        updateMenuState();

        // Return true to indicate successful download start
        return true;
    }

    /**
     * Finishes the running download and shows whether it completed or was stopped.
     */
    public final void stopDownload()
    {
        // Status 2 if the download completed, 1 if it was stopped
        project.siteCount = (!stopRequested && stopReason == 0 ? 2 : 1);
        // Build status message based on stop conditions
        String msgString;
        if (!stopRequested && stopReason == 0)
        {
            msgString = "Completed";
        }
        else
        {
            msgString = "Stopped";
            String detail;

            switch (stopReason)
            {
            case 1:
                detail = " - Number of Files exceeded the limit";
                break;
            case 2:
                detail = " - Total Time exceeded the limit";
                break;
            case 3:
                detail = " - Total Disk Space exceeded the limit";
                break;
            default:
                detail = "";
            }

            if (detail.length() > 0)
            {
                msgString += detail;
            }
        }

        setStatusField(msgString, 32);

        // Update statistics and notify listeners
        updateStatistics();
        // The rows are cleared after updateStatistics has queued the final figures, and both tasks
        // run in this order on the event dispatch thread.
        clearFileTable();

        // Reset operation states
        running = false;
        finished = false;
        stopRequested = false;
        active = false;

        // Update the menus and buttons to the final state
        updateMenuState();
    }

    /**
     * Download loop of one worker. Downloads the given URL or the next free node of the tree,
     * stores the file, extracts its links and repeats until there is no more work or the
     * download is stopped.
     *
     * @param urlPath   Starting URL or path, used when no node of the tree is chosen
     * @param workerIndex       Worker ID, used to track active threads
     * @param isReconnect True for the main worker that starts the download and the other workers
     * @return Always true
     */
    public final boolean downloadUrl(String urlPath, int workerIndex, boolean isReconnect)
    {
        // Node of the file being processed
        FileNode fileNode = null;
        // Fetcher with the status, size and result codes of the file
        HttpFetcher fetcher = new HttpFetcher();
        // Link extractor and parser
        LinkSearcher linkSearcher = new LinkSearcher(this);
        // Helper for URL and Path operations
        UrlPathResolver resolver = new UrlPathResolver();
        // Receives the URL that the local path was built for
        DownloadEngine downloadedUrl = new DownloadEngine();
        // Set by the fetcher when a failed request may be tried again
        DownloadEngine retryable = new DownloadEngine();
        // Set by the fetcher when a failure is not counted as an error
        DownloadEngine ignored = new DownloadEngine();
        // Receives the final URL of the request
        DownloadEngine linkTarget = new DownloadEngine();
        // Time of the last request, used to keep the delay between requests
        Date lastRequestTime = new Date();
        // True until the first request has been made
        DownloadEngine firstRequest = new DownloadEngine();
        firstRequest.registry.enabled = true;
        // File type reported by the server
        DownloadEngine detectedType = new DownloadEngine();
        // Value stored in the node after the download
        DownloadEngine contentInfo = new DownloadEngine();
        // True if the node has no result code yet
        DownloadEngine hasErrors = new DownloadEngine();

        // True until the starting node has been found or created
        boolean isUpdatingMode = isReconnect;
        String webLink;

        // In every mode except the full download (mode 1), the main worker starts from a free node
        // of the tree. Mode 1 starts from urlPath or from the node of the current pattern.
        if (isUpdatingMode && mode != 1)
        {
            if ((fileNode = chooseNode()) != null)
            {
                webLink = fileNode.path;
            }
            else
            {
                webLink = "";
            }
            if (mode == 4 || mode == 8)
            {
                setStatusField("Downloading...", 32);
            }
        }
        else
        {
            if (isUpdatingMode && urlPath.length() != 0)
            {
                webLink = urlPath;
                if (urlPath.length() != 0 && !resolver.isUrl(webLink))
                {
                    webLink = UrlPathResolver.toUrl(webLink);
                }
            }
            else
            {
                webLink = "";
            }
            // Find the node to process
            if (isUpdatingMode && (fileNode = getCurrentNode()) != null)
            {
                // A pattern node with extra 0 or 4 is claimed by setting it to 1 and is fetched
                // from webLink. In any other state the next free node is taken instead.
                if (fileNode.extra == 0 || fileNode.extra == 4)
                {
                    fileNode.extra = 1;
                }
                else if ((fileNode = chooseNode()) != null)
                {
                    webLink = fileNode.path;
                }
            }
        }

        if (isUpdatingMode)
        {
            linkSearcher.resolveLink(webLink, linkTarget.link);
            webLink = linkTarget.link.url;
        }

        // Main download loop
        while (!stopRequested)
        {
            if (paused)
            {
                WCClass.sleep(500);
            }
            else
            {
                if (webLink.length() != 0)
                {
                    // This is raised for every attempt and lowered only on a failure or a dropped
                    // file, so a kept file stays counted. The file limit below compares it with
                    // maxFileCount.
                    incrementActive();
                    // Set worker state as running
                    workerIdle[workerIndex] = false;

                    boolean returnToDefaultPath;
                    boolean canConvertToFolder;
                    if (fileNode == null)
                    {
                        returnToDefaultPath = true;
                        canConvertToFolder = true;
                    }
                    else
                    {
                        // This uses integer division. With retries 4, the first two attempts
                        // (reserved 0 and 1) let buildLocalPath replace webLink with the URL it
                        // settled on, and from reserved 2 the trailing-slash retry below takes
                        // over. With retries 1 the half is 0, so a node never takes this branch.
                        returnToDefaultPath = fileNode.reserved < (project.retries / 2);
                        canConvertToFolder = fileNode.widthCode == 1;
                    }

                    // Get the local file path for the URL
                    String uniquePath = resolver.buildLocalPath(webLink, returnToDefaultPath, canConvertToFolder,
                            this, downloadedUrl.link, new DownloadEngine().registry);

                    if (returnToDefaultPath)
                    {
                        webLink = downloadedUrl.link.url;
                    }

                    if (isUpdatingMode)
                    {
                        setStatusField("Downloading...", 32);
                    }

                    boolean isWithinMaxLevel;
                    String folderPath;
                    if (isUpdatingMode)
                    {
                        isWithinMaxLevel = false;
                        folderPath = "";
                    }
                    else if (fileNode != null)
                    {
                        isWithinMaxLevel = fileNode.reserved >= project.retries;
                        if (fileNode.parent != null)
                        {
                            folderPath = fileNode.parent.path;
                        }
                        else
                        {
                            folderPath = "";
                        }
                    }
                    else
                    {
                        isWithinMaxLevel = true;
                        folderPath = "";
                    }

                    // Size known from an earlier download
                    long expectedFileSize = fileNode != null ? fileNode.timestamp : 0L;

                    if (fileNode != null)
                    {
                        // A node still holding result code -1 has no result yet. That changes how
                        // a non-retryable failure is recorded below.
                        hasErrors.registry.enabled = fileNode.getIndexHigh() == -1;
                    }
                    else
                    {
                        hasErrors.registry.enabled = false;
                    }

                    if (firstRequest.registry.enabled)
                    {
                        new Date();
                        firstRequest.registry.enabled = false;
                    }
                    else
                    {
                        // Keep the configured delay between requests
                        int delay = project.delaySeconds;
                        long elapsedMillis;
                        // delaySeconds is in seconds, and the elapsed time is measured from the
                        // last successful request. For example, a delay of 3 with 1 200 ms elapsed
                        // sleeps 1 800 ms. lastRequestTime moves only on success, so the wait
                        // after a failure is counted from an older time.
                        if (delay > 0 && (elapsedMillis = new Date().getTime() - lastRequestTime.getTime()) < delay * 1000)
                        {
                            WCClass.sleep((int) (delay * 1000 - elapsedMillis));
                        }
                    }

                    boolean isConnected;
                    // With errorCount 2 in the settings, an existing local file is not fetched
                    // again. Its size is read from disk, and cacheState 2 makes the row read
                    // "Unchanged" and leaves totalSize and bytesDone as they are.
                    if (project.errorCount == 2 && fileExists(uniquePath))
                    {
                        // Keep the existing local file
                        fetcher.size = (new File(uniquePath)).length();
                        fetcher.cacheState = 2;
                        isConnected = true;
                    }
                    else
                    {
                        new UrlPathResolver();
                        fetcher.protocol = UrlPathResolver.getProtocolFlag(webLink);
                        // This starts true for each request. The fetcher's result in it decides
                        // below whether a failure is retried or final.
                        retryable.registry.enabled = true;
                        if (!fetcher.download(webLink, project, options, retryable.registry, linkTarget.link, this))
                        {
                            isConnected = false;
                        }
                        else
                        {
                            boolean retrieved = fetcher.retrieveToFile(webLink, uniquePath, workerIndex, this,
                                    retryable.registry, ignored.registry, expectedFileSize, detectedType.session,
                                    contentInfo.session, hasErrors.registry);
                            // The connection is closed whether or not retrieveToFile succeeded.
                            fetcher.disconnect();
                            isConnected = retrieved;
                        }
                    }

                    if (isConnected)
                    {
                        lastRequestTime = new Date();
                        webLink = linkTarget.link.url;

                        if (fileNode != null)
                        {
                            fileNode.setPath(webLink);
                        }

                        // On the starting pass the node may not exist yet. createNode builds it
                        // for the fetched address, and a null result ends this worker.
                        if (isUpdatingMode)
                        {
                            if (fileNode == null && (fileNode = linkSearcher.createNode(webLink, uniquePath)) == null)
                            {
                                break;
                            }
                            fileNode.widthCode = resolver.getFileType(uniquePath, false, this, null);
                            // This is cleared once the starting node exists, so later passes take
                            // their nodes only from chooseNode.
                            isUpdatingMode = false;
                        }

                        if (fileNode != null)
                        {
                            fileNode.title = uniquePath;
                            if (detectedType.session.value != 0)
                            {
                                // Use the file type reported by the server
                                fileNode.widthCode = detectedType.session.value;
                                fileNode.classifyByExtension(detectedType.session.value);
                            }
                            fileNode.typeCode = contentInfo.session.value;
                            fileNode.extra = 2;
                            // timestamp holds the file size. It is read back as expectedFileSize
                            // the next time this node is downloaded.
                            fileNode.timestamp = fetcher.size;
                            // -1 means the node has no result code yet, and 0 is stored after a
                            // success.
                            if (fileNode.getIndexHigh() == -1)
                            {
                                fileNode.setIndexHigh(0);
                            }
                            updateNodeView(false, fileNode);
                        }

                        // Extract the links of the downloaded page
                        if (fetcher.cacheState == 0 || fetcher.cacheState == 8 || fileNode == null
                                || fileNode.firstChild == null)
                        {
                            // Links are read again only for a freshly fetched file (cacheState 0
                            // or 8) or a node without children. This way an unchanged page keeps
                            // the child nodes it already has.
                            boolean flagResult = false;
                            UrlPathResolver pathCheck = new UrlPathResolver();
                            // No more links are added once the tree holds 100 000 000 nodes.
                            if (fileNode != null && tree.count < 100000000)
                            {
                                // Only type 1 files are parsed, and a CSS path goes to the CSS
                                // extractor instead.
                                if (fileNode.widthCode == 1)
                                {
                                    if (!pathCheck.isCss(uniquePath))
                                    {
                                        flagResult = linkSearcher.extractLinks(webLink, uniquePath, fileNode, workerIndex);
                                    }
                                    else
                                    {
                                        flagResult = linkSearcher.extractCssLinks(webLink, uniquePath, fileNode,
                                                workerIndex, true, false);
                                    }
                                }
                            }
                        }

                        if (paused)
                        {
                            setFileRow("", "", "", workerIndex, 7);
                        }
                        else
                        {
                            String downloadSize = formatSize(fetcher.size, true, false);
                            setFileRow(webLink, downloadSize, fetcher.cacheState == 2 ? "Unchanged" : "Done",
                                    workerIndex, 7);
                        }

                        // Check whether the file is kept
                        long fileSize = fetcher.size;
                        boolean isSuccess;
                        if (fileNode == null)
                        {
                            isSuccess = false;
                        }
                        else if (fileNode.widthCode != 1)
                        {
                            isSuccess = true;
                        }
                        else
                        {
                            boolean keep = true;
                            DownloadEngine shouldProcess = new DownloadEngine();
                            new UrlPathResolver();
                            // With this flag false, the size limits always take part in the check
                            // below. Only type 1 files reach this check, and all other types are
                            // kept.
                            shouldProcess.registry.enabled = false;
                            // Drop files that do not match the type and size filters
                            if (((fileNode.widthCode & project.allowedMask) == 0 || !fileNode.visible
                                    || !shouldProcess.registry.enabled
                                    && (!project.isWithinMaxSize(fileSize) || !project.isWithinMinSize(fileSize)))
                                    && fileNode.title.length() != 0)
                            {
                                // Delete the file and its folder
                                deleteFile(fileNode.title);
                                String currentDirectory = UrlPathResolver.getParentDir(fileNode.title);
                                if (currentDirectory.length() != 0)
                                {
                                    // File.delete removes a directory only when it is empty, so
                                    // the folder goes only if this file was its last entry.
                                    deleteDirectory(currentDirectory);
                                }
                                // An empty title marks a node with no local file, and later checks
                                // test its length.
                                fileNode.title = "";
                                keep = false;
                            }
                            isSuccess = keep;
                        }

                        if (isSuccess)
                        {
                            incrementFileCount();
                            if (fetcher.cacheState == 0)
                            {
                                // totalSize is the project total counted by startDownloadMode, so
                                // a new download adds only the change against the size stored in
                                // the node. For example, 10 000 bytes before and 12 000 now adds 2
                                // 000, while bytesDone counts all 12 000 bytes of this run.
                                addTotalSize(fetcher.size - expectedFileSize);
                                addBytesDone(fetcher.size);
                            }
                            updateStatistics();
                        }
                        else
                        {
                            decrementActive();
                            if (fileNode != null)
                            {
                                // A dropped file goes back to extra 1, not to the done state 2.
                                fileNode.extra = 1;
                                updateNodeView(false, fileNode);
                            }
                        }
                    }
                    else
                    {
                        // Handle download error
                        decrementActive();
                        if (retryable.registry.enabled)
                        {
                            if (isUpdatingMode)
                            {
                                if (fileNode == null && (fileNode = linkSearcher.createNode(webLink, uniquePath)) == null)
                                {
                                    break;
                                }
                                isUpdatingMode = false;
                            }

                            if (fileNode != null)
                            {
                                // reserved counts the retries so far. Once it reaches
                                // project.retries, the node fails for good.
                                if (fileNode.reserved >= project.retries)
                                {
                                    // No more retries: mark the node as failed
                                    fileNode.extra = 3;
                                    updateNodeView(false, fileNode);
                                    fileNode.setIndexHigh(fetcher.lastErrorCode);

                                    // With cacheState 1 the node is recorded as skipped, with
                                    // limitStatus as its code, and no error is counted.
                                    if (fetcher.cacheState == 1)
                                    {
                                        markNodeSkipped(fileNode);
                                        fileNode.setIndexHigh(fetcher.limitStatus);
                                    }
                                    else
                                    {
                                        incrementErrors();
                                    }
                                }
                                else
                                {
                                    if (fileNode.reserved >= (project.retries / 2))
                                    {
                                        // Try again without a trailing slash
                                        DownloadEngine flag = new DownloadEngine();
                                        int sourceLength = fileNode.path.length();
                                        char lastChar;
                                        boolean hasTrailingSlash;
                                        if ((lastChar = fileNode.path.charAt(sourceLength - 1)) != '/' && lastChar != '\\')
                                        {
                                            hasTrailingSlash = false;
                                        }
                                        else
                                        {
                                            // A path ending in "dir/" is retried as "dir", and its
                                            // local title is rebuilt for the shorter path. A path
                                            // without a trailing separator is retried unchanged.
                                            fileNode.path = fileNode.path.substring(0, sourceLength - 1);
                                            fileNode.title = resolver.buildLocalPath(fileNode.path, false, true, this,
                                                    flag.link, new DownloadEngine().registry);
                                            hasTrailingSlash = true;
                                        }

                                        if (hasTrailingSlash)
                                        {
                                            webLink = fileNode.path;
                                        }
                                    }

                                    // Queue the node again
                                    fileNode.extra = 0;
                                    // extra 0 puts the node back in the queue, and the raised
                                    // reserved brings it one step closer to the final failure
                                    // above.
                                    fileNode.reserved++;
                                    if (mode == 4 || mode == 8)
                                    {
                                        fileNode.setIndexLow(1);
                                    }
                                }
                            }
                        }
                        else
                        {
                            if (fileNode != null)
                            {
                                if (ignored.registry.enabled)
                                {
                                    // For an ignored failure, a node that already has a result
                                    // code is queued again with extra 0. A node without one is
                                    // marked failed and keeps -1.
                                    fileNode.extra = !hasErrors.registry.enabled ? 0 : 3;
                                    if (hasErrors.registry.enabled)
                                    {
                                        fileNode.setIndexHigh(-1);
                                    }
                                }
                                else
                                {
                                    fileNode.extra = 3;
                                }
                                if (hasErrors.registry.enabled)
                                {
                                    fileNode.timestamp = fetcher.size;
                                }
                                updateNodeView(false, fileNode);
                            }

                            if (!ignored.registry.enabled)
                            {
                                if (fileNode != null)
                                {
                                    fileNode.setIndexHigh(fetcher.lastErrorCode);
                                }

                                if (fetcher.cacheState == 1)
                                {
                                    if (fileNode != null)
                                    {
                                        markNodeSkipped(fileNode);
                                        fileNode.setIndexHigh(fetcher.limitStatus);
                                    }
                                }
                                else
                                {
                                    incrementErrors();
                                }
                            }

                            // Delete local files that are gone from the web site
                            if (fetcher.responseCode == 404 && project.acceptEncoding && fileNode != null
                                    && fileNode.title.length() != 0 && fileExists(fileNode.title))
                            {
                                // This runs only with acceptEncoding set and an existing local
                                // file. The log line uses type 4, which writes msg unchanged.
                                deleteFile(fileNode.title);
                                String currentFolder = UrlPathResolver.getParentDir(fileNode.title);
                                if (currentFolder.length() != 0 && currentFolder.length() != 0)
                                {
                                    deleteDirectory(currentFolder);
                                }
                                String status = "  Local file " + fileNode.title
                                        + " doesn't exist on the web site anymore and is deleted.";
                                writeLogEntry(4, status);
                                fileNode.title = "";
                            }
                        }
                    }
                }

                // Extra workers end when the thread count was lowered
                if (!isReconnect && workerIndex > project.maxConnections - 1)
                {
                    // Extra workers run in slots 1 to maxConnections - 1. For example,
                    // maxConnections 4 keeps slots 1 to 3, and lowering it to 2 ends the workers
                    // in slots 2 and 3 here, after their current file.
                    setFileRow("", "", "", workerIndex, 7);
                    break;
                }

                if (paused)
                {
                    setFileRow("", "", "", workerIndex, 7);
                    WCClass.sleep(500);
                }
                else
                {
                    if ((fileNode = chooseNode()) != null)
                    {
                        webLink = fileNode.path;
                    }
                    else
                    {
                        // No free node: this worker is idle
                        workerIdle[workerIndex] = true;
                        setFileRow("", "", "", workerIndex, 7);

                        // Only the main worker (isReconnect) decides when the download ends. It
                        // leaves once hasActiveWorkers finds no busy worker in slots 1 and up, and
                        // it clears active so that idle extra workers leave too. Until then, extra
                        // workers poll every 500 ms, because the main worker or a busy worker may
                        // still add nodes.
                        if (isReconnect)
                        {
                            // End when no other worker is busy
                            if (!hasActiveWorkers(false))
                            {
                                active = false;
                                break;
                            }
                        }
                        else
                        {
                            if (!active)
                            {
                                break;
                            }
                            WCClass.sleep(500);
                        }
                        webLink = "";
                    }

                    // The main worker calls this on every pass, so any slot whose thread has ended
                    // is started again, for example after a lowered connection count is raised.
                    if (isReconnect)
                    {
                        // Restart workers that are not running
                        startWorkers();
                    }
                }
            }

            // Check stop request and the configured limits
            boolean getContinue;
            // A requested stop reports reason 0, so stopDownload shows "Stopped" without any
            // detail.
            if (stopRequested)
            {
                stopReason = 0;
                getContinue = false;
            }
            else if (mode != 4 && mode != 8)
            {
                // fileCount starts at limitValue in mode 2, so the file limit covers the earlier
                // run too. activeWorkers also reaches the limit through files that are started but
                // not yet finished.
                if (project.limitFileCount && (fileCount >= project.maxFileCount
                        || activeWorkers >= project.maxFileCount))
                {
                    stopReason = 1;
                    getContinue = false;
                }
                else if (project.limitTotalTime
                        && new Date().getTime() - startTime.getTime() > project.maxTotalTime * 60 * 1000)
                {
                    // maxTotalTime is in minutes, so a value of 30 allows 1 800 000 ms after
                    // startTime.
                    stopReason = 2;
                    getContinue = false;
                }
                else if (project.limitSize && totalSize > project.maxSize)
                {
                    // totalSize includes the sizes counted before this run, so the size limit
                    // applies to the whole project, not just this run.
                    stopReason = 3;
                    getContinue = false;
                }
                else
                {
                    getContinue = true;
                }
            }
            else
            {
                // Modes 4 and 8 run without the file, time and size limits.
                getContinue = true;
            }
            if (getContinue == false)
            {
                break;
            }
        }
        // The row is cleared on every exit from the loop, including a stop.
        setFileRow("", "", "", workerIndex, 7);
        workerIdle[workerIndex] = false;
        return(true);
    }

    public final boolean analyzeSite()
    {
        FileNode mainNode = null;

        // Remember the setting and raise it to 1 while analyzing
        int savedLinkConversion = project.linkConversion;
        // With linkConversion 0, shouldDownload returns false for every file. The value is raised
        // to 1 while analyzing and restored on both exits.
        if (savedLinkConversion == 0) {project.linkConversion  = 1;}

        if (!prepareDirectory(false))
        {
            // Restore the setting and return false if download directory cannot be prepared
            project.linkConversion  = savedLinkConversion;
            return(false);
        }

        // Set analyzing mode to ON
        analyzing = true;
        updateMenuState();

        // Determine number of patterns to process
        int tries = project.singlePattern ? 1 : project.patternCount;

        UrlPathResolver urlPath = new UrlPathResolver();
        // Process each pattern
        for (int i = 0; i < tries; ++i)
        {
            // getCurrentNode reads currentIndex, so it is set for each pattern. After a pattern
            // node is found it is put back to 0, while a pattern without a node leaves it at i.
            currentIndex = i;
            if ((mainNode = getCurrentNode())!=null)
            {
                // Set currentUrl to the base URL of this pattern
                currentUrl = urlPath.getBasePath(project.patterns[currentIndex]);

                // Convert the links of all nodes below the pattern node
                int linkCount = tree.numberNodes(mainNode);
                tree.convertLinks(mainNode, this, linkCount);
                currentIndex = 0;
            }
        }

        // Disable analyzing mode
        analyzing = false;
        updateMenuState();

        // Restore the setting
        project.linkConversion  = savedLinkConversion;

        setStatusField("", 32);

        return(true);
    }

    /**
     * The root is built only when there is none. tree.count stays at 0 for it, because the root is
     * never counted.
     */
    private boolean ensureRoot()
    {
        // Create the root node when the tree is empty
        if (getRootNode() == null)
        {
            String name = project.description;
            FileNode root = new FileNode(1);
            if (name.length() == 0)
            {
                name = "New Project";
            }
            root.label = name;
            root.prevSibling = null;
            root.nextSibling = null;
            root.parent = null;
            root.firstChild = null;
            tree.root = root;
            tree.count = 0;
        }

        return(true);
    }

    /**
     * The tree is torn down without recursion, so depth is not limited by the thread stack. The
     * root is first unlinked from its own siblings. Each sibling list is then unlinked from its
     * last node back through prevSibling once the walk has left it, and tree.count drops by one
     * per node.
     */
    private void clearTree()
    {
        FileNode root = getRootNode();

        // Unlink root node from its siblings
        if (root != null)
        {
            if (root.prevSibling != null)
            {
                root.prevSibling.nextSibling = root.nextSibling;
            }
            else if (root.parent != null)
            {
                root.parent.firstChild = root.nextSibling;
            }
            if (root.nextSibling != null)
            {
                root.nextSibling.prevSibling = root.prevSibling;
            }
        }

        // Walk the tree depth first and release each list of siblings when it is done
        FileNode next;
        for (FileNode node = root; node != null; node = next)
        {
            if (node.firstChild != null)
            {
                next = node.firstChild;
            }
            else if (node.nextSibling != null)
            {
                next = node.nextSibling;
            }
            else
            {
                boolean foundSibling = false;
                next = node;
                FileNode parent;
                while ((parent = next.parent) != null && parent != root)
                {
                    FileNode prev;
                    for (FileNode item = next; item != null; item = prev)
                    {
                        prev = item.prevSibling;
                        item.unlink();
                        tree.count--;
                    }
                    if ((next = parent.nextSibling) == null)
                    {
                        // Move up
                        next = parent;
                        continue;
                    }
                    foundSibling = true;
                    for (FileNode item = parent; item != null; item = prev)
                    {
                        prev = item.prevSibling;
                        item.unlink();
                        tree.count--;
                    }
                    break;
                }
                if (!foundSibling)
                {
                    if (parent == root && next != null)
                    {
                        FileNode prev;
                        for (FileNode item = next; item != null; item = prev)
                        {
                            prev = item.prevSibling;
                            item.unlink();
                            tree.count--;
                        }
                    }
                    next = null;
                }
            }
        }

        // A kind 1 root resets the whole tree through tree.reset(), while any other start node
        // only lowers the count by one.
        if (root.kind == 1)
        {
            tree.reset();
        }
        else
        {
            tree.count--;
        }

        root.unlink();
    }

    /**
     * Removes a node and all nodes below it from the download tree.
     *
     * @param       node The node to remove
     * @param       backupOnly True to delete the local files of the nodes; otherwise the local
     *              pages get a modification time one minute earlier
     * @return      Always true
     */
    public final boolean removeNode(FileNode node, boolean backupOnly)
    {
        try
        {
            FileNode nw = node;
            FileNode n = null;

            // Unlink the node from its siblings
            if (nw != null)
            {
                if (nw.prevSibling != null)
                {
                    nw.prevSibling.nextSibling = nw.nextSibling;
                }
                else if (nw.parent != null)
                {
                    nw.parent.firstChild = nw.nextSibling;
                }
                if (nw.nextSibling != null)
                {
                    nw.nextSibling.prevSibling = nw.prevSibling;
                }
                n = nw.parent;
            }

            new UrlPathResolver();
            FileNode next;
            // The walk goes only downward from nw. When it is back at nw with no child left, the
            // climb loop stops at once, so the siblings of nw are never visited or unlinked.
            for (FileNode ns = nw; ns != null; ns = next)
            {
                if (backupOnly)
                {
                    // Delete the local file and its folder
                    if (ns.title.length()>0)
                    {
                        deleteFile(ns.title);
                        String dir = UrlPathResolver.getParentDir(ns.title);
                        if (dir.length()>0)
                        {
                            deleteDirectory(dir);
                        }
                    }
                }
                else
                {
                    // Set the time one minute back so the file is copied again on update
                    Date dte;
                    // Only types 1 and 32 get the earlier time, moved back by 60 000 ms, which is
                    // one minute.
                    if ((ns.widthCode == 1 || ns.widthCode == 32) && ns.title.length() > 0
                            && (dte = getFileTime(ns.title)) != null)
                    {
                        long ticks = dte.getTime() - 60000L;
                        Date earlier = new Date(ticks);
                        setFileTime(ns.title, earlier);
                    }
                }

                if (ns.firstChild != null)
                {
                    next = ns.firstChild;
                }
                else
                {
                    if (ns.nextSibling == null || ns == nw)
                    {
                        // Move up and release each list of siblings when it is done
                        boolean foundSibling = false;
                        next = ns;
                        FileNode parent;
                        while ((parent = next.parent) != null && parent != nw && next != nw)
                        {
                            FileNode nTemp;
                            for (FileNode nt = next; nt != null; nt = nTemp)
                            {
                                nTemp = nt.prevSibling;
                                nt.unlink();
                                tree.count--;
                            }
                            if ((next = parent.nextSibling) == null)
                            {
                                next = parent;
                                continue;
                            }
                            foundSibling = true;
                            for (FileNode nt = parent; nt != null; nt = nTemp)
                            {
                                nTemp = nt.prevSibling;
                                nt.unlink();
                                tree.count--;
                            }
                            break;
                        }
                        if (!foundSibling)
                        {
                            if (parent == nw && next != null)
                            {
                                FileNode nTemp;
                                for (FileNode nt = next; nt != null; nt = nTemp)
                                {
                                    nTemp = nt.prevSibling;
                                    nt.unlink();
                                    tree.count--;
                                }
                            }
                            next = null;
                        }
                        continue;
                    }
                    next = ns.nextSibling;
                }
            }

            if (n!=null)
            {
                // The parent gets -1 in timestamp, the field that holds the size of a downloaded
                // file.
                n.timestamp = -1L;
            }
            if (nw != null)
            {
                if (nw.kind == 1)
                {
                    tree.reset();
                }
                else
                {
                    tree.count--;
                }
                nw.unlink();
            }
            dirty = true;
            return(true);
        }
        catch (Exception ex)
        {
        }
        return(true);
    }

    /**
     * Returns the node of the current pattern, the child of the root at the currentIndex position.
     *
     * @return      FileNode at the current position or null if not found
     */
    protected final FileNode getCurrentNode()
    {
        FileNode node = tree.root;
        if (node == null) {return null;}

        // Pattern i is the (i+1)-th child of the root. currentIndex 0 returns the first child and
        // 2 the third, and the result is null when the root has fewer children.
        node = node.firstChild;
        for (int pos = 1; pos <= currentIndex; ++pos)
        {
            if (node == null || node.nextSibling == null)
            {
                return null;
            }
            node = node.nextSibling;
        }

        return(node);
    }

    private FileNode chooseNode()
    {
        // Receives the lowest level that still has free nodes
        DownloadEngine resumeLevel = new DownloadEngine();
        resumeLevel.session.value = Integer.MAX_VALUE;
        final int linkLevel = 0;

        // The first search starts from level 0. resumeLevel starts at Integer.MAX_VALUE, so any
        // level the tree reports is lower. The second search from that level runs only when
        // hitCount is 0.
        FileNode foundNode = tree.findFittingNode(getRootNode(), this, linkLevel, resumeLevel.session);

        // Search again from the reported level
        if (foundNode == null && project.hitCount == 0)
        {
            int level = resumeLevel.session.value;
            foundNode = tree.findFittingNode(getRootNode(), this, level, resumeLevel.session);
        }

        return(foundNode);
    }

    /**
     * Several workers change these counters at once, so each change is synchronized on the
     * manager, as is updateStatistics, which reads them.
     */
    private synchronized void incrementFileCount()
    {
        fileCount++;
    }

    private synchronized void incrementSkipCount()
    {
        skipCount++;
    }

    /**
     * Checking for extra 5 first means that repeated failures of a node add to skipCount only
     * once.
     */
    public final void markNodeSkipped(FileNode n)
    {
        // Stop if node already marked as skipped
        if (n.extra == 5)
        {
            return;
        }

        // Mark node as skipped
        n.extra = 5;
        updateNodeView(false, n);
        incrementSkipCount();
    }

    private synchronized void incrementActive()
    {
        activeWorkers++;
    }

    private synchronized void decrementActive()
    {
        activeWorkers--;
        // Ensure active count never goes below zero
        if (activeWorkers < 0)
        {
            activeWorkers = 0;
        }
    }

    private synchronized void addTotalSize(long byteCount)
    {
        totalSize += byteCount;
    }

    private synchronized void incrementErrors()
    {
        errorCount++;
    }

    private synchronized void addBytesDone(long byteCount)
    {
        bytesDone += byteCount;
    }

    /**
     * Creates the download folder.
     *
     * @param       resume - true to take the folder from the project settings and remember it,
     *              false to use the remembered folder
     * @return      True if a folder is set, false otherwise
     */
    protected final boolean prepareDirectory(boolean resume)
    {
        // true takes downloadFolder and stores it in startPage. false reads startPage back, so
        // analyzeSite and printPage use the folder of the last download.
        if (resume)
        {
            currentPath = project.downloadFolder;
            project.startPage = currentPath;
        }
        else
        {
            currentPath = project.startPage;
        }

        // An empty folder returns false without creating anything. The result of makeDirs is
        // ignored, because mkdirs also returns false when the folder already exists.
        if (currentPath.length() != 0)
        {
            // Ensure path ends with trailing separator
            currentPath = new UrlPathResolver().withTrailingSeparator(currentPath);

            // Create path if it doesn't exist
            makeDirs(currentPath);

            return true;
        }
        return false;
    }

    public final boolean saveProject(String path)
    {
        RandomAccessFile ras = null;
        try
        {
            boolean ret = true;
            UrlPathResolver urlPath;

            File f = new File(path);
            // Create or open the project file and write the header
            ras = new RandomAccessFile(f, "rw");
            // The file is written in this order: header, settings, tree, flags. loadProject reads
            // the same order and rejects any other header.
            ras.writeUTF("VelnoBex Project J File v1.0");

            // Save project settings to the stream
            project.save(ras);

            String start = "";
            urlPath = new UrlPathResolver();
            // The base of the current pattern and the folder of the project file go to tree.save,
            // and loadProject passes the same kind of values to tree.load.
            start = urlPath.getBasePath(project.patterns[currentIndex]);

            // Folder of the project file
            String local = "";
            local = UrlPathResolver.getParentDir(path);
            // Save the tree to the stream
            tree.save(ras, start, local);

            // Save project flags to the stream
            project.saveFlags(ras);

            // Close the file stream
            ras.close();
            ras = null;

            // A running download keeps changing the tree, so the project stays marked as modified.
            if (running)
            {
                // Keep the dirty flag while running
                dirty = true;
            }
            else
            {
                dirty = false;
            }

            return(ret);

        }
        catch (FileNotFoundException ex)
        {
            return(false);
        }
        catch (IOException ex)
        {
            return(false);
        }
        finally
        {
            // Close the file stream if an error left it open
            WCClass.close(ras);
        }

    }

    public final boolean loadProject(String path)
    {
        boolean ret = true;
        RandomAccessFile ras = null;

        try
        {
            File f = new File(path);
            ras = new RandomAccessFile(f, "r");

            // Check the file header
            String header = ras.readUTF();
            // A wrong header returns false before anything is reset, so the open project is left
            // as it was.
            if (header.compareTo("VelnoBex Project J File v1.0") != 0)
            {
                ras.close();
                ras = null;
                return false;
            }

            // Clear the settings and the tree before loading
            project.reset();
            // From here on, a read error returns false with the settings and tree partly replaced.
            clearTree();

            // Load the settings
            project.load(ras);

            String start = "";
            UrlPathResolver urlPath = new UrlPathResolver();
            // This uses the patterns that were just loaded.
            start = urlPath.getBasePath(project.patterns[currentIndex]);

            // Folder of the project file
            String activePath = UrlPathResolver.getParentDir(path);
            // ensureRoot runs before tree.load so that the tree has a root.
            ensureRoot();
            tree.load(ras, start, activePath);

            // Load project flags from the stream
            project.loadFlags(ras);

            // Close the stream
            ras.close();
            ras = null;

            projectPath = path;
            hasProject = true;

            // projectPath must already be set, because the log path is built from it. A missing
            // log file only leaves the log window unchanged, and loadProject still returns true.
            loadLogFile();
        }
        catch (FileNotFoundException ex)
        {
            ret = false;
        }
        catch (IOException ex)
        {
            ret = false;
        }
        finally
        {
            // Close the stream if an error left it open
            WCClass.close(ras);
        }

        return(ret);
    }

    /**
     * Only the settings are reset, while the tree, projectPath and the flags stay as they are.
     */
    public final boolean closeProject()
    {
        // Restore the default settings
        project.reset();

        return(true);
    }

    public final boolean newProject()
    {
        //Clear the current project
        clearTree();
        ensureRoot();

        //Clear the 'path' because if the project was previously loaded
        //data may be overwriten when the project is saved if a path
        //is still stored here. If user wants to overwrite they will
        //have to use the save as option.
        projectPath = "";
        hasProject = true;
        dirty = true;

        return true;
    }

    public final boolean resetProject()
    {
        //Clear the current project
        clearTree();
        ensureRoot();
        //Reset To the Default (empty) Project
        closeProject();

        projectPath = "";
        hasProject = false;

        return true;
    }

    private synchronized void refreshView()
    {
        // Schedule the task on the AWT event dispatching thread
        Runnable task = new ReloadTreeTask(this);
        SwingUtilities.invokeLater(task);
    }

    /**
     * Worker threads call these methods, so every Swing change goes through invokeLater and runs
     * later, in call order, on the event dispatch thread.
     */
    public final synchronized boolean updateNodeView(boolean updateOnly, FileNode node)
    {
        // Schedule the node update on the event dispatch thread
        Runnable updateUI = new NodeRefreshTask(this, updateOnly, node);
        SwingUtilities.invokeLater(updateUI);
        return(true);
    }

    /**
     * row is the worker index, and an empty url, size and status clear that worker's row.
     */
    public final synchronized boolean setFileRow(String url, String size, String status, int row, int columns)
    {
        // Schedule the display update on the event dispatch thread
        Runnable updateUI = new SetFileRowTask(this, url, size, status,  row, columns);
        SwingUtilities.invokeLater(updateUI);
        return(true);
    }

    private synchronized boolean clearFileTable()
    {
        // Schedule the update on the EDT
        Runnable updateView = new ClearFileTableTask(this);
        SwingUtilities.invokeLater(updateView);
        return(true);
    }

    public final synchronized boolean setStatusField(String text, int field)
    {
        // Schedule the update on the event dispatch thread
        Runnable updateLog = new SetStatusFieldTask(this, text, field);
        SwingUtilities.invokeLater(updateLog);

        return true;
    }

    public final synchronized void updateStatistics()
    {
        // Fields 8, 16, 128, 256, 512 and 1024 receive, in that order: files, total size, queue
        // size, skips, errors and the bytes of this run. The queue figure is tree.count for modes
        // 1 and 2 and queueCount for modes 4 and 8.
        setStatusField(Integer.toString(fileCount), 8);

        setStatusField(formatSize(totalSize, false, false), 16);

        int n = 0;

        switch (mode)
        {
        case 1:
        case 2:
            n = tree.count;
            break;
        case 4:
        case 8:
            n = queueCount;
            break;
        default:
            n = tree.count;
        }
        setStatusField(Integer.toString(n), 128);

        setStatusField(Integer.toString(skipCount), 256);
        setStatusField(Integer.toString(errorCount), 512);
        setStatusField(formatSize(bytesDone, false, false), 1024);
    }

    public final synchronized boolean setStatus(int status)
    {
        // Schedule the task on the EDT
        Runnable setFlag = new ProgressTask(this, status);
        SwingUtilities.invokeLater(setFlag);

        return true;
    }

    public static String formatSize(long size, boolean showUnknownIfNull, boolean showPercents)
    {
        String result = null;

        // Index of the unit
        int status = 0;

        // Size 0 prints "unknown" only with showUnknownIfNull, and otherwise prints "0 bytes".
        if (showUnknownIfNull && size == 0)
        {
            result = "unknown";
        }
        else if (!showPercents)
        {
            double dbl = size;
            double inc = 1024;
            while (true)
            {
                dbl = dbl / inc;
                // The loop divides by 1024 until the value drops below 1, then multiplies back
                // once. 500 gives 500 bytes, 1536 gives 1.5 KB, and 1024 gives 1.0 KB.
                if (dbl >= 1 && status < 10)
                {
                    status++;
                }
                else
                {
                    break;
                }
            }
            dbl = dbl * inc;

            if (status == 0)
            {
                // Format as size in bytes
                int v = (int) dbl;
                result = v + " ";
            }
            else
            {
                // Keep one decimal
                String str = dbl + "";
                // The value is cut, not rounded, to one decimal: 1 996 bytes is 1.949 KB and shows
                // as 1.9 KB.
                int idx = str.indexOf('.');
                if (idx != -1 && idx < str.length()-1)
                {
                    str = str.substring(0, idx+2);
                }
                result = str + " ";
            }

            String sizeTitle = "";
            switch (status)
            {
            case 0:
                sizeTitle = "bytes";
                break;
            case 1:
                sizeTitle = "KB";
                break;
            case 2:
                sizeTitle = "MB";
                break;
            default:
                sizeTitle = "GB";
                break;
            }
            result += sizeTitle;
        }
        else
        {
            result = size + "%";
        }
        return(result);
    }

    public final int probeUrl(String redirectLink, EngineFlag allowed, State protocol)
    {
        // When no download is running, this returns 0 without making a request.
        if (running != true)
        {
            return(0);
        }

        HttpFetcher ht = new HttpFetcher();
        int ret = ht.detectType(redirectLink, this, options, protocol);
        allowed.enabled = true;

        return(ret);
    }

    /**
     * Slots 1 to maxConnections - 1 are checked, at most up to MAX_THREADS - 1. A slot never
     * filled or marked idle does not count. Slot 0 is left out, because the caller is the main
     * worker.
     */
    private boolean hasActiveWorkers(boolean onlyIfTimeout)
    {
        boolean ret = false;

        // Loop through the workers
        for (int index = 1;index < project.maxConnections; ++index)
        {
            if (index >= MAX_THREADS)
            {
                break;
            }
            if (workers[index] == null)
            {
                continue;
            }
            if (workerIdle[index] == true)
            {
                continue;
            }

            // At least one worker is busy
            ret = true;
            break;
        }

        return(ret);
    }

    private void startWorkers()
    {
        // Loop through array of workers and start inactive ones
        for (int cur = 1;cur < project.maxConnections; ++cur)
        {
            if (cur >= MAX_THREADS)
            {
                break;
            }
            // A slot is filled again when it is empty or when its thread has ended.
            if (workers[cur] == null || !workers[cur].isAlive())
            {
                workers[cur] = new TaskThread(this, 0, currentIndex, cur);
                workers[cur].start();
            }
        }
    }

    /**
     * Counts the nodes of the project tree and, when there is something to continue,
     * lets the user choose the download mode in a dialog.
     *
     * @return boolean false if the user cancelled the dialog
     */
    public final boolean startDownloadMode()
    {
        // siteCount is the status left by the last run: 4 while downloading, 2 when completed, 1
        // when stopped.
        int site = project.siteCount;
        DownloadEngine loadable = new DownloadEngine();
        loadable.registry.enabled = false;
        EngineFlag loadableFlag = loadable.registry;

        limitValue = 0;
        errorCount = 0;
        pendingCount = 0;
        totalSize = 0;

        DownloadEngine pending = new DownloadEngine();
        DownloadEngine errors = new DownloadEngine();
        DownloadEngine size = new DownloadEngine();
        DownloadEngine done = new DownloadEngine();
        pending.session.value = 0;
        errors.session.value = 0;
        size.session.value = 0;
        done.session.value = 0;
        loadableFlag.enabled = false;

        // The counts replace the fields only when countNodes returns true. Otherwise they stay 0
        // from the resets above.
        if (tree.countNodes(getRootNode(), pending.session, errors.session, loadableFlag, size.session, done.session, this))
        {
            this.pendingCount = pending.session.value;
            this.errorCount = errors.session.value;
            this.totalSize  = size.session.value;
            this.limitValue = done.session.value;
        }

        // With no unfinished status, no pending or failed nodes and no loadable node, the full
        // download starts without asking.
        if (site != 1 && site != 4 && pendingCount == 0 && errorCount == 0 && !loadable.registry.enabled)
        {
            // Nothing to continue: full download
            this.mode = 1;
        }
        else
        {
            // Modes offered in the dialog
            int modes = 0;
            // The bits mean 2 continue, 4 pending files and 8 failed files. For example, a stopped
            // run with 3 pending files and no errors offers 2 | 4 = 6 and preselects 4.
            if (site == 1 || site == 4 || loadable.registry.enabled)
            {
                modes = 2;
            }
            if (pendingCount != 0)
            {
                modes |= 4;
            }
            if (errorCount != 0)
            {
                modes |= 8;
            }
            // Default mode of the dialog
            int defaultMode;
            if ((modes & 4) != 0)
            {
                defaultMode = 4;
            }
            else if ((modes & 2) != 0)
            {
                defaultMode = 2;
            }
            else
            {
                defaultMode = 1;
            }

            DownloadTypeDialog dialog = new DownloadTypeDialog(frame, true, modes, defaultMode);
            dialog.show();

            if (!dialog.isConfirmed())
            {
                return(false);
            }
            this.mode = dialog.downloadType;
        }

        return true;
    }

    private boolean updateNodeFlags(int flag, int value)
    {
        // Set the node type of all nodes below the root
        FileNode startNode = getRootNode();
        return(tree.setNodeType(startNode, 0, value));
    }

    /**
     * Builds a log file path based on the provided path.
     *
     * @param status - Path to use for building the log file name
     * @return String - Full path to the log file
     */
    private String buildLogPath(String status)
    {
        // "/data/site.prj" gives "/data/site.log". An unsaved project with download folder
        // "/data/out/" and description "Site" gives "/data/out/Site.log".
        String path = null;

        if (status.length() == 0)
        {
            // If path is empty, use the download folder and the project name
            path = currentPath + project.description;
        }
        else
        {
            path = status;

            // Remove file extension if present
            int i = path.lastIndexOf('.');
            if (i != -1)
            {
                path = path.substring(0, i);
            }
        }

        // Append ".log" extension to the base name
        path =  path + ".log";

        return(path);
    }

    /**
     * Clears the log file by truncating it to zero length.
     *
     * @return boolean - true if the operation was successful, false otherwise
     */
    private boolean clearLogFile()
    {
        // Mode "rw" creates the file when it is missing, so every new run starts with an empty
        // log.
        boolean ret = true;

        try
        {
            // Create or open the log file
            RandomAccessFile f = new RandomAccessFile(logPath, "rw");
            // Truncate the file to zero length
            f.setLength(0);
            // Close the file
            f.close();
            refreshLog();
        }
        catch (IOException ex)
        {
            ret = false;
        }
        return(ret);
    }

    /**
     * Loads the content of the log file into the log window.
     *
     * @return boolean - true if the operation was successful, false otherwise
     */
    private boolean loadLogFile()
    {
        boolean ret = true;
        String logValue = "";
        logPath = buildLogPath(projectPath);

        try
        {
            RandomAccessFile f = new RandomAccessFile(logPath, "r");
            long i = f.length();
            if (i != 0)
            {
                // Each byte becomes one char, matching writeLogEntry, whose writeBytes keeps only
                // the low byte of each char.
                byte[] val = new byte[(int)i];
                f.readFully(val);
                // Convert bytes to a string
                String s = "";
                int c = val.length;
                for (int j = 0; j < c; ++j)
                {
                    s = s + String.valueOf((char)val[j]);
                }
                logValue = s;
            }
            f.close();
            refreshLog();
            updateLogText(logValue);
        }
        catch (IOException ex)
        {
            ret = false;
        }

        return(ret);
    }

    /**
     * Writes an entry to the log file.
     *
     * @param type - Type of log entry: 0 started, 1 completed, 2 stopped, 3 summary, other values write msg
     * @param msg - Message for the other entry types
     * @return boolean - true if the operation was successful, false otherwise
     */
    public final synchronized boolean writeLogEntry(int type, String msg)
    {
        // This is synchronized so that lines from several workers do not interleave. Each call
        // opens the file, appends at its end and closes it again.
        boolean ret = true;
        Date dte = null;
        DateFormat fmt = null;
        String str = null;
        String line = null;
        RandomAccessFile f = null;

        try
        {
            // Open the log file
            f = new RandomAccessFile(logPath, "rw");
            // Move to end of file
            f.seek(f.length());

            String append = WCClass.getLineSeparator();

            // Completed, stopped and summary entries start with a line separator, which leaves a
            // blank line before them, and every entry ends with one.
            switch (type)
            {
            case 0:
                line = "Download is Started";
                dte = new Date();
                fmt = DateFormat.getDateTimeInstance();
                str = fmt.format(dte);
                line = line + " (" + str + ")";
                line = line + append;
                break;
            case 1:
                line = "Download is Completed";
                dte = new Date();
                fmt = DateFormat.getDateTimeInstance();
                str = fmt.format(dte);
                line = line + " (" + str + ")";
                line = append + line;
                break;
            case 2:
                line = "Download is Stopped";
                dte = new Date();
                fmt = DateFormat.getDateTimeInstance();
                str = fmt.format(dte);
                line = line + " (" + str + ")";
                switch (stopReason)
                {
                case 1:
                    str = " - Number of Files exceeded the limit";
                    break;
                case 2:
                    str = " - Total Time exceeded the limit";
                    break;
                case 3:
                    str = " - Total Disk Space exceeded the limit";
                    break;
                default:
                    str = "";
                }
                if (str.length() > 0)
                {
                    line += str;
                }
                line = append + line;
                break;
            case 3:
                // Statistics section of the log
                line = "Summary:";
                line += append;
                line = line + " Number of Files: ";
                line = line + Integer.toString(fileCount);
                line = line + "     ";
                line = line + " Total Size: ";
                line = line + formatSize(totalSize, false, false);
                line = append + line;
                break;
            case 4:
                line = msg;
                break;
            default:
                line = msg;
                break;

            }

            line += append;

            // Write to the file and add to the log window
            f.writeBytes(line);
            f.close();
            // The text reaches the log window only after the file write succeeded.
            updateLogText(line);
        }
        catch (IOException ex)
        {
            ret = false;
        }
        finally
        {
            // Close the log file if an error left it open
            WCClass.close(f);
        }

        return(ret);
    }

    private void updateMenuState()
    {
        // Schedule the task for execution on the EDT
        Runnable defaultTab = new UpdateMenuStateTask(this);
        SwingUtilities.invokeLater(defaultTab);
    }

    public final boolean canResume()
    {
        boolean ok = false;

        if (project.linkConversion != 0 && !project.skipAnalysis)
        {
            ok = true;
        }

        return ok;
    }

    public final boolean shouldDownload(String filePath, int index, boolean fileChanged)
    {
        if (checkEnabled == 0)
        {
            return true;
        }

        // For index >= 0 only linkConversion counts: 0 never downloads, 1 and 2 always do.
        // Otherwise 1 checks alwaysUpdate, then the rule groups, then updateIfChanged, and any
        // other linkConversion value returns false.
        if (index >= 0)
        {
            switch (project.linkConversion)
            {
            case 0:
                return false;
            case 1:
            case 2:
                return true;
            default:
                break;
            }
        }
        else
        {
            switch (project.linkConversion)
            {
            case 0:
                return false;
            case 1:
                if (project.alwaysUpdate)
                {
                    return true;
                }
                DownloadEngine existence = new DownloadEngine();
                // A matching rule decides alone, through the flag it sets, and updateIfChanged is
                // not checked then.
                if (project.matchRuleGroups(filePath, existence.registry))
                {
                    return existence.registry.enabled;
                }
                if (fileChanged && project.updateIfChanged)
                {
                    return true;
                }
                break;
            case 2:
                return true;
            default:
                break;
            }
        }

        return false;
    }

    public final FileNode addFileOrFolder(String fileName, String displayText, FileNode node)
    {
        // Check for missing parent or empty filename
        if (node == null || fileName.length() == 0)
        {
            return null;
        }

        UrlPathResolver urlPath = new UrlPathResolver();
        int fileType = urlPath.getFileType(fileName, false, this, null);
        String path = fileName;
        int kind;
        // Types 1 and 32, and extensions in which LinkSearcher.indexOfWord finds one of the listed
        // names, become folder nodes (kind 2). All others become file nodes (kind 3), including
        // names without a dot.
        if (fileType != 1 && fileType != 32)
        {
            int i = path.lastIndexOf('.');
            if (i != -1)
            {
                String s = path.substring(i + 1);
                if (LinkSearcher.indexOfWord(s, "pdf") == -1 &&
                        LinkSearcher.indexOfWord(s, "swf") == -1 &&
                        LinkSearcher.indexOfWord(s, "wrl") == -1 &&
                        LinkSearcher.indexOfWord(s, "wrz") == -1 &&
                        LinkSearcher.indexOfWord(s, "m3u") == -1 &&
                        LinkSearcher.indexOfWord(s, "flv") == -1 &&
                        LinkSearcher.indexOfWord(s, "svg") == -1 &&
                        LinkSearcher.indexOfWord(s, "svgz") == -1)
                {
                    kind = 3;
                }
                else
                {
                    kind = 2;
                }
            }
            else
            {
                kind = 3;
            }
        }
        else
        {
            kind = 2;
        }

        FileNode nodeToAdd;
        if (kind == 2)
        {
            nodeToAdd = addFolderNode(node);
        }
        else
        {
            nodeToAdd = addFileNode(node);
        }

        if (nodeToAdd != null)
        {
            nodeToAdd.setPath(fileName);
            // Set display text
            if (displayText.length() > 0)
            {
                nodeToAdd.label = displayText;
            }
            else
            {
                nodeToAdd.label = fileName;
            }
            nodeToAdd.kind = kind;
            nodeToAdd.widthCode = fileType;
            // Level below the parent
            if (node.kind == 1)
            {
                nodeToAdd.endOffset = 0;
            }
            else
            {
                nodeToAdd.endOffset = node.endOffset + 1;
            }
            dirty = true;
        }
        return nodeToAdd;
    }

    public final boolean showCurrentPage()
    {
        FileNode fileNode = null;
        if ((fileNode = getCurrentNode())==null)
        {
            return(false);
        }
        // Only an existing local file is shown, so a node with an empty title returns false.
        if (!fileExists(fileNode.title))
        {
            return(false);
        }
        // Show the local file
        navigateTo(fileNode.title);

        return(true);
    }

    public final boolean printPage(boolean showWarningForHTML)
    {
        FileNode fn = null;
        boolean ret = true;
        RandomAccessFile tempFile = null;

        try
        {
            // true prints the whole tree from the root. false asks for a node on the event
            // dispatch thread and waits for the answer.
            if (showWarningForHTML)
            {
                fn = getRootNode();
            }
            else
            {
                fn = selectNodeForRetry();
            }

            // Return if no node to print
            if (fn == null)
            {
                return(false);
            }

            // Set printing flag
            printing = true;
            updateMenuState();

            UrlPathResolver resolver = new UrlPathResolver();
            if (!prepareDirectory(false))
            {
                return(false);
            }

            String s;
            s = resolver.getBasePath(project.patterns[currentIndex]);

            currentUrl = s;

            // Write the page to print into a temporary file
            File file = File.createTempFile("wcprint", ".htm");
            tempFile = new RandomAccessFile(file, "rw");

            String separator = WCClass.getLineSeparator();

            StringBuffer sb = new StringBuffer("");
            sb.append("<HTML>");
            sb.append(separator);
            sb.append("<BODY onload=\"window.print();\">");
            sb.append(separator);
            sb.append("</BODY>");
            sb.append(separator);
            sb.append("<TABLE>");
            sb.append(separator);
            sb.append(separator);

            tempFile.writeBytes(sb.toString());

            int num;
            num = tree.numberNodes(fn);
            tree.prepareForPrinting(fn, this, num, tempFile);

            String endTag = "</TABLE>";
            String dt = endTag + separator + "</HTML>" + separator;
            tempFile.writeBytes(dt);
            tempFile.close();

            // If printing has been cleared by the time the tree is written, the user is asked
            // whether to print the partial page. Declining deletes the temporary file.
            if (printing || confirm("Do you want to print what was prepared so far?"))
            {
                String preString = "";
                if (WCClass.getPlatform() == 2)
                {
                    preString = "file:///";
                }
                else
                {
                    preString = "file://";
                }
                WCClass.openUrl(preString  + file.toString());
            }
            else
            {
                deleteFile(file.toString());
            }

            setStatusField("", 32);

        }
        catch (Exception ex)
        {
            // Handle exceptions
            ret = false;
        }
        finally
        {
            // Close the temporary file if an error left it open
            WCClass.close(tempFile);
            // Reset printing flag
            printing = false;
            // This runs on every exit, including the early returns, so the menus always leave the
            // printing state.
            updateMenuState();
        }
        return(ret);
    }

    private synchronized void resetStatus(boolean mark)
    {
        try
        {
            // invokeAndWait blocks until the task has run, and throws an Error when called on the
            // event dispatch thread. Other failures are swallowed.
            SwingUtilities.invokeAndWait(new ResetStatusTask(this, false));
        }
        catch (Exception ex)
        {
        }
    }

    private synchronized void refreshLog()
    {
        // Schedule the task on the EDT
        SwingUtilities.invokeLater(new LogResetTask(this));
    }

    private synchronized void updateLogText(String logText)
    {
        // Schedule the task to run on the EDT
        Runnable setAt = new AppendTextTask(this, logText);
        SwingUtilities.invokeLater(setAt);
    }

    private synchronized void navigateTo(String url)
    {
        SwingUtilities.invokeLater(new NavigateTask(this, url));
    }

    private synchronized FileNode selectNodeForRetry()
    {
        try
        {
            final ResultFetcher task = new ResultFetcher(this);
            // Any failure gives null, which printPage treats as nothing to print.
            SwingUtilities.invokeAndWait(task);
            return task.result;
        }
        catch (Exception ex)
        {
            return null;
        }
    }

    // Asks the user on the EDT
    private synchronized boolean confirm(String message)
    {
        try
        {
            // A failure to ask counts as a no.
            final ConfirmTask task = new ConfirmTask(this, message);
            SwingUtilities.invokeAndWait(task);
            return task.confirmed;
        }
        catch (Exception ex)
        {
            return false;
        }
    }
}
