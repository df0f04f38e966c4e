package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * 
 * Forwards action events to the owner's download start
 * 
 */
final class StartDownloadListener implements ActionListener {
  
  /** 
   * Owner of the event listener
   */
  private LinkTree owner;
  
  /**
   * Creates a new event listener
   */
  StartDownloadListener(LinkTree owner) {
    this.owner = owner;
  }
  
  /**
   * Performs project download start
   */
  public final void actionPerformed(ActionEvent e) {
    owner.owner.startDownload();
  }
}
