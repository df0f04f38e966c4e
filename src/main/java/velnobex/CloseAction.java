/*
 * Closes the properties dialog it holds by disposing it, without the confirm call that the OK
 * action makes first.
 */
package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CloseAction implements ActionListener
{

  private PropertiesDialog dialog;

  CloseAction(PropertiesDialog dialog)
  {
    this.dialog = dialog;
  }

  public final void actionPerformed(ActionEvent e)
  {
    this.dialog.dispose();
  }

}
