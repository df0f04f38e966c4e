package velnobex;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * 
 * Use a side effect of {@link DefaultTableCellRenderer}'s getTableCellRendererComponent() to 
 * set center alignment to a table {@link FileTable}
 * 
 */
public final class CenteredCellRenderer extends DefaultTableCellRenderer {
  
  /**
   * Creates a new default cell renderer
   */
  CenteredCellRenderer(FileTable owner) {
    super();
  }
  
  /**
   * Extends renderer with center alignment
   */
  public final Component getTableCellRendererComponent (JTable table, Object object, 
    boolean isSelected, boolean isFocused, int row, int column) {
    
    // construct component
    super.getTableCellRendererComponent (table, object, isSelected, isFocused, row, column);
    
    // set center alignment
    this.setHorizontalAlignment (SwingConstants.CENTER);
    
    // The same instance renders every cell. Alignment is reapplied on each call after the
    // superclass has set text and colors.
    return this;
  }
}
