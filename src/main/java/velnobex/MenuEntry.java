package velnobex;

/**
 *
 * Menu item entries
 *
 */
public final class MenuEntry {

  /**
   * Item name
   */
  String label;

  /**
   * Keyboard shortcut
   */
  char mnemonic;

  /**
   * Creates a new menu item
   */
  public MenuEntry(LinkSearcher ms, String label, char mnemonic) {
    // The LinkSearcher argument is not kept; only label and mnemonic are stored.
    this.label = label;
    this.mnemonic = mnemonic;
  }
}
