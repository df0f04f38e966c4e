package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * 
 * Forwards action events to the browsing of the current node's downloaded file
 * 
 */
final class BrowseFilesListener implements ActionListener {
  
  /**
   * Owner of the event listener
   */
  private LinkTree owner;
  
  /**
   * Creates a new event listener
   */
  BrowseFilesListener(LinkTree owner) {
    this.owner = owner;
  }
  
  /**
   * Shows the downloaded file of the current node
   */
  public final void actionPerformed(ActionEvent e) {
    // Any exception while showing the page is swallowed, so a failed open shows nothing.
    try{
      owner.project.showCurrentPage();
    } catch (Exception ignored) { }
  }
}
