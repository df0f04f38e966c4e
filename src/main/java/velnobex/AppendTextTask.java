package velnobex;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

/**
 *
 * Appends text to the log document of the owner's frame.
 *
 */
final class AppendTextTask implements Runnable {

  private ProjectManager owner;

  /** The text to be appended to the log document */
  private final String text;

  /**
   * Creates a new task that appends the given text to the log document.
   *
   * @param owner the manager whose frame holds the log
   * @param text the text to be added
   */
  AppendTextTask(ProjectManager owner, String text) {
    this.owner = owner;
    this.text = text;
  }

  /** Appends the text to the document */
  public final void run() {
    // A task that runs while the frame is absent drops its text; nothing is buffered for later.
    if (owner.frame == null) {
      // log area is not visible
      return;
    }
    Document document = owner.frame.logArea.getDocument();
    try {
      // Inserting at getLength() always appends, and null attributes leave the text unstyled.
      document.insertString(document.getLength(), text, null);
    } catch (BadLocationException ignored) { }
  }
}
