package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 *
 * Closes the dialog on action events
 *
 */
final class DisposeListener implements ActionListener {

  private WebsitePropertiesDialog dialog;

  /**
   * Creates a new listener for the dialog
   */
  DisposeListener(WebsitePropertiesDialog dialog) {
    this.dialog = dialog;
  }

  /**
   * Closes the dialog
   */
  public final void actionPerformed(ActionEvent e) {
    // The event is ignored; any source this listener is attached to closes the dialog.
    dialog.dispose();
  }
}
