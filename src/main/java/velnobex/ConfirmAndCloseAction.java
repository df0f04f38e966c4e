package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ConfirmAndCloseAction implements ActionListener {
  private PropertiesDialog2 propertiesDialog;

  ConfirmAndCloseAction(PropertiesDialog2 propertiesDialog2) {
    this.propertiesDialog = propertiesDialog2;
  }

  public final void actionPerformed(ActionEvent actionEvent) {
    propertiesDialog.saveProperties();
    propertiesDialog.dispose();
  }
}
