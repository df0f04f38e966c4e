package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * 
 * Forwards action events to the removal of the current project node
 * 
 */
final class RemoveNodeListener implements ActionListener {
  
  /**
   * Owner of the event listener
   */
  private LinkTree owner;
  
  /**
   * Creates a new event listener
   */
  RemoveNodeListener(LinkTree owner) {
    this.owner = owner;
  }
  
  /**
   * Removes the selected node from the tree
   */
  public final void actionPerformed(ActionEvent e) {
    try{
      owner.project.showCurrentPage();
    } catch (Exception ignored) { }
  }
}
