package velnobex;

/**
 *
 * Shows an address in the browser of the owner's frame
 *
 */
final class NavigateTask implements Runnable {

  private ProjectManager owner;

  private final String url;

  /**
   * Creates a new task that shows the given address in the browser.
   *
   * @param owner the manager whose frame holds the browser
   * @param url the address to be shown
   */
  NavigateTask(ProjectManager owner, String url) {
    this.owner = owner;
    this.url = url;
  }

  /** Shows the address in the browser */
  public final void run() {
    // Run before the frame exists or after it is gone, the task does nothing, and the address is
    // not kept for later.
    if (owner.frame == null) {
      // frame is not visible
      return;
    }
    owner.frame.showPage (url);
  }

}
