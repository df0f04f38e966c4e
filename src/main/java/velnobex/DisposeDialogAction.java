package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DisposeDialogAction implements ActionListener {
  private PropertiesDialog2 propertiesDialog;

  DisposeDialogAction(PropertiesDialog2 propertiesDialog2) {
    this.propertiesDialog = propertiesDialog2;
  }

  public final void actionPerformed(ActionEvent actionEvent) {
    propertiesDialog.dispose();
  }
}
