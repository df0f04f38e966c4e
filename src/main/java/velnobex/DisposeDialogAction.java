/*
 * Closes the link properties dialog by disposing it, without the saveProperties call that
 * ConfirmAndCloseAction makes first.
 */
package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DisposeDialogAction implements ActionListener {
  private LinkPropertiesDialog propertiesDialog;

  DisposeDialogAction(LinkPropertiesDialog propertiesDialog) {
    this.propertiesDialog = propertiesDialog;
  }

  public final void actionPerformed(ActionEvent actionEvent) {
    propertiesDialog.dispose();
  }
}
