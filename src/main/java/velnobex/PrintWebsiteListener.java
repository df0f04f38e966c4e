/*
 * Forwards each action event to the main frame's printWebsite method; the event itself is ignored.
 */
package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PrintWebsiteListener implements ActionListener
{

  private MainFrame window;

  PrintWebsiteListener(MainFrame frame)
  {
    this.window = frame;
  }

  public final void actionPerformed(ActionEvent e)
  {
    this.window.printWebsite();
  }

}
