package velnobex;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

/**
 *
 * Forwards keyboard events to the enclosing instance
 *
 */
final class LinkTreeKeyListener implements KeyListener {

  /**
   * Owner of the event listener
   */
  private LinkTree owner;

  /**
   * Creates a new event listener
   */
  LinkTreeKeyListener(LinkTree tree) {
    // All key presses go to this tree; no other target is kept.
    owner = tree;
  }

  /**
   * Handles key presses
   */
  public final void keyPressed(KeyEvent evt) {
    // Only presses are forwarded; releases and typed characters are ignored.
    owner.handleKeyPress(evt);
  }

  /**
   * Currently unused so empty implementation
   */
  public final void keyReleased(KeyEvent evt) {}

  /**
   * Currently unused so empty implementation
   */
  public final void keyTyped(KeyEvent evt) {}
}
