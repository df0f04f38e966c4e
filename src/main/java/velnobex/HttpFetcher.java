package velnobex;

import static java.net.HttpURLConnection.HTTP_MOVED_PERM;
import static java.net.HttpURLConnection.HTTP_MOVED_TEMP;
import static java.net.HttpURLConnection.HTTP_NOT_FOUND;
import static java.net.HttpURLConnection.HTTP_OK;
import static java.net.HttpURLConnection.HTTP_PARTIAL;
import static java.net.HttpURLConnection.HTTP_PROXY_AUTH;
import static java.net.HttpURLConnection.HTTP_UNAUTHORIZED;

import com.sun.net.ssl.internal.ssl.Provider;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.Security;
import java.util.Date;
import java.util.Properties;

import javax.net.ssl.HttpsURLConnection;

import sun.net.www.protocol.ftp.FtpURLConnection;

/**
 * An HTTP/FTP/HTTPS downloader
 */
public final class HttpFetcher
{
    /**
     * Protocol flags
     */
    private static final int PROTOCOL_HTTP = 1;
    /**
     * The values are distinct bits, but protocol holds one flag at a time and is compared with ==.
     */
    private static final int PROTOCOL_HTTPS = 2;
    private static final int PROTOCOL_FTP = 4;
    private static final int PROTOCOL_FILE = 8;
    /**
     * Cache states and the status values passed to reportStatus
     */
    private static final int RS_NOTCACHED = 0;
    /**
     * RS_OPENING is only a status passed to reportStatus; cacheState holds one of the first three
     * values.
     */
    private static final int RS_SKIPPED = 1;
    private static final int RS_CACHED = 2;
    private static final int RS_OPENING = 4;
    /**
     * Log level and status table columns
     */
    private static final int LOG_INFO = 4;
    private static final int CS_BYTES = 4;
    private static final int CS_STATUS = 7;
    /**
     * Project settings compared in retrieveToFile
     */
    private static final int COPY_EVERYTHING = 4;
    /**
     * MISS_OVERWRITE_UNKNOWN and MISS_OVERWRITE_FILESIFEXISTS share the value 2 but are compared
     * with different fields, missCount and errorCount.
     */
    private static final int MISS_OVERWRITE_UNKNOWN = 2;
    private static final int MISS_OVERWRITE_FILES = 0;
    private static final int MISS_OVERWRITE_FILESIFEXISTS = 2;
    /**
     * Limit states
     */
    private static final int IS_MAXFILE_LIMIT = 4;
    private static final int IS_MINFILE_LIMIT = 5;
    /**
     * Bounds of the thread count used to size the copy buffer
     */
    private static final int MIN_THREAD_COUNT_SPLIT = 1;
    /**
     * 1 to 10 threads give buffers of 1 to 10 KB and read delays from 190 down to 10 ms.
     */
    private static final int MAX_THREAD_COUNT_SPLIT = 10;
    /**
     * MIME categories returned by mimeCategory
     */
    private static final int HTML_DOCUMENT = 1;
    /**
     * The values are distinct bits; mimeCategory returns exactly one of them, or 0.
     */
    private static final int IMAGE = 2;
    private static final int AUDIO = 8;
    private static final int VIDEO = 16;
    private static final int X_DATA = 32;
    private static final int DATA_OCTETSTREAM = 64;
    private static final int TEXTBLANK_DOCUMENT = 128;
    private static final int ZIP_FILE = 256;

    /**
     * The HTTP, HTTPS, and FTP connections
     */
    private HttpURLConnection httpConn = null;
    /**
     * Only one of httpConn and httpsConn is used at a time; code takes the HTTP path whenever
     * httpConn is non-null.
     */
    private HttpsURLConnection httpsConn = null;
    private FtpURLConnection ftpConn = null;
    /**
     * Remote URL
     */
    private URL url;
    /**
     * The number of bytes in an opened stream of data
     */
    long size = 0;
    /**
     * File's most recent update time
     */
    private Date lastModified;
    /**
     * The last error code returned by the server
     */
    int lastErrorCode;
    /**
     * Cache state determined by the retrieveToFile method: RS_NOTCACHED
     * (the file is downloaded), RS_SKIPPED (the file is not downloaded), or
     * RS_CACHED (the local copy is unchanged)
     */
    int cacheState = 0;
    /**
     * HTTP response code
     */
    int responseCode;
    /**
     * Indicates whether the project's maximum file size limit
     * (<code>IS_MAXFILE_LIMIT</code>) or minimum file size limit
     * (<code>IS_MINFILE_LIMIT</code>) has been reached; zero if no limit
     * has been reached
     */
    int limitStatus;
    /**
     * Protocol flag: <code>PROTOCOL_HTTP</code>, <code>PROTOCOL_HTTPS</code>,
     * <code>PROTOCOL_FTP</code>, or <code>PROTOCOL_FILE</code>
     */
    int protocol;
    /**
     * Indicates whether the connection has been connected
     */
    private boolean connected;
    
    /**
     * Initialize the class
     */
    public HttpFetcher()
    {
        // The epoch until a response supplies a date.
        this.lastModified = new Date(0);
        this.lastErrorCode = 0;
        // Starts as 200 so that nothing reads as failed before a request is made.
        this.responseCode = HTTP_OK;
        this.limitStatus = 0;
        this.protocol = 0;
        this.connected = false;
        // Add a Sun-Oracle provider for HTTPS SSL connections
        Security.addProvider(new Provider());
        System.setProperty("java.protocol.handler.pkgs", "javax.net.ssl");
    }
    
    /**
     * Open a connection of the specified type, either HTTP, HTTPS, or FTP
     * <br><br>
     * An HTTP connection may fail if the server denies authorization or if the
     * redirect limit was reached.
     * @param urlName remote URL
     * @param filterSettings project settings
     * @param siteOptions site-specific options
     * @param modified flag that is cleared when the server reports that the
     * file doesn't exist
     * @param headerLink receives the final URL
     * @param ppd project progress data
     * @return <code>true</code> if the connection was successfully opened,
     * <code>false</code> if an attempt to connect to the hostname failed
     */
    public final boolean download(
        String urlName, FilterSettings filterSettings,
        SiteOptions siteOptions, EngineFlag modified,
        LinkTarget headerLink, ProjectManager ppd)
    {
        boolean Ok = true;
        
        try
        {
            int redirectCount = 0;
            int authorCount = 0;
            this.connected = false;
            // Start with the requested URL as the final URL
            headerLink.url = urlName;
            // Connnect to the site
            if (!this.openConnection(urlName, filterSettings, siteOptions, ppd))
            {
                return false;
            }
            // Connect to the server; an unknown protocol fails
            for(;;)
            {
                // If an HTTP or HTTPS protocol
                if ((this.protocol == PROTOCOL_HTTP) ||
                    (this.protocol == PROTOCOL_HTTPS))
                {
                    // Connect to the server
                    if (this.httpConn != null)
                    {
                        // Connect to the server
                        this.httpConn.connect();
                        this.connected = true;
                        // Get the response code
                        this.responseCode = this.httpConn.getResponseCode();
                    }
                    else
                    {
                        // Connect to the server
                        this.httpsConn.connect();
                        this.connected = true;
                        // Get the response code
                        this.responseCode = this.httpsConn.getResponseCode();
                    }
                    // If the response code is OK
                    if (this.responseCode == HTTP_OK)
                    {
                        // Only 200 ends the loop successfully. Any other code not handled below,
                        // such as 206 or 304, is logged and fails.
                        break;
                    }
                    // If the server's response code indicates that the
                    // server does not have the file
                    else if (this.responseCode == HTTP_NOT_FOUND)
                    {
                        // Clearing modified lets the caller tell a missing file from other
                        // failures. The same happens when FileNotFoundException is caught below.
                        modified.enabled = false;
                        this.reportHttpError(urlName, this.responseCode, ppd);
                        return false;
                    }
                    // If the server's response code indicates that the
                    // file has been redirected
                    else if ((this.responseCode == HTTP_MOVED_TEMP) ||
                        (this.responseCode == HTTP_MOVED_PERM))
                    {
                        // A temporary redirect is followed only if the site
                        // allows it; at most ten redirects are followed
                        boolean giveUp;
                        // redirectCount is checked before it is incremented, so redirects 1
                        // through 10 are followed and an eleventh 301 or 302 fails. A 302 also
                        // fails at once when the site disallows redirects, while a 301 is followed
                        // regardless of that option.
                        if (this.responseCode == HTTP_MOVED_TEMP)
                        {
                            giveUp = (!siteOptions.allowRedirects) ||
                                (redirectCount >= 10);
                        }
                        else
                        {
                            giveUp = (redirectCount >= 10);
                        }
                        if (giveUp)
                        {
                            this.reportHttpError(
                                urlName, this.responseCode, ppd);
                            return false;
                        }
                        // Get the redirected URL
                        String redirectedUrl;
                        if (this.httpConn != null)
                        {
                            redirectedUrl = this.httpConn.
                                getHeaderField("Location");
                        }
                        else
                        {
                            redirectedUrl = this.httpsConn.
                                getHeaderField("Location");
                        }
                        // If a redirected URL was received
                        if (redirectedUrl != null)
                        {
                            // Convert the redirected, possibly relative path
                            // into an absolute URL
                            UrlPathResolver parser = new UrlPathResolver();
                            // The base path comes from the URL that produced the redirect, so a
                            // relative Location resolves against the page being redirected from,
                            // not against the first request.
                            String temp = parser.getBasePath(urlName);
                            urlName = parser.resolveUrl(
                                redirectedUrl, temp, urlName, ppd);
                            // Close the current connection
                            if (this.httpConn != null)
                            {
                                this.httpConn.disconnect();
                            }
                            else
                            {
                                this.httpsConn.disconnect();
                            }
                            // dial the server with the redirected URL's protocol
                            this.protocol = UrlPathResolver.getProtocolFlag(urlName);
                            if (!this.openConnection(
                                urlName, filterSettings,
                                siteOptions, ppd))
                            {
                                return false;
                            }
                            // Increment the redirect count and leap to the
                            // code that tries to connect again to the server
                            redirectCount++;
                        }
                        else
                        {
                            // Cancel the operation since the redirected URL
                            // was not specified
                            return false;
                        }
                    }
                    // If the server's response code indicates that
                    // authorization was required
                    else if ((this.responseCode == HTTP_UNAUTHORIZED) ||
                        (this.responseCode == HTTP_PROXY_AUTH))
                    {
                        // If the attempt count has been reached, cancel
                        // the file transfer operation
                        if (authorCount >= 2)
                        {
                            // authorCount is checked before the increment, so two retries are
                            // made, and a third 401 or 407 is logged and fails.
                            this.reportHttpError(
                                urlName, this.responseCode, ppd);
                            return false;
                        }
                        // A used connection takes no new request header:
                        // open a new one
                        if (!this.openConnection(
                            urlName, filterSettings, siteOptions, ppd))
                        {
                            return false;
                        }
                        // responseCode still holds the 401 or 407 that led here, since
                        // openConnection does not change it. connected is false after
                        // openConnection, so setBasicAuth and setProxyAuth only add headers, and
                        // the next loop pass sends the request. A 401 from a server other than the
                        // project's is retried without credentials.
                        if (this.responseCode == HTTP_UNAUTHORIZED)
                        {
                            // Pass the basic authentication information, to
                            // the project's server only
                            if (isProjectServer(urlName, ppd))
                            {
                                this.setBasicAuth(filterSettings.userName, 
                                    filterSettings.password);
                            }
                        }
                        else
                        {
                            // Pass the proxy authentication information
                            this.setProxyAuth(
                                siteOptions.proxyUser, siteOptions.proxyPassword);
                        }
                        // Increment the attempt count and leap to the
                        // code that tries to connect again to the server
                        authorCount++;
                    }
                    else
                    {
                        // Cancel the current operation
                        this.reportHttpError(
                            urlName, this.responseCode, ppd);
                        return false;
                    }
                }
                else if (this.protocol == PROTOCOL_FTP)
                {
                    // FTP has no response code to check; a failure surfaces as an IOException and
                    // is logged below.
                    this.ftpConn.connect();
                    this.connected = true;
                    break;
                }
                else if (this.protocol == PROTOCOL_FILE)
                {
                    // A local file is never connected; retrieveToFile reads it by path.
                    this.connected = true;
                    break;
                }
                else
                {
                    // Cancel the operation since the protocol is unknown
                    return false;
                }
            }
            // Record the final URL of an HTTP or HTTPS connection
            if ((this.protocol == PROTOCOL_HTTP) ||
                (this.protocol == PROTOCOL_HTTPS))
            {
                // Get the resulting source file
                if (this.httpConn != null)
                {
                    // Redirects are followed here rather than by the connection, so getURL gives
                    // the URL of the last connection opened. headerLink therefore ends with the
                    // final redirect target.
                    headerLink.url = this.httpConn.getURL().toString();
                }
                else
                {
                    headerLink.url = this.httpsConn.getURL().toString();
                }
            }
        }
        catch (UnknownHostException uhe)
        {
            logError(uhe.getMessage() + " (" + urlName + ")", ppd);
            Ok = false;
        }
        catch (MalformedURLException mue)
        {
            logError(mue.getMessage() + " (" + urlName + ")", ppd);
            Ok = false;
        }
        catch (FileNotFoundException fe)
        {
            // A missing resource reported this way is handled exactly like a 404 response.
            modified.enabled = false;
            this.reportHttpError(urlName, HTTP_NOT_FOUND, ppd);
            Ok = false;
        }
        catch (IOException e)
        {
            logError(e.getMessage() + " (" + urlName + ")", ppd);
            Ok = false;
        }
        return Ok;
    }
    
    /**
     * Opens a connection for subsequent use
     * @param urlName remote URL
     * @param filterSettings project options
     * @param siteOptions site-specific options
     * @param ppd project progress data
     * @return <code>true</code> if the connection was successfully opened,
     * <code>false</code> if an attempt to connect to the hostname failed
     */
    private boolean openConnection(String urlName,
        FilterSettings filterSettings,
        SiteOptions siteOptions, ProjectManager ppd)
    {
        boolean Ok = true;
        
        try
        {
            // Cleared because the new connection has not sent its request yet; setBasicAuth and
            // setProxyAuth read this flag to decide whether to disconnect and reconnect.
            // this.protocol must already match urlName: detectType and the redirect path in
            // download set it before calling.
            this.connected = false;

            // A local file needs no connection
            if (this.protocol != PROTOCOL_FILE)
            {
                String userAgentName;
                // VelnoBex provides a list of common agent names
                switch (filterSettings.userAgentIndex)
                {
                case 0:
                    userAgentName = "VelnoBex_for_Mac/4.0";
                    break;
                case 1:
                    userAgentName = "Anonymous";
                    break;
                case 2:
                    // browserVersion is in thousandths, e.g. 6000 gives "MSIE 6.0;" and 5500 gives
                    // "MSIE 5.5;".
                    userAgentName = "Mozilla/4.0 (compatible; MSIE " +
                        Double.toString(filterSettings.
                            browserVersion / 1000.0) + ";)";
                    break;
                case 3:
                    userAgentName = "Mozilla/" +
                        Double.toString(filterSettings.
                            browserVersion / 1000.0) + " [en] (Windows; I)";
                    break;
                case 4:
                    userAgentName = "Mozilla/4.0 (Windows;) Opera " +
                        Double.toString(filterSettings.
                            browserVersion / 1000.0) + " [en]";
                    break;
                case 5:
                    userAgentName = filterSettings.customUserAgent;
                    break;
                default:
                    userAgentName = "Mozilla/4.0";
                }
                // Set the agent string used in the http request header
                Properties props = System.getProperties();
                // http.agent is a process-wide system property, so every fetcher in the JVM shares
                // whichever agent was set last.
                props.put("http.agent", userAgentName);
                // Open the URL
                this.url = new URL(urlName);
                if (this.protocol == PROTOCOL_HTTP)
                {
                    this.httpConn = (HttpURLConnection)url.openConnection();
                    // Timeouts take milliseconds, e.g. 30 seconds gives 30000; a value of 0 means
                    // no timeout.
                    this.httpConn.setConnectTimeout(filterSettings.timeoutSeconds * 1000);
                    this.httpConn.setReadTimeout(filterSettings.timeoutSeconds * 1000);
                }
                else if (this.protocol == PROTOCOL_HTTPS)
                {
                    // Code everywhere picks the HTTP connection whenever httpConn is non-null, so
                    // it must be cleared here. Otherwise a connection left from an earlier HTTP
                    // request would be used instead of the new HTTPS one.
                    this.httpConn = null;
                    this.httpsConn = (HttpsURLConnection)url.openConnection();
                    this.httpsConn.setConnectTimeout(filterSettings.timeoutSeconds * 1000);
                    this.httpsConn.setReadTimeout(filterSettings.timeoutSeconds * 1000);
                }
                else if (this.protocol == PROTOCOL_FTP)
                {
                    this.ftpConn = (FtpURLConnection)url.openConnection();
                    this.ftpConn.setConnectTimeout(filterSettings.timeoutSeconds * 1000);
                    this.ftpConn.setReadTimeout(filterSettings.timeoutSeconds * 1000);
                }
            }
            else
            {
                return true;
            }
            // If an HTTP or HTTPS connection
            if ((this.protocol == PROTOCOL_HTTP) ||
                (this.protocol == PROTOCOL_HTTPS))
            {
                // If the site has a HTTP proxy gateway defined
                if (siteOptions.useProxy)
                {
                    // Set system properties for a HTTP proxy server
                    // connection
                    this.setProxy(true,
                        siteOptions.proxyHost,
                        Integer.toString(siteOptions.proxyPort));
                    // If the account login and password are specified
                    if ((siteOptions.proxyUser.length() > 0) &&
                        (siteOptions.proxyPassword.length() > 0))
                    {
                        // Pass the proxy authentication (login) information
                        this.setProxyAuth(siteOptions.proxyUser, 
                            siteOptions.proxyPassword);
                    }
                }
                else
                {
                    // Remove any previously set system properties, if any
                    this.setProxy(false, "", "");
                }
                // If the user and server address fields are specified and
                // the URL is on the project's server
                if ((filterSettings.userName.length() != 0) &&
                    (filterSettings.password.length() != 0) &&
                    isProjectServer(urlName, ppd))
                {
                    // Pass the basic authentication information
                    this.setBasicAuth(filterSettings.userName, 
                        filterSettings.password);
                }
                // Set whether caches are used
                if (this.httpConn != null)
                {
                    this.httpConn.setUseCaches(siteOptions.useCache);
                }
                else
                {
                    this.httpsConn.setUseCaches(siteOptions.useCache);
                }
                // Set whether follow redirects to false
                if (this.httpConn != null)
                {
                    // setFollowRedirects is static and applies to connections made afterwards
                    // anywhere in the JVM. download follows 301 and 302 itself so it can count
                    // them and apply allowRedirects.
                    HttpURLConnection.setFollowRedirects(false);
                }
                else
                {
                    HttpsURLConnection.setFollowRedirects(false);
                }
                // Send the referrer URL, if any
                if (filterSettings.referrerUrl.length() != 0)
                {
                    ((this.httpConn != null) ? this.httpConn : this.httpsConn).setRequestProperty(
                        "Referer", filterSettings.referrerUrl);
                }
                // Set whether GET or POST is used
                LinkTarget postData = new DownloadEngine().link;
                // parsePostData returns only 0 or 1, so one of the two cases below always sets the
                // method.
                switch(parsePostData(urlName, postData))
                {
                case 0:
                    // Set the HTTP GET request
                    if (this.httpConn != null)
                    {
                        this.httpConn.setRequestMethod("GET");
                    }
                    else
                    {
                        this.httpsConn.setRequestMethod("GET");
                    }
                    break;
                case 1:
                    // Set the HTTP POST request
                    if (this.httpConn != null)
                    {
                        this.httpConn.setRequestMethod("POST");
                    }
                    else
                    {
                        this.httpsConn.setRequestMethod("POST");
                    }
                    // Send the form data as the request body
                    HttpURLConnection postConn =
                        (this.httpConn != null) ? this.httpConn : this.httpsConn;
                    // setDoOutput must precede getOutputStream, which otherwise throws.
                    postConn.setDoOutput(true);
                    postConn.setRequestProperty(
                        "Content-Type", "application/x-www-form-urlencoded");
                    // The body is encoded as ISO-8859-1, so characters outside Latin-1 are sent as
                    // '?'.
                    postConn.getOutputStream().write(postData.url.getBytes("ISO-8859-1"));
                    break;
                }
            }
            else if (this.protocol == PROTOCOL_FTP)
            {
                // If the site has an FTP proxy gateway defined
                if (siteOptions.useProxy)
                {
                    // Set system properties for an FTP proxy server
                    // connection
                    setFtpProxy(true,
                        siteOptions.ftpProxyHost,
                        Integer.toString(siteOptions.ftpProxyPort));
                    // If the account login and password are specified
                    if ((siteOptions.proxyUser.length() > 0) &&
                        (siteOptions.proxyPassword.length() > 0))
                    {
                        // Pass the proxy authentication (login) information
                        this.setProxyAuth(siteOptions.proxyUser, 
                            siteOptions.proxyPassword);
                    }
                }
                else
                {
                    // Remove any previously set system properties, if any
                    setFtpProxy(false, "", "");
                }
            }
        }
        catch (UnknownHostException uhe)
        {
            logError(uhe.getMessage() + " (" + urlName + ")", ppd);
            Ok = false;
        }
        catch (MalformedURLException mue)
        {
            logError(mue.getMessage() + " (" + urlName + ")", ppd);
            Ok = false;
        }
        catch (IOException e)
        {
            logError(e.getMessage() + " (" + urlName + ")", ppd);
            Ok = false;
        }
        catch (Exception e)
        {
            logError(e.getMessage() + " (" + urlName + ")", ppd);
            Ok = false;
        }
        return Ok;
    }

    /**
     * Disconnects the HTTP or HTTPS connection that was previously opened
     */
    public final void disconnect()
    {
        // Only HTTP and HTTPS connections are closed; for FTP and file only the flag is cleared.
        if ((this.protocol == PROTOCOL_HTTP) && (this.httpConn != null))
        {
            this.httpConn.disconnect();
        }
        if ((this.protocol == PROTOCOL_HTTPS) && (this.httpsConn != null))
        {
            this.httpsConn.disconnect();
        }
        this.connected = false;
    }
    
    /**
     * Copies the content for the specified URL file to a local
     * destination
     * @param sourceFile source file to retrieve; this is an absolute URL path
     * @param destinFilePath destination file path
     * @param threadIndex the thread's row in the status table
     * @param ppd project progress data
     * @param failed not used
     * @param hasAborted set to <code>true</code> if the download was
     * canceled
     * @param expectedSize the expected size of the local file; when zero, the
     * local file's length is used
     * @param category receives the MIME category of the content, if not null
     * @param kind receives the content kind
     * @param append on input, whether to append to an existing partial
     * local file; cleared for a form post or a full (not partial) response
     * @return <code>true</code> if the file was copied successfully or is
     * unchanged, <code>false</code> if the file was skipped or an error
     * occurred
     */
    public final boolean retrieveToFile(
        String sourceFile, String destinFilePath,
        int threadIndex, ProjectManager ppd,
        EngineFlag failed, EngineFlag hasAborted, 
        long expectedSize, State category, State kind,
        EngineFlag append)
    {
        boolean Ok = true;
        
        try
        {
            UrlPathResolver parser = new UrlPathResolver();
            this.reportStatus(
                RS_OPENING, sourceFile, threadIndex, ppd);

            EngineFlag isHtmlPage = new DownloadEngine().registry;
            UrlPathResolver pathResolver = new UrlPathResolver();
            FilterSettings project = ppd.project;
            DownloadOptions rule = project.findExtensionRule(destinFilePath);
            // Classify the local destination path
            int pathType = pathResolver.getFileType(
                destinFilePath, false, ppd, null);
            EngineFlag isDocument = new DownloadEngine().registry;
            // Read in the size, modified date, and content type
            this.size = 0;
            if (isDocument != null)
            {
                isDocument.enabled = false;
            }
            if ((this.protocol == PROTOCOL_HTTP) ||
                (this.protocol == PROTOCOL_HTTPS))
            {
                if (this.httpConn != null)
                {
                    this.size = this.httpConn.getContentLength();
                }
                else
                {
                    this.size = this.httpsConn.getContentLength();
                }
                // Treat an unknown size as zero
                if (this.size == -1)
                {
                    // getContentLength returns -1 when the length is unknown or exceeds
                    // Integer.MAX_VALUE. From here on zero stands for unknown, which disables
                    // progress percentages and keeps a non-empty local copy from ever matching.
                    this.size = 0;
                }
                // Get the file's last modified date
                if (this.httpConn != null)
                {
                    // getLastModified gives 0 when the header is missing, so lastModified is then
                    // the epoch, as set in the constructor.
                    this.lastModified = new Date(
                        this.httpConn.getLastModified());
                }
                else
                {
                    this.lastModified = new Date(
                        this.httpsConn.getLastModified());
                }
                // Get the information about the retrieved object
                String contentType;
                if (this.httpConn != null)
                {
                    contentType = this.httpConn.getContentType();
                }
                else
                {
                    contentType = this.httpsConn.getContentType();
                }
                if (isDocument != null)
                {
                    // Any content type containing "text/" counts, e.g. "text/html; charset=UTF-8".
                    isDocument.enabled = (contentType != null) &&
                        (contentType.indexOf("text/") != -1);
                }
                if (category != null)
                {
                    category.value = 
                        this.mimeCategory(
                            contentType, ppd.project, kind);
                }
            }
            else if (this.protocol == PROTOCOL_FTP)
            {
                this.size = this.ftpConn.getContentLength();
                // Treat an unknown size as zero
                if (this.size == -1)
                {
                    this.size = 0;
                }
                // Get the file's last modified date
                this.lastModified = new Date(this.ftpConn.getLastModified());
                // Get the information about the retrieved object
                String contentType = this.ftpConn.getContentType();
                if (isDocument != null)
                {
                    isDocument.enabled = (contentType != null) &&
                        (contentType.indexOf("text/") != -1);
                }
                if (category != null)
                {
                    category.value =
                        this.mimeCategory(
                            contentType, ppd.project, kind);
                }
            }
            else if (this.protocol == PROTOCOL_FILE)
            {
                UrlPathResolver headerParser = new UrlPathResolver();
                // file: sources take their size and date from the file system. isDocument stays
                // false for them, so they are never HTML pages and the size limits apply.
                File srcFile = new File(headerParser.stripProtocol(sourceFile));
                this.size = srcFile.length();
                this.lastModified = new Date(srcFile.lastModified());
            }
            // Text content at a page path counts as an HTML page
            isHtmlPage.enabled =
                ((isDocument.enabled) && (pathType == 1));
            // Everything is downloaded in this mode
            if (ppd.mode == COPY_EVERYTHING)
            {
                // This mode wins over every later branch: no size limit, response filter or
                // local-copy comparison is consulted.
                this.cacheState = RS_NOTCACHED;
                this.reportStatus(RS_NOTCACHED, sourceFile, threadIndex, ppd);
            }
            // HTML pages are always downloaded with this setting
            else if ((isHtmlPage.enabled) &&
                (project.missCount == MISS_OVERWRITE_UNKNOWN))
            {
                // isHtmlPage needs both text content and path type 1. With this setting such pages
                // are fetched again even when an identical local copy exists.
                this.cacheState = RS_NOTCACHED;
                this.reportStatus(RS_NOTCACHED, sourceFile, threadIndex, ppd);
            }
            // Size limits apply only to non-text content at other paths
            else if ((pathType != 1) && (!isDocument.enabled) &&
                (!project.isWithinMaxSize(this.size) ||
                 (rule != null && rule.maxEnabled && this.size > rule.maxValue * 1024)))
            {
                // Write files that exceed the limit to the log file
                ppd.writeLogEntry(LOG_INFO,
                    "  File '" + sourceFile +
                        "' (size " + ProjectManager.formatSize(this.size, false, false) +
                        ") exceeds the limit");
                // Size limits are checked before the local copy, so an oversized file is skipped
                // even when a local copy exists. rule.maxValue counts kilobytes, e.g. 500 gives a
                // limit of 512000 bytes.
                this.limitStatus = IS_MAXFILE_LIMIT;
                this.cacheState = RS_SKIPPED;
            }
            else if ((pathType != 1) && (!isDocument.enabled) &&
                (!project.isWithinMinSize(this.size) ||
                 (rule != null && rule.minEnabled && this.size < rule.minValue * 1024)))
            {
                ppd.writeLogEntry(LOG_INFO,
                    "  File '" + sourceFile +
                    "' (size " + ProjectManager.formatSize(this.size, false, false) +
                    ") is too small");
                // An unknown length counts as 0, so an extension rule with a positive minimum
                // skips every file whose server sends no length.
                this.limitStatus = IS_MINFILE_LIMIT;
                this.cacheState = RS_SKIPPED;
            }
            else if (!project.allowsResponse(ppd))
            {
                this.cacheState = RS_SKIPPED;
            }
            // Download only if the local copy's size or date differs
            else if (project.errorCount == MISS_OVERWRITE_FILES)
            {
                File destinFile = new File(destinFilePath);
                if (destinFile.exists())
                {
                    // Get the file's modified date
                    Date fileModified = new Date(destinFile.lastModified());
                    // A non-zero expectedSize takes the place of the file's length on disk.
                    long fileLength = expectedSize;
                    if (fileLength == 0)
                    {
                        fileLength = destinFile.length();
                    }
                    // Perform the download only if the file's current
                    // size or its last modified dates don't match
                    if (((!ProjectManager.isValidDate(this.lastModified)) ||
                        (this.lastModified.equals(fileModified))) &&
                        (fileLength == this.size))
                    {
                        // A local copy counts as unchanged only when the lengths are equal and the
                        // server date is either invalid or equal to the local date to the
                        // millisecond. Setting the file time after each download keeps that
                        // comparison true on the next run.
                        this.cacheState = RS_CACHED;
                        this.reportStatus(RS_CACHED,
                            sourceFile, threadIndex, ppd);
                    }
                    else
                    {
                        this.cacheState = RS_NOTCACHED;
                        this.reportStatus(RS_NOTCACHED, 
                            sourceFile, threadIndex, ppd);
                    }
                }
                else
                {
                    this.cacheState = RS_NOTCACHED;
                    this.reportStatus(RS_NOTCACHED, sourceFile, threadIndex, ppd);
                }
            }
            // If the file will be skipped provided a local copy exists
            else if ((project.errorCount
                    == MISS_OVERWRITE_FILESIFEXISTS &&
                    ProjectManager.fileExists(destinFilePath)))
            {
                // Value 2 is compared here with errorCount, while MISS_OVERWRITE_UNKNOWN, also 2,
                // is compared with missCount above. The local file's size and date are not
                // checked.
                this.cacheState = RS_CACHED;
                this.reportStatus(RS_CACHED, sourceFile, threadIndex, ppd);
            }
            else
            {
                this.cacheState = RS_NOTCACHED;
                this.reportStatus(RS_NOTCACHED, sourceFile, threadIndex, ppd);
            }
            
            // Only RS_NOTCACHED transfers data; RS_CACHED returns true and RS_SKIPPED returns
            // false without reading the body.
            if (this.cacheState == RS_NOTCACHED)
            {
                DataInputStream inputStream;
                DataOutputStream outputStream;
                // Resume a partial download of an HTTP or HTTPS GET request
                if (append.enabled)
                {
                    if ((append.enabled) &&
                        ((this.protocol == PROTOCOL_HTTP) ||
                         (this.protocol == PROTOCOL_HTTPS)))
                    {
                        // A form post can't be resumed
                        if (parsePostData(sourceFile,
                            new DownloadEngine().link) != 0)
                        {
                            // A form post is sent as a POST body, which a Range request can't
                            // continue, so the whole response is written over the file.
                            append.enabled = false;
                        }
                        else
                        {
                            long fileSize =
                                ProjectManager.getFileSize(destinFilePath);
                            // A missing or empty local file gets no Range header; appending to an
                            // empty file writes the same bytes as creating it.
                            if (fileSize != 0)
                            {
                                // The offset is the local length, e.g. 4096 bytes on disk requests
                                // "bytes=4096-", the first byte not yet stored.
                                String strRange = "bytes=" + fileSize + "-";
                                // Reset the open connection
                                boolean reconnected = this.connected;
                                if (reconnected)
                                {
                                    if (this.httpConn != null)
                                    {
                                        this.httpConn.disconnect();
                                    }
                                    else
                                    {
                                        this.httpsConn.disconnect();
                                    }
                                    // A used connection takes no new request
                                    // header: open a new one
                                    if (!this.openConnection(this.url.toString(),
                                        project, ppd.options, ppd))
                                    {
                                        return false;
                                    }
                                }
                                // The Range header must be set before the request is sent, so it
                                // goes after the fresh connection is opened and before connect.
                                if (this.httpConn != null)
                                {
                                    this.httpConn.setRequestProperty(
                                        "Range", strRange);
                                }
                                else
                                {
                                    this.httpsConn.setRequestProperty(
                                        "Range", strRange);
                                }
                                // Reconnect, ignoring any error
                                if (reconnected)
                                {
                                    try
                                    {
                                        if (this.httpConn != null)
                                        {
                                            this.httpConn.connect();
                                        }
                                        else
                                        {
                                            this.httpsConn.connect();
                                        }
                                    }
                                    catch (IOException e)
                                    {
                                    }
                                }
                                // Append only a partial response; a full one
                                // replaces the local file
                                HttpURLConnection rangeConn = (this.httpConn != null) ?
                                    this.httpConn : this.httpsConn;
                                // 206 means the server honoured the range and the body is
                                // appended. Any other code, e.g. 200 with the full file, replaces
                                // the local file from the start.
                                append.enabled =
                                    rangeConn.getResponseCode() == HTTP_PARTIAL;
                                // This length covers only the returned part; the existing local
                                // length is added back below so progress covers the whole file.
                                this.size = Math.max(rangeConn.getContentLength(), 0);
                            }
                        }
                    }
                }
                // Open an input stream to the file
                if (this.protocol == PROTOCOL_HTTP)
                {
                    inputStream = new DataInputStream(
                        this.httpConn.getInputStream());
                }
                else if (this.protocol == PROTOCOL_HTTPS)
                {
                    inputStream = new DataInputStream(
                        this.httpsConn.getInputStream());
                }
                else if (this.protocol == PROTOCOL_FTP)
                {
                    inputStream = new DataInputStream(
                        this.ftpConn.getInputStream());
                }
                else if (this.protocol == PROTOCOL_FILE)
                {
                    // file: sources are copied in one call, with no progress updates, no Range and
                    // no file-time handling.
                    return ppd.copyFile(
                        parser.stripProtocol(sourceFile), destinFilePath);
                }
                else
                {
                    return false;
                }
                ppd.createDirectory(destinFilePath);
                outputStream = new DataOutputStream(
                    new FileOutputStream(destinFilePath, append.enabled));
                long incrementalSize = 0;
                if (append.enabled)
                {
                    // Opening in append mode keeps the existing bytes, so this is the length
                    // already on disk. Example: 4096 bytes on disk plus a 1000-byte partial
                    // response gives size 5096, with progress starting at 4096.
                    incrementalSize = ProjectManager.getFileSize(destinFilePath);
                    this.size += incrementalSize;
                }
                // The buffer grows and the delay between reads shrinks with
                // the thread count
                DownloadEngine bufferState = new DownloadEngine();
                DownloadEngine delayState = new DownloadEngine();
                // Clamped to 1..10 so the buffer is never empty and the delay never negative.
                int threadCount = Math.min(Math.max(
                    ppd.threadCount, MIN_THREAD_COUNT_SPLIT),
                    MAX_THREAD_COUNT_SPLIT);
                // threadCount << 10 is threadCount times 1024, e.g. 4 threads give a 4096-byte
                // buffer.
                bufferState.session.value = threadCount << 10;
                // This is (10 - threadCount) * 20 + 10 milliseconds, e.g. 1 thread waits 190 ms
                // per read and 10 threads wait 10 ms; the delay is never 0.
                delayState.session.value = (10 - threadCount) * 1000 / 50 + 10;
                // Initialize the buffer size to one kilobyte increments of
                // the specified count
                byte[] buffer = new byte[bufferState.session.value];
                // Read an array of bytes from the input stream and write to
                // the output stream
                int bytesRead = 0;
                boolean copyAborted = false;
                // read returns at most buffer.length bytes, and -1 only at the end of the stream;
                // a non-empty buffer never yields 0.
                while ((bytesRead = inputStream.read(
                    buffer, 0, buffer.length)) !=-1)
                {
                    // If the operation was canceled
                    if (ppd.stopRequested)
                    {
                        // The stop request is checked after a read and before the write, so the
                        // last chunk read is dropped; the file is deleted below in any case.
                        copyAborted = true;
                        // Leap to close the handle to the file
                        break;
                    }
                    if (delayState.session.value != 0)
                    {
                        WCClass.sleep(delayState.session.value);
                    }
                    outputStream.write(buffer, 0, bytesRead);
                    incrementalSize += bytesRead;
                    // Write the progress into the table[index, CS_BYTES]
                    // cell
                    if (this.size != 0)
                    {
                        // Clamped at 100 because the server may send more bytes than it announced;
                        // e.g. 3000 of 12000 bytes shows "25 %". When size is 0, no progress is
                        // written and setStatus is not called.
                        long percentCompleted = Math.min(100 *
                            incrementalSize / this.size, 100);
                        ppd.setFileRow("", "",
                            Long.toString(percentCompleted) + " %",
                            threadIndex, CS_BYTES);
                        ppd.setStatus(bytesRead);
                    }
                }
                // Both streams are closed before the file time is set below, so no later write
                // moves the time taken from Last-Modified.
                outputStream.close();
                inputStream.close();
                // If the operation was canceled, delete the incomplete local
                // destination file
                if (copyAborted)
                {
                    if (copyAborted)
                    {
                        hasAborted.enabled = true;
                    }
                    // The destination is deleted even when appending, so a canceled resume also
                    // removes the earlier partial content.
                    ProjectManager.deleteFile(destinFilePath);
                    return false;
                }
                // If the modified date was specified for the URL file
                if (ProjectManager.isValidDate(this.lastModified))
                {
                    // Update the file's last modified date
                    ProjectManager.setFileTime(
                        destinFilePath, this.lastModified);
                }
                // The size becomes the length on disk, which includes any bytes kept from an
                // earlier partial download.
                this.size = ProjectManager.getFileSize(destinFilePath);
            }
            // If the local copy is unchanged
            else if (this.cacheState == RS_CACHED)
            {
                Ok = true;
            }
            // If the file was skipped
            else if (this.cacheState == RS_SKIPPED)
            {
                // limitStatus tells a size-limit skip apart from one refused by allowsResponse.
                Ok = false;
            }
        }
        catch (UnknownHostException uhe)
        {
            logError(uhe.getMessage() + " (" + sourceFile + ")", ppd);
            Ok = false;
        }
        catch (MalformedURLException mue)
        {
            logError(mue.getMessage() + " (" + sourceFile + ")", ppd);
            Ok = false;
        }
        catch (IOException e)
        {
            logError(e.getMessage() + " (" + sourceFile + ")", ppd);
            Ok = false;
        }
        return Ok;
    }
    
    /**
     * Detects the file's type based on the mime type reported through the HTTP
     * connection
     * @param sourceFilePath absolute or relative path of the file to be
     * loaded
     * @param ppd project progress data
     * @param siteOptions site-specific options
     * @param kind receives the content kind
     * @return the MIME category, or 0 if the connection failed
     */
    public final int detectType(
            String sourceFilePath,
            ProjectManager ppd,
            SiteOptions siteOptions, State kind)
    {
        String contentType;
        int category;
        
        UrlPathResolver pathResolver = new UrlPathResolver();
        // Set before download because openConnection opens whichever connection type this flag
        // names.
        this.protocol = pathResolver.getProtocolFlag(sourceFilePath);
        DownloadEngine found = new DownloadEngine();
        DownloadEngine finalUrl = new DownloadEngine();
        if (!this.download(sourceFilePath,
            ppd.project, siteOptions, found.registry,
            finalUrl.link, ppd))
        {
            // Any failure, including a 404 or the redirect limit, gives 0, the same value as an
            // unrecognised content type.
            return 0;
        }
        // Get the information about the retrieved object
        if (this.httpConn != null)
        {
            contentType = this.httpConn.getContentType();
        }
        else
        {
            contentType = this.httpsConn.getContentType();
        }
        category = mimeCategory(contentType,
            ppd.project, kind);
        // Disconnected after reading only the headers; the body is never read.
        this.disconnect();
        return category;
    }
    
    /**
     * Sets (or resets) the HTTP or HTTPS proxy server and port system
     * properties
     * @param isSet indicates whether to set or reset the proxy server
     * properties
     * @param proxyName the host name of the proxy gateway
     * @param proxyPort the server port of the proxy gateway
     */
    private void setProxy(boolean isSet,
            String proxyName, String proxyPort)
    {
        Properties props = System.getProperties();
        // The property prefix depends on whether httpConn is null, so this runs only after
        // openConnection has assigned the new connection object. Called earlier, it would use the
        // previous connection's prefix.
        if (this.httpConn != null)
        {
            props.put("http.proxySet",
                (isSet ? "true" : "false"));
            if (isSet)
            {
                props.put("http.proxyHost", proxyName);
                props.put("http.proxyPort", proxyPort);
            }
        }
        else
        {
            props.put("https.proxySet",
                (isSet ? "true" : "false"));
            if (isSet)
            {
                props.put("https.proxyHost", proxyName);
                props.put("https.proxyPort", proxyPort);
            }
        }
    }
    
    /**
     * Sets (or resets) the FTP proxy server and port system properties
     * @param isSet indicates whether to set or reset the proxy server
     * properties
     * @param proxyName the host name of the proxy gateway
     * @param proxyPort the server port of the proxy gateway
     */
    private static void setFtpProxy(boolean isSet,
            String proxyName, String proxyPort)
    {
        Properties props = System.getProperties();
        // These are process-wide system properties, shared by every FTP connection opened
        // afterwards.
        props.put("ftp.proxySet", (isSet ? "true" : "false"));
        if (isSet)
        {
            props.put("ftp.proxyHost", proxyName);
            props.put("ftp.proxyPort", proxyPort);
        }
    }
    
    /**
     * Sets the basic "Authorization" request header; an open connection is
     * disconnected and connected again
     * <br><br>
     * Nothing is done if either value is empty.
     * @param userName the user name required to authenticate the login
     * session
     * @param password the password sent with the user name
     */
    private void setBasicAuth(
            String userName, String password)
    {
        Base64Encoder encoder = new Base64Encoder();
        // If an empty userName or password value was passed
        if ((userName.length() == 0) ||
            (password.length() == 0))
        {
            // Checked before the connection is touched, so empty credentials leave an open
            // connection as it was.
            return;
        }
        // The credentials are joined as "user:secret" before encoding.
        String authString = "Basic " +  encoder.encode(
            userName + ":" + password);
        // The header is set between the disconnect and the reconnect because a connection can't
        // take new request headers once it is connected.
        boolean reconnected = this.connected;
        // If the connection is open
        if (this.connected)
        {
            if (this.httpConn != null)
            {
                this.httpConn.disconnect();
            }
            else
            {
                this.httpsConn.disconnect();
            }
        }
        // Set the "Authorization" field
        if (this.httpConn != null)
        {
            this.httpConn.setRequestProperty(
                "Authorization", authString);
            this.httpConn.setRequestProperty(
                "connection", "keep-alive");
        }
        else
        {
            this.httpsConn.setRequestProperty(
                "Authorization", authString);
            this.httpsConn.setRequestProperty(
                "connection", "keep-alive");
        }
        // If the connection is to be reopened
        if (reconnected)
        {
            // Connect to the server, ignoring any error
            try
            {
                if (this.httpConn != null)
                {
                    this.httpConn.connect();
                }
                else
                {
                    this.httpsConn.connect();
                }
            }
            catch (IOException e)
            {
                // A failed reconnect is not reported here.
                return;
            }
        }
    }
    
    /**
     * Sets the "Proxy-Authorization" request header; an open connection is
     * disconnected and connected again
     * <br><br>
     * Nothing is done if either value is empty.
     * @param login the user name required to authenticate the proxy
     * session
     * @param password the password sent with the user name
     */
    private void setProxyAuth(
            String login, String password)
    {
        Base64Encoder encoder = new Base64Encoder();
        // If an empty login field was passed
        if (login.length() == 0)
        {
            return;
        }
        // If an empty password field was passed
        if (password.length() == 0)
        {
            return;
        }
        // Same format as setBasicAuth, but sent as Proxy-Authorization, which the proxy reads
        // instead of the target server.
        String proxyAuthString = "Basic " +
            encoder.encode(login + ":" + password);
        boolean reconnected = this.connected;
        // If the connection is open
        if (this.connected)
        {
            if (this.httpConn != null)
            {
                this.httpConn.disconnect();
            }
            else
            {
                this.httpsConn.disconnect();
            }
        }
        // Set the "Proxy-Authorization" field
        if (this.httpConn != null)
        {
            this.httpConn.setRequestProperty(
                "Proxy-Authorization", proxyAuthString);
            this.httpConn.setRequestProperty(
                "connection", "keep-alive");
        }
        else
        {
            this.httpsConn.setRequestProperty(
                "Proxy-Authorization", proxyAuthString);
            this.httpsConn.setRequestProperty(
                "connection", "keep-alive");
        }
        // If the connection is to be reopened
        if (reconnected)
        {
            // Connect to the server, ignoring any error
            try
            {
                if (this.httpConn != null)
                {
                    this.httpConn.connect();
                }
                else
                {
                    this.httpsConn.connect();
                }
            }
            catch (IOException e)
            {
                return;
            }
        }
    }

    /**
     * Writes the file's size and status text to the status table
     * @param state the status: <code>RS_NOTCACHED</code> (downloading),
     * <code>RS_CACHED</code> (unchanged), or <code>RS_OPENING</code>
     * @param urlName the URL shown in the status table
     * @param threadIndex index into the status table rows
     * @param ppd project progress data
     * @return always <code>true</code>
     */
    private boolean reportStatus(int state, String urlName, int threadIndex, ProjectManager ppd)
    {
        String logLine;
        // Shows this.size as it stands when the method is called.
        String statusText = ProjectManager.formatSize(this.size, true, false);
        switch(state)
        {
        case RS_NOTCACHED:
            logLine = "Downloading...";
            break;
        case RS_CACHED:
            logLine = "Unchanged";
            break;
        case RS_OPENING:
            logLine = "Opening...";
            break;
        // RS_SKIPPED ends here and leaves the status text empty.
        default:
            // Set an empty string as fail-safe protection
            logLine = "";
        }
        ppd.setFileRow(urlName, statusText, logLine, threadIndex, CS_STATUS);
        return true;
    }
    
    /**
     * Analyzes a MIME type (content type) header for the file and
     * returns a file type flag
     * @param contentType file's content type, or null if unknown
     * @param filterSettings project options
     * @param kind receives the content kind, if not null
     * @return the MIME category for the file: HTML (1), image (2), audio (8),
     * video (16), JavaScript (32), other application (64), document or plain
     * text (128), zip archive (256), or 0 for any other type
     */
    private int mimeCategory(
            String contentType,
            FilterSettings filterSettings,
            State kind)
    {
        // A null type becomes "", which yields category 0 and kind 0.
        String mediaType = (contentType != null) ? contentType : "";
        String fileType;
        int category = 0;
        int sepIndex;
        
        // Split the media type from its subtype and drop any parameters
        if ((sepIndex =
            mediaType.indexOf('/')) != -1)
        {
            // For example, "text/html; charset=UTF-8" gives mediaType "text" and fileType "html";
            // without a slash, fileType is empty.
            fileType =
                mediaType.substring(sepIndex + 1);
            mediaType =
                mediaType.substring(0, sepIndex);
        }
        else
        {
            fileType = "";
        }
        if (((sepIndex = fileType.indexOf(';')) !=
            -1))
        {
            fileType =
                fileType.substring(0, sepIndex);
        }
        
        if (kind != null)
        {
            // The kind is computed from the stripped parts, independently of the category below.
            kind.value = contentKind(mediaType, fileType);
        }
        // Capture HTML output files
        if (mediaType.compareToIgnoreCase("text") == 0)
        {
            // If the file is an HTML file
            if (filterSettings.isPageExtension(fileType))
            {
                category = HTML_DOCUMENT;
            }
            else if (fileType.compareToIgnoreCase("plain") == 0)
            {
                category = TEXTBLANK_DOCUMENT;
            }
            else
            {
                // Any other text subtype, e.g. "css", still counts as HTML_DOCUMENT.
                category = HTML_DOCUMENT;
            }
        }
        else if (mediaType.compareToIgnoreCase("image") == 0)
        {
            category = IMAGE;
            if (filterSettings.isImageExtension(fileType))
            {
            }
        }
        else if (mediaType.compareToIgnoreCase("audio") == 0)
        {
            category = AUDIO;
            if (filterSettings.isAudioExtension(fileType))
            {
            }
        }
        else if (mediaType.compareToIgnoreCase("video") == 0)
        {
            category = VIDEO;
            if (filterSettings.isVideoExtension(fileType))
            {
            }
        }
        // Define the optimized application file type
        else if (mediaType.compareToIgnoreCase("application") == 0)
        {
            if (fileType.compareToIgnoreCase("zip") == 0)
            {
                category = ZIP_FILE;
            }
            else if (fileType.compareToIgnoreCase("x-zip-compressed") == 0)
            {
                category = ZIP_FILE;
            }
            else
            {
                // The document check comes before the JavaScript check, so a subtype accepted by
                // isDocumentExtension never gives X_DATA.
                if (filterSettings.isDocumentExtension(
                    fileType))
                {
                    category = TEXTBLANK_DOCUMENT;
                }
                else
                {
                    if (fileType.compareToIgnoreCase("x-javascript") == 0)
                        category = X_DATA;
                    else
                    {
                        category = DATA_OCTETSTREAM;
                    }
                }
            }
        }
        
        // Types outside text, image, audio, video and application, e.g. "font/woff2", return 0.
        return category;
    }

    /**
     * Determines the content kind from a MIME type and subtype
     * @param category the MIME media type
     * @param fileType the MIME subtype
     * @return 1 for XML, PDF, RSS, Flash, M3U playlist, FLV, and SVG content,
     * 2 for WML and VRML content, or 0 otherwise
     */
    private static int contentKind(String category, String fileType)
    {
        int retVal = 0;
        
        try
        {
            // mimeCategory always passes non-null strings. Examples: "application/rss+xml" gives
            // 1, "text/vnd.wap.wml" gives 2, "text/html" gives 0.
            if (category.compareToIgnoreCase("text") == 0)
            {
                // XML cross platform
                if (fileType.compareToIgnoreCase("xml") == 0)
                {
                    retVal = 1;
                }
                else if (fileType.compareToIgnoreCase("vnd.wap.wml") == 0)
                {
                    retVal = 2;
                }
                else
                {
                    retVal = 0;
                }
            }
            else if (category.compareToIgnoreCase("application") == 0)
            {
                if (fileType.compareToIgnoreCase("pdf") == 0)
                {
                    retVal = 1;
                }
                // RSS XML
                else if (fileType.compareToIgnoreCase("rss+xml") == 0)
                {
                    retVal = 1;
                }
                else if (fileType.compareToIgnoreCase("xml") == 0)
                {
                    retVal = 1;
                }
                // Flash files
                else if (fileType.compareToIgnoreCase(
                    "x-shockwave-flash") == 0)
                {
                    retVal = 1;
                }
            }
            else if (category.compareToIgnoreCase("x-world") == 0)
            {
                if (fileType.compareToIgnoreCase("x-vrml") == 0)
                {
                    retVal = 2;
                }
            }
            else if (category.compareToIgnoreCase("model") == 0)
            {
                if (fileType.compareToIgnoreCase("vrml") == 0)
                {
                    retVal = 2;
                }
            }
            else if (category.compareToIgnoreCase("audio") == 0)
            {
                if (fileType.compareToIgnoreCase("x-mpegurl") == 0)
                {
                    retVal = 1;
                }
            }
            else if (category.compareToIgnoreCase("video") == 0)
            {
                if (fileType.compareToIgnoreCase("x-flv") == 0)
                {
                    retVal = 1;
                }
            }
            else if (category.compareToIgnoreCase("image") == 0)
            {
                // Scalable vector graphics XML
                if ((fileType.compareToIgnoreCase("svg+xml") == 0))
                {
                    retVal = 1;
                }
                else if (fileType.compareToIgnoreCase("svg+xml") == 0)
                {
                    retVal = 1;
                }
            }
        }
        catch (Exception e)
        {
            retVal = 0;
        }
        return retVal;
    }

    /**
     * Determines whether this is a form post url
     * @param urlName source absolute or relative path
     * @param postData receives the text after the "?wcpost." or
     * "?wclogin." marker, or an empty string
     * @return 1 if the URL is a form post, 0 otherwise
     */
    private static int parsePostData(
            String urlName, LinkTarget postData)
    {
        int retVal = 0;
        int endIndex;
        
        // Cleared first so that postData never keeps a value from an earlier call.
        postData.url = "";
        // If the string "?wcpost." is present
        if ((endIndex =
            urlName.indexOf("?wcpost.")) != -1)
        {
            // "?wcpost." is 8 characters, so the data starts right after it, e.g.
            // "form?wcpost.a=1&b=2" gives "a=1&b=2". "?wcpost." is checked first, so it wins when
            // both markers are present.
            postData.url =
                urlName.substring(endIndex + 8);
            retVal = 1;
        }
        // If the string "?wclogin." is present
        else if ((endIndex =
                urlName.indexOf("?wclogin.")) != -1)
        {
            // "?wclogin." is 9 characters, so the data starts right after it.
            postData.url =
                urlName.substring(endIndex + 9);
            retVal = 1;
        }
        else
        {
            postData.url = "";
            retVal = 0;
        }
        return retVal;
    }
    
    /**
     * Determines whether a URL is on the server of the project's start URL,
     * the only server that is sent the project's login
     * @param urlName remote URL
     * @param ppd project progress data
     * @return <code>true</code> if the host and port are the same
     */
    private static boolean isProjectServer(String urlName, ProjectManager ppd)
    {
        UrlPathResolver parser = new UrlPathResolver();
        // Compares the directory paths the resolver returns for both URLs, ignoring case.
        // Credentials are sent only when this is true.
        return parser.getDirectoryPath(urlName).equalsIgnoreCase(
            parser.getDirectoryPath(ppd.currentUrl));
    }

    /**
     * Writes an error message to the log
     * @param errorMesage error description
     * @param ppd project progress data
     */
    private static boolean logError(String errorMesage, ProjectManager ppd)
    {
        return ppd.writeLogEntry(LOG_INFO,
            "  Error - " + errorMesage);
    }
        
    /**
     * Records the error code and writes an HTTP error message to the log
     * @param urlName the URL that failed
     * @param errorCode error code returned by the client or server
     * @param ppd project progress data
     */
    private boolean reportHttpError(String urlName, int errorCode, ProjectManager ppd)
    {
        // Stored before logging; the value stays until a later error overwrites it.
        this.lastErrorCode = errorCode;
        return ppd.writeLogEntry(LOG_INFO,
                "  Error (HTTP code " + Integer.toString(errorCode) + ") - '" + urlName + "'");
    }
}
