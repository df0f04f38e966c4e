package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * 
 * Forwards action events to the owner's download pause
 * 
 */
final class PauseDownloadListener implements ActionListener {
  
  /**
   * Owner of the event listener
   */
  private MainFrame owner;
  
  /**
   * Creates a new event listener
   */
  PauseDownloadListener(MainFrame owner) {
    this.owner = owner;
  }
  
  /**
   * Creates a new event listener for the contents tree's popup
   */
  PauseDownloadListener(LinkTree tree) {
    // Popup items in the contents tree reach the same frame method as the toolbar through the
    // tree's owner.
    this(tree.owner);
  }
  
  /**
   * Performs project download pause
   */
  public final void actionPerformed(ActionEvent e) {
    // The event itself is ignored; every source triggers the same pause.
    owner.pauseDownload();
  }
}
