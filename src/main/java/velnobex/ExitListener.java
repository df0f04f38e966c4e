/*
 * Hands each action event to the main frame's exit routine; the event itself is not examined.
 */
package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ExitListener implements ActionListener
{

  private MainFrame window;

  ExitListener(MainFrame frame)
  {
    this.window = frame;
  }

  public final void actionPerformed(ActionEvent e)
  {
    this.window.exitApplication();
  }

}
