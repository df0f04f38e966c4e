package velnobex;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.filechooser.FileFilter;

/**
 * 
 * Class ExtensionFileFilter is a file filter utility class to be used with
 * JFileChooser. It filters files based on their extension.
 * 
 */
public final class ExtensionFileFilter extends FileFilter {
  
  /**
   * Hash table for all extensions
   */
  private Hashtable extensions = null;
  
  /**
   * File description
   */
  private String description = null;
  
  /**
   * Cached full description of files to make it possible to get it fast at rendering 
   * components
   */
  private String cachedDescription = null;
  
  /**
   * if true, show the description of the extensions too
   */
  private boolean fullDescription = true;

  /**
   * Creates a new file filter.
   */
  public ExtensionFileFilter() {
    this.extensions = new Hashtable();
  }

  
  /**
   * Returns true iff the argument pathname should be included in the
   * file list.
   * 
   * @param f file object to be verified
   * @return true if accepted, false otherwise
   */
  public final boolean accept(File f) {
    String extension;
    
    // A null file is rejected.
    if (f != null) {
      // Directories are always accepted so the chooser can still navigate into them.
      if (f.isDirectory()) {
        return true;
      }
      
      // check extensions
      extension = extensionOf(f);
      // no extension, no accept
      if (extension == null) {
        return false;
      }
      // the extension is found among the supported extensions?
      if (this.extensions.get(extensionOf(f)) != null) {
        return true;
      }
    }
    return false;
  }
  

  /**
   * Returns the extension of the given File
   */
  private static String extensionOf(File f) {
    String extension = null;
    String s = null;
    int i = 0;
    
    if (f != null) {
      s = f.getName();
      
      i = s.lastIndexOf('.');

      // A leading dot or a trailing dot gives no extension. ".profile" (i=0) and "name." (i=len-1)
      // yield null; "a.TXT" (i=1) yields "txt".
      if (i >= 1 && i < (s.length()-1)) {
        // 1 <= i < (s.length-1); a leading dot does not start an extension
        extension = s.substring(i+1).toLowerCase();
      }
    }
    return extension;
  }

  /**
   * Adds the given extension to the filter.
   * Extensions should not include the dot i.e.: "jpg".
   */
  public final void addExtension(String extension) {
    if (this.extensions == null) {
      this.extensions = new Hashtable(5);
    }
    // The stored value only marks presence. Adding an extension twice keeps one entry.
    this.extensions.put(extension.toLowerCase(), this);
    // Drop the cached text so the next getDescription includes the new extension.
    this.cachedDescription = null;
  }
  
  /**
   * Returns the description of this filter. The description shall include
   * the file extensions iff fulldescripton is true
   */
  public final String getDescription() {
    String descr = null;
    Enumeration ext = null;
    
    if (this.cachedDescription == null) {
      if (this.description == null || this.fullDescription) {
        
        // construct description
        descr = this.description == null? "(" : this.description + " (";

        // build description of extensions
        if ((ext = this.extensions.keys()).hasMoreElements()) {
          descr += '.' + (String) ext.nextElement();
          while(ext.hasMoreElements()) {
            descr += ", " + (String) ext.nextElement();
          }
        }
        descr += ')';
        this.cachedDescription = descr;
        
      } else {
        this.cachedDescription = this.description;
      }
    }
    return this.cachedDescription;
  }
  
  /**
   * Sets the description
   */
  public final void setDescription(String description) {
    this.description = description;
    this.cachedDescription = null;
  }
}
