package app.browser;

import java.io.IOException;
import java.net.URL;

import velnobex.WCClass;

/** The BrowserLauncher launches firefox from the calling java program **/
public final class BrowserLauncher {

  /**
   * The argument is not used; the constructor keeps no state.
   */
  public BrowserLauncher(WCClass wcc)
  {
  }

  /** this method launches the firefox to view the help file **/
  public static void openInBrowser(String input)
  {
    String url = input;
    Process process;
    try
    {
      // Try to open the URL in a running firefox first
      String getURLCmd = "firefox -remote openURL(" + url + ")";
      process = Runtime.getRuntime().exec(getURLCmd);
      try
      {
        // Blocks until the remote command exits, because its exit status decides whether a new
        // instance is needed.
        int status = process.waitFor();

        // a non-zero status means the remote command failed,
        //  so open a new browser instance
        if (status != 0)
        {
          String openCmd = "firefox " + url;
          // The new instance is not waited for, so the method returns at once.
          Runtime.getRuntime().exec(openCmd);
        }
        return;
      } catch(Exception e) { /* fall through */ }
    } catch(IOException ioe) { /* fall through */ }
  }

  /** Prepares to launch firefox to view help file **/
  public final boolean openHelp( )
  {
    try
    {
      String urlString = null;
      String protoString_1 = "jar:";
      String protoString_2 = "file:";
      URL htmlFile;
      String thingstr;

      // A known resource is located to find where the classes were loaded from.
      htmlFile = WCClass.getResourceUrl("main/icon.gif");
      urlString = htmlFile.toString(); 
      thingstr = urlString;

      // "jar:" must be stripped before "file:", because in
      // "jar:file:/opt/app/lib/app.jar!/main/icon.gif" the file prefix follows it.
      if(thingstr.startsWith(protoString_1))
      {
        thingstr = thingstr.substring(protoString_1.length());
      }

      if(thingstr.startsWith(protoString_2))
      {
        thingstr = thingstr.substring(protoString_2.length());
      }

      String jarStr = ".jar!/";
      int index = thingstr.indexOf(jarStr);
      if(index != -1)
      {
        // looks like a jar file:
        // find the next to last slash before the jar name
        // and append help/index.html to that directory
        String slash = "/";
        // For "/opt/app/lib/app.jar!/..." this finds the slash before "app.jar", then the one
        // before "lib", giving "/opt/app/help/index.html". If either slash is missing, the
        // stripped resource path is used unchanged.
        index = thingstr.lastIndexOf(slash, index);
        // need next to last slash
        if(index != -1)
        {
          index = thingstr.lastIndexOf(slash, index - 1);
          if(index != -1)
          {
            thingstr = (thingstr.substring(0, index + 1)+"help/index.html");
          }
        }
      }
      else
      {
        // not in a jar: look up the help page as a class resource
        URL url = WCClass.class.getResource("help/index.html");
        // This is the only false result; any exception is swallowed and the method still returns
        // true.
        if(url == null) { return false; }
        else { thingstr = url.toString(); }
      }
      openInBrowser(thingstr);
    } 
    catch(Exception ex) { }
    return true;
  }

}
