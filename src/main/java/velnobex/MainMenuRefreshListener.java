/*
 * Refreshes the menu each time it is opened, rebuilding the recent menu first and then updating
 * menu states. Deselecting or cancelling the menu does nothing.
 */
package velnobex;

import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

final class MainMenuRefreshListener implements MenuListener {
  private MainFrame mainFrame;

  MainMenuRefreshListener(MainFrame mainFrame) {
    this.mainFrame = mainFrame;
  }

  public final void menuSelected(MenuEvent menuEvent) {
    MainFrame.rebuildRecentMenu(mainFrame);
    mainFrame.updateMenuState();
  }

  public final void menuDeselected(MenuEvent menuEvent) {
  }

  public final void menuCanceled(MenuEvent menuEvent) {
  }
}
