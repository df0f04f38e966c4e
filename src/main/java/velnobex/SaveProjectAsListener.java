/*
 * Calls the main frame's saveProjectFile with true, then has the frame update its menu state once
 * that call returns.
 */
package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SaveProjectAsListener implements ActionListener
{

  private MainFrame window;

  SaveProjectAsListener(MainFrame frame)
  {
    this.window = frame;
  }

  public final void actionPerformed(ActionEvent e)
  {
    this.window.saveProjectFile(true);
    this.window.updateMenuState();
  }

}
