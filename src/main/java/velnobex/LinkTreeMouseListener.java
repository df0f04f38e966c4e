package velnobex;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

/**
 * 
 * Forwards mouse events to the owner for popup menus and selection
 * 
 */
final class LinkTreeMouseListener implements MouseListener {
  
  /** Owner event handler */
  private LinkTree owner;
  
  /**
   * Creates a new mouse listener
   */
  LinkTreeMouseListener (LinkTree owner) {
    this.owner = owner;
  }
  
  /**
   * Pops up menu
   */
  public final void mousePressed (MouseEvent evt) {
    // Checked on press and again on release, since the popup trigger comes with the press on some
    // platforms and with the release on others.
    if (owner.isPopupEvent (evt)) {
      owner.showPopupMenu (evt);
    }
  }

  /**
   * Pops up menu
   */
  public final void mouseReleased (MouseEvent evt) {
    if (owner.isPopupEvent (evt)) {
      owner.showPopupMenu (evt);
    }
  }
  
  /**
   * Not used
   */
  public final void mouseEntered (MouseEvent e) { }
  
  /**
   * Not used
   */
  public final void mouseExited (MouseEvent e) { }

  /**
   * Handles mouse clicks
   */
  public final void mouseClicked(MouseEvent evt) {
    // Every click is forwarded, including one that also opened a popup.
    owner.handleMouseClick(evt);
  }
}
