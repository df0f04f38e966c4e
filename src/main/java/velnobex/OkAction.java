/*
 * Confirms and then disposes the properties dialog it holds, so confirm runs while the dialog is
 * still open.
 */
package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OkAction implements ActionListener
{

  private PropertiesDialog dialog;

  OkAction(PropertiesDialog dialog)
  {
    this.dialog = dialog;
  }

  public final void actionPerformed(ActionEvent e)
  {
    this.dialog.confirm();
    this.dialog.dispose();
  }

}
