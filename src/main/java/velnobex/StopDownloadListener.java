package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * 
 * Forwards action events to the owner's download stop
 * 
 */
final class StopDownloadListener implements ActionListener {
  
  /**
   * Owner of the event listener
   */
  private LinkTree owner;
  
  /**
   * Creates a new event listener
   */
  StopDownloadListener(LinkTree owner) {
    this.owner = owner;
  }
  
  /**
   * Performs project download stop
   */
  public final void actionPerformed(ActionEvent e) {
    owner.owner.stopDownload();
  }
}
