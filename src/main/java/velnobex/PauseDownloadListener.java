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
  private LinkTree owner;
  
  /**
   * Creates a new event listener
   */
  PauseDownloadListener(LinkTree owner) {
    this.owner = owner;
  }
  
  /**
   * Performs project download pause
   */
  public final void actionPerformed(ActionEvent e) {
    owner.owner.pauseDownload();
  }
}
