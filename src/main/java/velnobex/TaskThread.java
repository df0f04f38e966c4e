package velnobex;

/**
 * Thread that runs one long task of a project in the background.
 */
public final class TaskThread extends Thread {
    private ProjectManager owner;
    /**
     * 0 download, 1 analyze, 2 printPage(true), 3 printPage(false)
     */
    private int mode;
    private int worker;
    private int index;

    /**
     * @param targetProject project to work on
     * @param taskMode      0 download, 1 analyze, 2 printPage(true), 3 printPage(false)
     * @param pos           pattern index (for download only)
     * @param worker        index of the worker (for download only)
     */
    public TaskThread(ProjectManager targetProject, int taskMode, int pos, int worker) {
        this.owner = targetProject;
        this.mode = taskMode;
        this.worker = worker;
        this.index = pos;
    }

    @Override
    public final void run() {
        // Any other mode lets the thread end without doing anything.
        switch (mode) {
            case 0:
                // The pattern index is read only in this mode, and only worker 0 gets true as the
                // last argument.
                owner.downloadUrl(owner.project.patterns[index], worker, this.worker == 0 ? true : false);
                break;
            case 1:
                owner.analyzeSite();
                break;
            case 2:
                owner.printPage(true);
                break;
            case 3:
                owner.printPage(false);
                break;
        }
    }

}
