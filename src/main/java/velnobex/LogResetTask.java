package velnobex;

/**
 *
 * Clears the log document of the owner's frame.
 *
 */
final class LogResetTask implements Runnable {

  private ProjectManager owner;

  LogResetTask(ProjectManager owner) {
    this.owner = owner;
  }

  public final void run() {
    if (owner.frame == null) {
      return;
    }
    owner.frame.clearLog();
  }
}
