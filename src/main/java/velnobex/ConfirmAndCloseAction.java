/*
 * Saves the link properties dialog's values and then disposes the dialog. Saving comes first so
 * the fields are read before the dialog is torn down.
 */
package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ConfirmAndCloseAction implements ActionListener {
  private LinkPropertiesDialog propertiesDialog;

  ConfirmAndCloseAction(LinkPropertiesDialog propertiesDialog) {
    this.propertiesDialog = propertiesDialog;
  }

  public final void actionPerformed(ActionEvent actionEvent) {
    propertiesDialog.saveProperties();
    propertiesDialog.dispose();
  }
}
