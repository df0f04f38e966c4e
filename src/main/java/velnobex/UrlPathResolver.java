package velnobex;

import java.io.File;

/**
 * URL and local-path resolution, filesystem separator handling, and
 * file-type classification, based on the platform separator characters.
 */
public final class UrlPathResolver {

    /**
     * The platform separator as a one-character string; buildLocalPath appends it before the
     * default page, getRelativeUri counts and joins with it, and resolveRelative joins with it.
     */
    private String separator;
    /**
     * The platform separator char; normalizeSeparators converts into it, and getRoot and joinPath
     * take a value of '\' to mean a drive-letter layout.
     */
    protected char separatorChar;
    /**
     * The other of the two separators, the one normalizeSeparators rewrites into separatorChar in
     * platform mode.
     */
    private char altSeparatorChar;
    /**
     * Fixed '/' and '\' are used wherever a search must find either separator whatever the
     * platform, since URLs and local paths go through the same methods.
     */
    private char forwardSlash;
    private char backSlash;

    public UrlPathResolver() {
        separator = new String(File.separator);
        separatorChar = File.separatorChar;
        // On Windows the alternate is '/', on every other platform '\'; normalizeSeparators
        // depends on this pair being the two separators.
        altSeparatorChar = (separatorChar == '\\') ? '/' : '\\';
        forwardSlash = '/';
        backSlash = '\\';
    }

    /**
     * Returns true if {@code child} equals {@code parent} ignoring case, or
     * contains {@code parent} followed only by a single trailing separator.
     */
    public final boolean isWithinPath(String child, String parent) {
        // equality ignoring case
        if (child.compareToIgnoreCase(parent) == 0) {
            return true;
        }
        // This search is case-sensitive, unlike the equality test above, and only the first
        // occurrence of parent is examined; a later occurrence that would qualify is not
        // considered.
        int idx = child.indexOf(parent);
        if (idx == -1) {
            return false;
        }
        int end = idx + parent.length();
        // Example: child "a/b/" and parent "a/b" give end 3, a '/' there, and end + 1 equal to the
        // length 4, so true; "a/b/c" fails because text follows the separator, and "xa/b/" passes
        // since parent need not start child.
        if (end < child.length() && (child.charAt(end) == '\\' || child.charAt(end) == '/')) {
            if (end + 1 == child.length()) {
                return true;
            }
        }
        return false;
    }

    /**
     * True if the given string carries a known URL scheme.
     */
    public final boolean isUrl(String value) {
        if (indexOfIgnoreCase(value, "http://") != -1
                || indexOfIgnoreCase(value, "https://") != -1
                || indexOfIgnoreCase(value, "ftp://") != -1
                || indexOfIgnoreCase(value, "file://") != -1) {
            return true;
        }
        return false;
    }

    /**
     * Converts a bare path to a (pseudo) URL. Drive-letter paths become
     * {@code file://} URLs; anything else gets the {@code http://} scheme.
     */
    public static String toUrl(String value) {
        String result;
        if (value.length() < 2 || value.charAt(1) != ':') {
            result = new StringBuilder().append("http://").append(value).toString();
        } else {
            StringBuffer buf = new StringBuffer(value);
            buf.setCharAt(1, '|');
            result = new StringBuilder().append("file://").append(buf.toString()).toString();
        }
        return result;
    }

    /**
     * Returns the index in {@code value} of the separator that ends the
     * host/root portion (the scheme is skipped). Returns -1 for a plain name
     * without scheme or separator.
     */
    private int findRootEnd(String value) {
        // stripProtocol hands back the very same String object when no scheme prefix is found,
        // which the reference test below relies on.
        String stripped = stripProtocol(value);
        // When both separators occur, the larger of their first positions is taken, i.e. the later
        // of the first '\' and the first '/' after the scheme.
        int idx = DownloadEngine.max(stripped.indexOf(backSlash),
                stripped.indexOf(forwardSlash));
        if (idx == -1 && stripped != value) {
            idx = stripped.length() - 1;
        }
        return idx + value.indexOf(stripped);
    }

    /**
     * Removes the URL prefix ({@code http://}, {@code https://}, {@code ftp://},
     * {@code file://}) from a value, returning the bare path portion.
     */
    public final String stripProtocol(String value) {
        String path = value;
        // Only a prefix at index 0 is removed, matched ignoring case, and at most one scheme is
        // stripped; a value with no such prefix is returned as the same object.
        if (indexOfIgnoreCase(path, "http://") == 0) {
            path = path.substring("http://".length(), path.length());
        } else if (indexOfIgnoreCase(path, "https://") == 0) {
            path = path.substring("https://".length(), path.length());
        } else if (indexOfIgnoreCase(path, "ftp://") == 0) {
            path = path.substring("ftp://".length(), path.length());
        } else if (indexOfIgnoreCase(path, "file://") == 0) {
            path = path.substring("file://".length(), path.length());
            if (path.length() >= 2 && path.charAt(1) == '|') {
                StringBuffer buf = new StringBuffer(path);
                buf.setCharAt(1, ':');
                path = buf.toString();
            }
        }
        return path;
    }

    /**
     * Derives the directory URL (everything up to the final separator, with
     * any query removed) of a URL or path.
     */
    public final String getBasePath(String localPath) {
        String work = null;
        // The query starts at '?' or at '^', the character sanitizeFileName puts in place of '?'
        // in saved names; when both occur the earlier of their last positions wins, otherwise the
        // one found.
        int qPos = localPath.lastIndexOf('?');
        int hPos = localPath.lastIndexOf('^');
        int qMark = (qPos != -1 && hPos != -1)
                ? DownloadEngine.min(qPos, hPos)
                : DownloadEngine.max(qPos, hPos);
        if (qMark != -1) {
            work = localPath.substring(0, qMark);
            int slash = DownloadEngine.max(work.lastIndexOf(backSlash),
                    work.lastIndexOf(forwardSlash));
            if (slash != -1) {
                work = work.substring(0, slash + 1);
            }
        } else {
            work = localPath;
        }
        String path = work;
        String url = work;
        int lastBack = url.lastIndexOf(backSlash);
        int lastFwd = url.lastIndexOf(forwardSlash);
        int rootEnd = findRootEnd(url);
        if (lastBack < rootEnd) {
            lastBack = -1;
        }
        if (lastFwd < rootEnd) {
            lastFwd = -1;
        }
        if (lastBack != -1 || lastFwd != -1) {
            int cutAt = DownloadEngine.max(lastBack, lastFwd);
            path = url.substring(0, cutAt + 1);
        }
        if (path.length() != 0) {
            char trailing = path.charAt(path.length() - 1);
            if (trailing != '\\' && trailing != '/') {
                path = new StringBuilder().append(path).append("/").toString();
            }
        }
        if (!isUrl(path)) {
            path = UrlPathResolver.toUrl(path);
        }
        return path;
    }

    /**
     * Converts a URL into the local filesystem path it should be saved
     * under, applying the directory layout mode of the active project.
     */
    public final String buildLocalPath(String url, boolean isDir, boolean isLink,
            ProjectManager ctx, LinkTarget target, EngineFlag settings) {
        // The path is built in three stages: pick a layout from how url relates to the start URL
        // ctx.currentUrl, make the path end in a file name, then keep ".." inside the download
        // folder and add ".htm" where needed; callers read target.url to learn the URL that was
        // finally used.
        int lastBack = url.lastIndexOf(backSlash);
        int lastFwd = url.lastIndexOf(forwardSlash);
        // Links use the project's default page name; other callers get the literal "default.".
        String defaultPage = isLink ? (ctx.project).defaultPage : "default.";
        // target.url starts as the incoming URL and is overwritten at the end only while isDir
        // still holds, by which time a trailing "/" may have been added.
        target.url = url;
        // A query marks the URL as a resource rather than a directory, so no "/" is appended below
        // and target.url keeps the original text.
        if (url.indexOf("?") != -1) {
            isDir = false;
        }
        // base is the local folder for ctx.currentUrl; every branch below starts the result with
        // it, and the ".." pass later treats it as the part that cannot be climbed out of.
        String base = ctx.currentPath;
        String path = ctx.currentUrl;
        // From the branches below, layouts 0 and 2 store files relative to the start URL, 2 also
        // flattening separators to '_' through sanitizeSeparators, while other values store the
        // scheme-less full URL under base.
        int mode = (ctx.project).missCount;
        String localPath;
        // A URL with no separator at all has no directory part, so only the default page in base
        // is used.
        if (lastBack == -1 && lastFwd == -1) {
            localPath = new StringBuilder().append(base).append(defaultPage).toString();
        } else if (url == path) {
            if (mode == 0 || mode == 2) {
                localPath = new StringBuilder().append(base).append(defaultPage).toString();
            } else {
                String extra = stripProtocol(url);
                localPath = new StringBuilder().append(base).append(extra).append(defaultPage).toString();
            }
        } else if (ctx.currentUrl.compareTo(new StringBuilder().append(url).append("/").toString()) == 0
                || ctx.currentUrl.compareTo(new StringBuilder().append(url).append("\\").toString()) == 0) {
            // With isDir the slash is restored on url, and that form is what target.url receives
            // at the end.
            if (isDir) {
                url = new StringBuilder().append(url).append("/").toString();
            }
            if (mode == 0 || mode == 2) {
                localPath = new StringBuilder().append(base).append(defaultPage).toString();
            } else {
                String extra = stripProtocol(url);
                localPath = new StringBuilder().append(base).append(extra).append(defaultPage).toString();
            }
        } else if (indexOfNormalized(url, path) == 0) {
            if (mode == 0 || mode == 2) {
                String sub = url.substring(path.length(), url.length());
                if (mode == 2) {
                    sub = sanitizeSeparators(sub, settings);
                }
                localPath = new StringBuilder().append(base).append(sub).toString();
            } else {
                String extra = stripProtocol(url);
                localPath = new StringBuilder().append(base).append(extra).toString();
            }
        } else if (indexOfNormalized(path, url) == 0) {
            if (mode == 0 || mode == 2) {
                String sub = path.substring(url.length(), path.length());
                // The tail is given exactly one leading separator and no trailing one so that the
                // loop below counts one separator per level.
                if (sub.charAt(0) != '\\' && sub.charAt(0) != '/') {
                    sub = new StringBuilder().append("/").append(sub).toString();
                }
                if (sub.charAt(sub.length() - 1) == '\\' || sub.charAt(sub.length() - 1) == '/') {
                    sub = sub.substring(0, sub.length() - 1);
                }
                // count how many levels the start URL lies below this URL
                int depth = 0;
                int sPos = 0;
                int ePos = 0;
                int nPos = -1;
                while (true) {
                    if ((ePos = sub.indexOf(forwardSlash, sPos)) == -1) {
                        nPos = sub.indexOf(backSlash, sPos);
                        if (nPos == -1) {
                            break;
                        }
                    } else {
                        nPos = -1;
                    }
                    if (ePos != -1 && nPos != -1) {
                        sPos = DownloadEngine.min(ePos, nPos);
                    } else if (ePos != -1) {
                        sPos = ePos;
                    } else {
                        sPos = nPos;
                    }
                    sPos += 1;
                    depth++;
                }
                String upper = new StringBuilder().append("Upper").append(depth).toString();
                if (ctx.project.missCount == 2) {
                    upper = sanitizeSeparators(upper, settings);
                }
                localPath = new StringBuilder().append(base).append(upper).toString();
            } else {
                String extra = stripProtocol(url);
                localPath = new StringBuilder().append(base).append(extra).toString();
            }
        } else {
            // The URL is unrelated to the start URL, so it is stored by its scheme-less text, host
            // included, under base.
            String litPart = stripProtocol(url);
            int litLast1 = litPart.lastIndexOf(backSlash);
            int litLast2 = litPart.lastIndexOf(forwardSlash);
            int urlLast = url.lastIndexOf('.');
            if (urlLast == -1
                    || urlLast < DownloadEngine.max(litLast1, litLast2)
                    || (litLast1 == -1 && litLast2 == -1)) {
                char last = url.charAt(url.length() - 1);
                String dirPath = litPart;
                if (mode == 2) {
                    dirPath = sanitizeSeparators(dirPath, settings);
                }
                // A trailing separator already ends the directory; otherwise layouts 0 and 1 add
                // "/", and any other layout adds "_", matching layout 2 whose separators were just
                // flattened.
                if (last == '\\' || last == '/') {
                    localPath = new StringBuilder().append(base).append(dirPath).append(defaultPage).toString();
                } else if (mode == 0 || mode == 1) {
                    localPath = new StringBuilder().append(base).append(dirPath).append("/")
                            .append(defaultPage).toString();
                } else {
                    localPath = new StringBuilder().append(base).append(dirPath).append("_")
                            .append(defaultPage).toString();
                }
            } else {
                if (mode == 2) {
                    litPart = sanitizeSeparators(litPart, settings);
                }
                localPath = new StringBuilder().append(base).append(litPart).toString();
            }
            // settings.enabled is raised whenever this branch runs, on top of any raise done by
            // sanitizeSeparators.
            if (settings != null) {
                settings.enabled = true;
            }
        }
        // Percent escapes are decoded and the alternate separator turned into the platform one, a
        // space before any separator becoming '_'.
        String result = normalizeSeparators(decodePercent(localPath), true);

        // make sure the path ends in a file name
        boolean appended = false;
        int lastPos = result.length() - 1;
        int sepBack = result.lastIndexOf('\\');
        int sepFwd = result.lastIndexOf('/');
        int dotPos = result.lastIndexOf('.');
        // A result not ending in a separator whose last '.' is missing or lies before its last
        // separator names a directory, so a separator and the default page are added; one ending
        // in a separator just gets the default page; "C:\dl\h\dir" becomes "C:\dl\h\dir\" plus the
        // default page.
        if (sepBack != lastPos && sepFwd != lastPos) {
            if (dotPos == -1 || dotPos < sepBack || dotPos < sepFwd) {
                String withSep = new StringBuilder().append(result).append(separator).toString();
                result = new StringBuilder().append(withSep).append(defaultPage).toString();
                appended = true;
            }
        } else {
            result = new StringBuilder().append(result).append(defaultPage).toString();
            appended = true;
        }
        // Separator positions are read again after appending so nameStart below points at the
        // start of the appended file name.
        if (appended) {
            sepBack = result.lastIndexOf('\\');
            sepFwd = result.lastIndexOf('/');
        }
        int nameStart;
        if (sepBack == -1 && sepFwd == -1) {
            nameStart = 0;
        } else {
            nameStart = DownloadEngine.max(sepBack, sepFwd) + 1;
        }
        // drop a fragment from the file name
        int hashPos = result.indexOf('#', nameStart);
        if (hashPos != -1) {
            result = result.substring(0, hashPos);
        }
        // A second decoding handles doubly encoded text: the decoding at the start of this stage
        // turned "%2541" into "%41", and this one yields "A".
        String decoded = decodePercent(result);
        if (result.compareToIgnoreCase(decoded) != 0) {
            result = decoded;
        }
        // keep the file inside the download folder: a ".." segment drops the one before it, never the folder's own
        int keep = decodePercent(normalizeSeparators(decodePercent(base), true)).length();
        // keep is the length of base after the same decoding and separator steps applied to
        // result, so the first keep characters are taken to be the download folder and are never
        // removed.
        StringBuilder inside = new StringBuilder(result.substring(0, keep));
        // The lookbehind split keeps each separator at the end of the segment before it, so
        // "x/../y" yields "x/", "../" and "y".
        for (String part : result.substring(keep).split("(?<=[\\\\/])")) {
            if (part.equals("..") || part.equals("../") || part.equals("..\\")) {
                // Searching from length - 2 skips the separator that ends the last kept segment,
                // so "base/x/y/" is cut back to "base/x/"; the outer max stops the cut at keep, so
                // a ".." right after the folder has no effect.
                inside.setLength(DownloadEngine.max(keep, DownloadEngine.max(inside.lastIndexOf("/", inside.length() - 2),
                        inside.lastIndexOf("\\", inside.length() - 2)) + 1));
            } else {
                inside.append(part);
            }
        }
        // Characters not allowed in Windows file names are replaced only now, '?' becoming the '^'
        // that getBasePath and getFileExtension treat as a query start.
        result = sanitizeFileName(inside.toString());

        // give pages an .htm extension where needed
        String fileName = getFileExtension(result);
        int extDot = fileName.indexOf('.');
        if (extDot == -1) {
            if (isLink) {
                result = new StringBuilder().append(result).append(".htm").toString();
            }
        } else if (ctx != null && (ctx.project).keepAlive) {
            // nameExt is everything after the first '.' of the file name and pathExt everything
            // after the last '.' of the whole path, so "a.b.php" gives "b.php" and "php"; either
            // one matching a page rule is enough.
            String nameExt = fileName.substring(extDot + 1);
            int pathDot = result.lastIndexOf('.');
            if (pathDot != -1) {
                pathDot++;
                String pathExt = result.substring(pathDot);
                if ((ctx.project.matchAnyRule(ctx.project.pageRules, nameExt, null)
                        || ctx.project.matchAnyRule(ctx.project.pageRules, pathExt, null))
                        && !ctx.project.isHtmlType(nameExt)
                        && result.substring(result.length() - ".htm".length()).compareToIgnoreCase(".htm") != 0) {
                    result = new StringBuilder().append(result).append(".htm").toString();
                }
            }
        }
        // isDir is false here whenever the URL contained a '?'.
        if (isDir) {
            target.url = url;
        }
        return result;
    }

    /** Replaces every separator with '_' and flags the settings as changed. */
    private String sanitizeSeparators(String part, EngineFlag settings) {
        char altSep = '_';
        StringBuffer buf = new StringBuffer(part);
        int len = buf.length();
        for (int i = 0; i < len; i++) {
            if (buf.charAt(i) == '\\' || buf.charAt(i) == '/') {
                buf.setCharAt(i, altSep);
            }
        }
        String result = buf.toString();
        if (settings != null) {
            settings.enabled = true;
        }
        return result;
    }

    /**
     * Resolves a (possibly relative) link taken out of an HTML document
     * into an absolute URL relative to {@code currentPath}; a bare fragment
     * gets the file name of {@code baseUrl}.
     */
    public final String resolveUrl(String rawUrl, String currentPath, String baseUrl,
            ProjectManager ctx) {
        String work = rawUrl;
        // An empty link or a lone "#" resolves to currentPath itself.
        if (rawUrl.length() != 0 && !work.equals("#")) {
            // drop a scheme written without "//"
            for (int i = 0; i < 4; i++) {
                String strip = "";
                String trigger = "";
                switch (i) {
                    case 0:
                        strip = "http:";
                        trigger = "http://";
                        break;
                    case 1:
                        strip = "https:";
                        trigger = "https://";
                        break;
                    case 2:
                        strip = "ftp:";
                        trigger = "ftp://";
                        break;
                    case 3:
                        strip = "file:";
                        trigger = "file://";
                        break;
                }
                // The scheme text is removed by cutting its length from the front, so
                // "http:page.htm" becomes "page.htm" and then resolves against currentPath.
                if (indexOfIgnoreCase(work, strip) != -1
                        && indexOfIgnoreCase(work, trigger) == -1) {
                    work = work.substring(strip.length());
                }
            }
            String url = work;
            int lastBack = work.lastIndexOf(backSlash);
            int lastFwd = url.lastIndexOf(forwardSlash);
            if (lastBack == -1 && lastFwd == -1) {
                url = new StringBuilder().append(currentPath).append(url).toString();
            } else if ((url.charAt(0) != '/' && url.charAt(0) != '\\')
                    || indexOfIgnoreCase(url, "//") == 0
                    || indexOfIgnoreCase(url, "\\\\") == 0) {
                int dPos;
                if ((dPos = indexOfIgnoreCase(url, "..\\")) == 0
                        || indexOfIgnoreCase(url, "../") == 0) {
                    // dPos holds the result of the first test only, so a link starting with "..\"
                    // is climbed by "..\" and any other by "../".
                    String dotDot = (dPos == 0) ? "..\\" : "../";
                    int cnt = 0;
                    int fp = 0;
                    while ((dPos = url.indexOf(dotDot, fp)) != -1) {
                        fp = dPos + dotDot.length();
                        cnt++;
                    }
                    String rest = url.substring(fp);
                    String work2 = currentPath;
                    int rootStart = findRootEnd(work2);
                    // currentPath must be non-empty here, since its last character is read.
                    char last = work2.charAt(work2.length() - 1);
                    if (last == '\\' || last == '/') {
                        work2 = work2.substring(0, work2.length() - 1);
                    }
                    for (int i = 0; i < cnt; i++) {
                        int lastBack1 = work2.lastIndexOf(backSlash);
                        int lastFwd1 = work2.lastIndexOf(forwardSlash);
                        if (lastBack1 == -1 && lastFwd1 == -1) {
                            break;
                        }
                        if (DownloadEngine.max(lastBack1, lastFwd1) < rootStart) {
                            break;
                        }
                        work2 = work2.substring(0,
                                DownloadEngine.max(lastBack1, lastFwd1));
                    }
                    url = new StringBuilder().append(work2).append("/").toString();
                    url = new StringBuilder().append(url).append(rest).toString();
                } else {
                    int cPos;
                    if ((cPos = indexOfIgnoreCase(url, ".\\")) != 0
                            && indexOfIgnoreCase(url, "./") != 0) {
                        // Absolute URLs pass through unchanged.
                        if (isAbsolute(url)) {
                            int aPos = findRootEnd(url);
                            int bPos = url.indexOf('.');
                            if (!isAbsolute(url) && (bPos == -1 || bPos > aPos)) {
                                url = new StringBuilder().append(currentPath).append(url).toString();
                            }
                        } else if (indexOfIgnoreCase(url, "//") == 0
                                || indexOfIgnoreCase(url, "\\\\") == 0) {
                            String paPrefix = getProtocolPrefix(currentPath);
                            url = new StringBuilder().append(paPrefix)
                                    .append(url.substring("\\\\".length())).toString();
                        } else {
                            // Any other relative path such as "img/a.gif" is appended to
                            // currentPath.
                            url = new StringBuilder().append(currentPath).append(url).toString();
                        }
                    } else {
                        // A leading "./" or ".\" is dropped before appending, so "./a.htm" gives
                        // currentPath plus "a.htm".
                        String rest = url.substring(((cPos == 0) ? ".\\" : "./").length());
                        url = new StringBuilder().append(currentPath).append(rest).toString();
                    }
                }
            } else {
                url = new StringBuilder().append(getHostPrefix(currentPath)).append(url).toString();
            }
            int aPos;
            if ((aPos = url.indexOf('#')) != -1
                    && (aPos == 0
                            || url.charAt(aPos - 1) == '\\'
                            || url.charAt(aPos - 1) == '/')) {
                boolean b;
                if (aPos == 0) {
                    b = true;
                } else {
                    // b is true when there is no earlier separator or the segment before the
                    // separator holds no '.', i.e. looks like a directory.
                    int ePos = DownloadEngine.max(url.substring(0, aPos - 1)
                            .lastIndexOf(forwardSlash), url.substring(0, aPos - 1)
                            .lastIndexOf(backSlash));
                    b = (ePos == -1)
                            || url.substring(0, aPos - 1).indexOf('.', ePos) == -1;
                }
                if (b) {
                    int cPos;
                    if ((cPos = DownloadEngine.max(baseUrl.lastIndexOf(forwardSlash),
                            baseUrl.lastIndexOf(backSlash))) != -1) {
                        StringBuffer fullUrl = new StringBuffer(url);
                        fullUrl.insert(aPos, baseUrl.substring(cPos + 1));
                        url = fullUrl.toString();
                    }
                } else {
                    StringBuffer fullUrl = new StringBuffer(url);
                    url = fullUrl.delete(aPos - 1, aPos).toString();
                }
            }
            // Every URL resolved here leaves with '/' separators and spaces written as "%20",
            // whatever form the link had.
            url = normalizeSeparators(url, false);
            url = encodeSpaces(url);
            return url;
        }
        return currentPath;
    }

    /**
     * Calculates a coarse "distance" between two paths. Positive values mean
     * the directory of {@code a} is below {@code b}; negative values mean it
     * is above it or elsewhere. Values near -1073741824 are used for paths on
     * different hosts.
     */
    public final int computeLinkDistance(String a, String b) {
        // The comparison uses the directory URL of a from getBasePath, which ends in a separator,
        // against b as given.
        String work = getBasePath(a);
        if (indexOfIgnoreCase(work, b) == 0) {
            String value = work.substring(b.length());
            int cnt = 0;
            int ePos = 0;
            int sPos;
            int cPos = -1;
            // The backslash search runs only when no '/' remains, and cPos is reset each pass so a
            // stale position is never reused.
            while ((sPos = value.indexOf('/', ePos)) != -1
                    || (cPos = value.indexOf('\\', ePos)) != -1) {
                if (sPos != -1 && cPos != -1) {
                    ePos = DownloadEngine.min(sPos, cPos);
                } else if (sPos != -1) {
                    ePos = sPos;
                } else {
                    ePos = cPos;
                }
                ePos++;
                cnt++;
                cPos = -1;
            }
            return 0 + cnt;
        }
        if (indexOfIgnoreCase(b, work) == 0) {
            String value = b.substring(work.length());
            int cnt = 0;
            int ePos = 0;
            int sPos;
            int cPos = -1;
            while ((sPos = value.indexOf('/', ePos)) != -1
                    || (cPos = value.indexOf('\\', ePos)) != -1) {
                if (sPos != -1 && cPos != -1) {
                    ePos = DownloadEngine.min(sPos, cPos);
                } else if (sPos != -1) {
                    ePos = sPos;
                } else {
                    ePos = cPos;
                }
                ePos++;
                cnt++;
                cPos = -1;
            }
            return 0 - cnt;
        }
        String host1 = getHostPrefix(work);
        String host2 = getHostPrefix(b);
        // If either side has no separator after its host, the fixed value is returned without
        // counting.
        if (host1.length() == 0 || host2.length() == 0) {
            return -1073741824;
        }
        // For different hosts the number of separators in a's directory after its root is
        // subtracted from the fixed value, so deeper directories give lower results.
        if (host1.compareToIgnoreCase(host2) != 0) {
            work = work.substring(findRootEnd(work) + 1);
            int ePos = 0;
            int sPos = 0;
            int cnt = 0;
            while (true) {
                if ((sPos = DownloadEngine.max(work.indexOf('\\', ePos),
                        work.indexOf('/', ePos))) == -1) {
                    break;
                }
                ePos = sPos + 1;
                cnt++;
            }
            return -1073741824 - cnt;
        }
        work = work.substring(host1.length());
        String value = b.substring(host2.length());
        int common1 = 0;
        int common2 = 0;
        int end1 = 0;
        int end2 = 0;
        int start1;
        // skip the leading directories both paths share
        while ((start1 = DownloadEngine.max(work.indexOf("/", end1), work.indexOf("/", end1))) != -1) {
            start1++;
            if ((end1 = DownloadEngine.max(work.indexOf("/", start1), work.indexOf("/", start1))) == -1) {
                break;
            }
            String part1 = work.substring(start1, end1);
            int start2;
            if ((start2 = DownloadEngine.max(value.indexOf("/", end2), value.indexOf("/", end2))) == -1) {
                break;
            }
            start2++;
            if ((end2 = DownloadEngine.max(value.indexOf("/", start2), value.indexOf("/", start2))) == -1
                    || part1.compareToIgnoreCase(value.substring(start2, end2)) != 0) {
                break;
            }
            common1 = end1;
            common2 = end2;
        }
        if (common1 != 0 && common2 != 0) {
            work = work.substring(common1);
            value = value.substring(common2);
        }
        int cnt = 0;
        // Each pass moves to the next '/' and counts it, so the '/' characters after the first are
        // counted: "/x/y/" gives 2.
        int pos = DownloadEngine.max(work.indexOf("/", 0), work.indexOf("/", 0));
        while (pos != -1) {
            pos++;
            int next;
            if ((next = DownloadEngine.max(work.indexOf("/", pos), work.indexOf("/", pos))) != -1) {
                pos = DownloadEngine.max(work.indexOf("/", next), work.indexOf("/", next));
            } else {
                pos = -1;
            }
            if (pos != -1) {
                cnt++;
            }
        }
        int pos2 = DownloadEngine.max(value.indexOf("/", 0), value.indexOf("/", 0));
        while (pos2 != -1) {
            pos2++;
            int next;
            if ((next = DownloadEngine.max(value.indexOf("/", pos2), value.indexOf("/", pos2))) != -1) {
                pos2 = DownloadEngine.max(value.indexOf("/", next), value.indexOf("/", next));
            } else {
                pos2 = -1;
            }
            if (pos2 != -1) {
                cnt++;
            }
        }
        return 0 - cnt;
    }

    /**
     * Returns the parent directory of a (forward or backslash separated)
     * local path, or an empty string if there isn't one.
     */
    public static String getParentDir(String path) {
        // "a/b/c" gives "a/b", while "/a" and a name without separator both give "".
        int bPos = path.lastIndexOf('\\');
        int sPos = path.lastIndexOf('/');
        if (bPos == -1 && sPos == -1) {
            return "";
        }
        return path.substring(0, DownloadEngine.max(bPos, sPos));
    }

    /**
     * Decides whether the given entry should be fetched for the given task,
     * consulting the project's URL rules, host matching, allowed-type masks
     * and visibility. A refusal records its reason on the entry.
     */
    public final boolean shouldDownload(FileNode entry, ProjectManager ctx) {
        // A new DownloadEngine supplies the registry whose enabled flag is read after
        // matchRuleGroups returns true and taken as the verdict of the matching rule.
        DownloadEngine rule = new DownloadEngine();
        FilterSettings settings = ctx.project;
        // Task modes 4 and 8 skip every check and record no reason.
        if (ctx.mode == 4 || ctx.mode == 8) {
            return true;
        }
        // A matching rule group decides alone: acceptance records code 2 through setIndexLow,
        // refusal code 2 through setIndexHigh.
        if (settings.matchRuleGroups(entry.path, rule.registry)) {
            if (rule.registry.enabled) {
                entry.setIndexLow(2);
            } else {
                entry.setIndexHigh(2);
            }
            return rule.registry.enabled;
        }
        boolean fallback;
        // Some entries take a fallback path that skips the host check: widthCode 2 with
        // sendHeaders, and with sendCookies either widthCode 1 entries whose extension contains
        // "css" or entries whose widthCode is neither 0, 1 nor 2.
        if (settings.sendHeaders && entry.widthCode == 2) {
            fallback = true;
        } else if (settings.sendCookies) {
            if (entry.widthCode == 1) {
                // only stylesheets qualify here
                boolean isCss = false;
                String entryPath = entry.path;
                int dot = entryPath.lastIndexOf('.');
                if (dot != -1) {
                    dot++;
                    // "css" is found anywhere in the text after the last dot, ignoring case, so
                    // "css" and "scss" both qualify.
                    if (StringUtil.indexOfIgnoreCase(entryPath.substring(dot), "css") != -1) {
                        isCss = true;
                    }
                }
                fallback = isCss;
            } else {
                fallback = entry.widthCode != 2 && entry.widthCode != 0;
            }
        } else {
            fallback = false;
        }
        if (fallback) {
            // Fallback entries are accepted only when their widthCode shares a bit with
            // allowedMask and they are visible; otherwise code 3 is recorded.
            if ((entry.widthCode & settings.allowedMask) != 0 && entry.visible) {
                return true;
            }
            entry.setIndexHigh(3);
            return false;
        }
        // Without logEnabled the entry's host must equal the host of ctx.currentUrl, ignoring a
        // leading "www"; a missing host on either side refuses without recording a reason, a
        // different host records code 1.
        if (!settings.logEnabled) {
            String candidate = getHost(entry.path);
            if (candidate.length() == 0) {
                return false;
            }
            String baseHost = getHost(ctx.currentUrl);
            if (baseHost.length() == 0) {
                return false;
            }
            if (!UrlPathResolver.sameHostIgnoreWww(candidate, baseHost)) {
                entry.setIndexHigh(1);
                return false;
            }
        }
        // With useCompression a negative startOffset is refused with code 7.
        if (settings.useCompression) {
            if (entry.startOffset < 0) {
                entry.setIndexHigh(7);
                return false;
            }
        }
        // widthCode 1 entries only need to be visible; every other entry also needs a widthCode
        // bit present in allowedMask, and a refusal records code 3.
        if (entry.widthCode == 1) {
            if (!entry.visible) {
                entry.setIndexHigh(3);
                return false;
            }
        } else if ((entry.widthCode & settings.allowedMask) == 0 || !entry.visible) {
            entry.setIndexHigh(3);
            return false;
        }
        return true;
    }

    /**
     * Classifies a path by its extension using the project's extension
     * rule lists. Returns a type flag, or 0 if the type is unknown. When
     * {@code knownOnly} is false, unknown extensions get the flag 64.
     */
    protected final int getFileType(String path, boolean knownOnly,
            ProjectManager ctx, EngineFlag allowed) {
        int fileType = 0;
        String name = UrlPathResolver.getFileExtension(path);
        // allowed.enabled is set before the early returns, so a path without a dotted file name
        // reports true.
        if (allowed != null) {
            allowed.enabled = true;
        }
        if (name.length() == 0) {
            // A name without a dot yields 1, the page flag, when the path carries a '?' or '^'
            // query, and 0 otherwise.
            return (path.indexOf('?') == -1 && path.indexOf('^') == -1) ? fileType : 1;
        }
        int dotPos = name.lastIndexOf('.');
        if (dotPos == -1) {
            return 0;
        }
        String ext = name.substring(dotPos + 1, name.length());
        // The flag is reset before the rule lists are consulted, and each matchAnyRule call
        // receives it.
        if (allowed != null) {
            allowed.enabled = false;
        }
        // The lists are tried in order and the first match wins, so only one value results: page
        // 1, image 2, audio 8, video 16, script 32, document 128, archive 256, executable 64.
        if ((ctx.project).matchAnyRule((ctx.project).pageRules, ext, allowed)) {
            fileType |= 1;
        } else if ((ctx.project).matchAnyRule((ctx.project).imageRules, ext, allowed)) {
            fileType |= 2;
        } else if ((ctx.project).matchAnyRule((ctx.project).audioRules, ext, allowed)) {
            fileType |= 8;
        } else if ((ctx.project).matchAnyRule((ctx.project).videoRules, ext, allowed)) {
            fileType |= 16;
        } else if ((ctx.project).matchAnyRule((ctx.project).scriptRules, ext, allowed)) {
            fileType |= 32;
        } else if ((ctx.project).matchAnyRule((ctx.project).documentRules, ext, allowed)) {
            fileType |= 128;
        } else if ((ctx.project).matchAnyRule((ctx.project).archiveRules, ext, allowed)) {
            fileType |= 256;
        } else if ((ctx.project).matchAnyRule((ctx.project).executableRules, ext, allowed)) {
            fileType |= 64;
        } else if (!knownOnly) {
            fileType = 64;
            if (allowed != null) {
                allowed.enabled = true;
            }
        }
        return fileType;
    }

    /**
     * Convenience: classify a URL (rather than a path) by cutting off a
     * query part when the URL itself shows no file extension, then
     * delegating to getFileType.
     */
    protected final int getFileTypeFromUrl(String url, boolean defaultToDoc,
            ProjectManager ctx, EngineFlag allowed) {
        String name = UrlPathResolver.getFileExtension(url);
        String ss;
        // Only when the whole URL shows no dotted file name is the query cut off, at the first '?'
        // or else the first '^', and the part before it examined; if that part has none either, 0
        // is returned.
        if (name.length() == 0) {
            ss = url;
            int qPos = url.indexOf('?');
            int hPos = ss.indexOf('^');
            if (qPos != -1 || hPos != -1) {
                ss = ss.substring(0, qPos != -1 ? qPos : hPos);
                String ext = UrlPathResolver.getFileExtension(ss);
                if (ext.length() == 0) {
                    return 0;
                }
            }
        } else {
            ss = url;
        }
        // knownOnly is passed as true, so extensions in none of the rule lists classify as 0 here.
        return getFileType(ss, true, ctx, allowed);
    }

    /** Returns the index of {@code find} in {@code text}, ignoring case, or -1. */
    private static int indexOfIgnoreCase(String text, String find) {
        return text.toUpperCase().indexOf(find.toUpperCase());
    }

    /**
     * Finds {@code find} in {@code text} ignoring case, after the
     * path separators have been normalized. Used to compare URLs and
     * local paths interchangeably.
     */
    private int indexOfNormalized(String text, String find) {
        String upperText = text.toUpperCase();
        String upperFind = find.toUpperCase();
        upperText = normalizeSeparators(upperText, false);
        upperFind = normalizeSeparators(upperFind, false);
        return upperText.indexOf(upperFind);
    }

    /**
     * Finds {@code find} in {@code text}, ignoring case, only when it is
     * followed by the end, a space, a line break, '?' or ';'.
     */
    private int indexOfToken(String text, String find) {
        int pos = indexOfIgnoreCase(text, find);
        if (pos == -1) {
            return -1;
        }
        // A match reaching the end of text counts; so for isJavaScript "js" is accepted, while
        // "jsp" is rejected because 'p' follows.
        if (pos + find.length() >= text.length()) {
            return pos;
        }
        char chTest = text.charAt(pos + find.length());
        if (chTest == ' ' || chTest == '\r' || chTest == '\n'
                || chTest == '?' || chTest == ';') {
            return pos;
        }
        return -1;
    }

    /**
     * Replaces URL/Unix separators with platform separators, or
     * backslashes with forward slashes, and substitutes an underscore for
     * a space that precedes a separator.
     */
    protected final String normalizeSeparators(String path, boolean toPlatform) {
        StringBuffer buf = new StringBuffer(path);
        int len = buf.length();
        for (int i = 0; i < len; i++) {
            if (toPlatform) {
                // In platform mode only the alternate separator is rewritten, so on Windows "a/b"
                // becomes "a\b" and elsewhere "a\b" becomes "a/b".
                if (buf.charAt(i) == altSeparatorChar) {
                    buf.setCharAt(i, separatorChar);
                }
                // The check runs after the conversion, so a space before a converted separator is
                // replaced as well: on Windows "my dir/a" becomes "my_dir\a"; in URL mode spaces
                // are kept.
                if (i != 0 && buf.charAt(i) == separatorChar && buf.charAt(i - 1) == ' ') {
                    buf.setCharAt(i - 1, '_');
                }
            } else if (buf.charAt(i) == backSlash) {
                buf.setCharAt(i, forwardSlash);
            }
        }
        return buf.toString();
    }

    /** Decodes %XX escape sequences in-place. Invalid or truncated escapes become '_'. */
    private static String decodePercent(String value) {
        StringBuffer buf = new StringBuffer(value);
        int i = 0;
        while (i < buf.length()) {
            if (buf.charAt(i) == '%') {
                // Two characters must follow the '%', so a '%' among the last two characters
                // becomes '_'.
                if (i + 2 < buf.length()) {
                    String sub = buf.substring(i + 1, i + 3);
                    int val;
                    try {
                        // Integer.parseInt accepts a leading sign, so "%-1" yields -1 and becomes
                        // '_', while "%+F" decodes to the character with code 15.
                        val = Integer.parseInt(sub.trim(), 16);
                    } catch (NumberFormatException e) {
                        val = -1;
                    }
                    if (val < 0 || val > 255) {
                        buf.setCharAt(i, '_');
                    } else {
                        // The loop then moves past the decoded character, so a '%' produced by
                        // decoding is not decoded again in the same call: "%2541" becomes "%41".
                        buf.setCharAt(i, (char) val);
                        buf.delete(i + 1, i + 3);
                    }
                } else {
                    buf.setCharAt(i, '_');
                }
            }
            i++;
        }
        return buf.toString();
    }

    /**
     * Replaces characters invalid in Windows file names: '?' becomes '^',
     * the others (and ':' past the drive position) become '_'.
     */
    private static String sanitizeFileName(String fileName) {
        char altSep = '_';
        StringBuffer buf = new StringBuffer(fileName);
        for (int i = 0; i < buf.length(); i++) {
            char ch = buf.charAt(i);
            // ch keeps the original character, so each test below looks at the input, not at a
            // replacement.
            if (ch == '?') {
                buf.setCharAt(i, '^');
            }
            if (ch == '*' || ch == '"' || ch == '<' || ch == '>' || ch == '|') {
                buf.setCharAt(i, altSep);
            }
            // A ':' at index 0 or 1 is kept so a drive prefix such as "C:" survives; any later
            // colon becomes '_'.
            if (ch == ':' && i > 1) {
                buf.setCharAt(i, altSep);
            }
        }
        return buf.toString();
    }

    /**
     * Returns the file name part of a path (query removed) if it contains a
     * dot, otherwise an empty string.
     */
    protected static String getFileExtension(String path) {
        String cut = path;
        // The query is cut at the last '?', then at the last '^' of what remains.
        int pos = path.lastIndexOf('?');
        if (pos != -1) {
            cut = cut.substring(0, pos);
        }
        if ((pos = cut.lastIndexOf('^')) != -1) {
            cut = cut.substring(0, pos);
        }
        String file = cut;
        int bPos = cut.lastIndexOf('\\');
        int sPos = cut.lastIndexOf('/');
        // The file name is whatever follows the later of the last '\' and the last '/'.
        if (bPos != -1 && sPos != -1) {
            if (bPos > sPos) {
                file = cut.substring(bPos + 1);
            } else {
                file = cut.substring(sPos + 1);
            }
        } else if (bPos != -1) {
            file = cut.substring(bPos + 1);
        } else if (sPos != -1) {
            file = cut.substring(sPos + 1);
        }
        int dotPos = file.lastIndexOf('.');
        if (dotPos == -1) {
            file = "";
        } else {
            // Text after a '?' or ';' that follows the dot is dropped: "a.php?x?y" is first cut to
            // "a.php?x" and then to "a.php", and "a.jsp;id=1" becomes "a.jsp".
            int qPos = file.lastIndexOf('?');
            if (dotPos != -1 && qPos != -1 && qPos > dotPos) {
                file = file.substring(0, qPos);
            }
            int semiPos = file.lastIndexOf(';');
            if (dotPos != -1 && semiPos != -1 && semiPos > dotPos) {
                file = file.substring(0, semiPos);
            }
        }
        return file;
    }

    /** Returns true if the given string is a fully-qualified URL. */
    protected final boolean isAbsolute(String value) {
        if (indexOfIgnoreCase(value, "http://") == -1
                && indexOfIgnoreCase(value, "https://") == -1
                && indexOfIgnoreCase(value, "ftp://") == -1
                && indexOfIgnoreCase(value, "file://") == -1) {
            return false;
        }
        return true;
    }

    /** Returns the scheme+{@code //} prefix that {@code value} starts with, or empty if none. */
    private String getProtocolPrefix(String value) {
        String ss = "";
        for (int i = 0; i < 4; i++) {
            String s;
            switch (i) {
                case 0: s = "http://"; break;
                case 1: s = "https://"; break;
                case 2: s = "ftp://"; break;
                default: s = "file://"; break;
            }
            if (indexOfIgnoreCase(value, s) == 0) {
                ss = s;
                break;
            }
        }
        return ss;
    }

    /** Extracts {@code scheme://host} from a URL, or the empty string if there is no separator. */
    private String getHostPrefix(String url) {
        String rest = url;
        String protocol = "";
        if (indexOfIgnoreCase(rest, "http://") == 0) {
            rest = rest.substring("http://".length());
            protocol = "http://";
        } else if (indexOfIgnoreCase(rest, "https://") == 0) {
            rest = rest.substring("https://".length());
            protocol = "https://";
        } else if (indexOfIgnoreCase(rest, "ftp://") == 0) {
            rest = rest.substring("ftp://".length());
            protocol = "ftp://";
        } else if (indexOfIgnoreCase(rest, "file://") == 0) {
            rest = rest.substring("file://".length());
            protocol = "file://";
        }
        int pos = DownloadEngine.max(rest.indexOf(backSlash),
                rest.indexOf(forwardSlash));
        if (pos == -1) {
            return "";
        }
        return new StringBuilder().append(protocol).append(rest.substring(0, pos)).toString();
    }

    /**
     * Returns the host portion of {@code url}: the text before the separator
     * that follows the scheme. A value with a scheme but no separator is
     * returned whole; one with neither yields "".
     */
    private String getHost(String url) {
        String rest = url;
        boolean isAbsolute = false;
        if (indexOfIgnoreCase(rest, "http://") == 0) {
            rest = rest.substring("http://".length());
            isAbsolute = true;
        } else if (indexOfIgnoreCase(rest, "https://") == 0) {
            rest = rest.substring("https://".length());
            isAbsolute = true;
        } else if (indexOfIgnoreCase(rest, "ftp://") == 0) {
            rest = rest.substring("ftp://".length());
            isAbsolute = true;
        } else if (indexOfIgnoreCase(rest, "file://") == 0) {
            rest = rest.substring("file://".length());
            isAbsolute = true;
        }
        int pos = DownloadEngine.max(rest.indexOf(backSlash),
                rest.indexOf(forwardSlash));
        if (pos == -1) {
            if (!isAbsolute) {
                return "";
            }
            return rest;
        }
        int cutAt = pos;
        return rest.substring(0, cutAt);
    }

    /**
     * Builds a relative link from the directory {@code link} to {@code path},
     * used when rewriting cross-references inside HTML. Returns {@code path}
     * unchanged when it already contains ".." or lies on another host.
     */
    public final String getRelativePath(String path, String link) {
        // An empty link directory, or a missing host on either side, also returns path unchanged.
        if (indexOfIgnoreCase(path, "..") != -1 || link.length() == 0) {
            return path;
        }
        String linkHost = getHost(link);
        if (linkHost.length() == 0) {
            return path;
        }
        String pathHost = getHost(path);
        if (pathHost.length() == 0) {
            return path;
        }
        if (!UrlPathResolver.sameHostIgnoreWww(linkHost, pathHost)) {
            return path;
        }
        String upperPath = path.toUpperCase();
        String upperLink = link.toUpperCase();
        // link is treated as a directory, so a separator is added when it lacks one.
        if (upperLink.charAt(upperLink.length() - 1) != '\\'
                && upperLink.charAt(upperLink.length() - 1) != '/') {
            upperLink = new StringBuilder().append(upperLink).append("/").toString();
        }
        int min = 0;
        // The common prefix is found ignoring case and then shortened to end just after a
        // separator of link, so a shared partial name is not split.
        for (min = 0; min < upperLink.length() && min < upperPath.length(); min++) {
            if (upperLink.charAt(min) != upperPath.charAt(min)) {
                break;
            }
        }
        while (min > 0) {
            if (upperLink.charAt(min - 1) != '\\'
                    && upperLink.charAt(min - 1) != '/') {
                min--;
            } else {
                break;
            }
        }
        // one ".." for every directory of link below the common part
        int depth = 0;
        int offset = min;
        while (true) {
            int bPos = upperLink.indexOf(backSlash, offset);
            int fPos = upperLink.indexOf(forwardSlash, offset);
            int sPos;
            if (bPos != -1 && fPos != -1) {
                sPos = Math.min(bPos, fPos);
            } else {
                sPos = Math.max(bPos, fPos);
            }
            if (sPos == -1) {
                break;
            }
            offset = sPos + 1;
            depth++;
        }
        String str = "";
        for (int i = 0; i < depth; i++) {
            str = new StringBuilder().append(str).append("..").toString();
            str = new StringBuilder().append(str).append("/").toString();
        }
        int offset2 = min;
        // When no "../" is needed and the next '.' of the remainder comes before its next '/',
        // "./" is prepended, so "v1.2/p.htm" becomes "./v1.2/p.htm".
        if (depth == 0) {
            int sPos = path.indexOf(forwardSlash, offset2);
            int ePos = path.indexOf(46, offset2);
            if (sPos != -1 && ePos != -1 && sPos > ePos) {
                str = new StringBuilder().append(str).append("./").toString();
            }
        }
        // The tail comes from the original path, so its case is kept although matching ignored
        // case.
        str = new StringBuilder().append(str).append(path.substring(offset2)).toString();
        return str;
    }

    /**
     * Local-path variant of getRelativePath: compares drive or root and
     * builds the result with the platform separator.
     */
    public final String getRelativeUri(String path, String link) {
        if (indexOfIgnoreCase(path, "..") != -1 || link.length() == 0) {
            return path;
        }
        // getRoot gives the drive letter on Windows or "/" elsewhere; both sides need one, and
        // they must match ignoring case.
        String linkRoot = getRoot(link);
        if (linkRoot.length() == 0) {
            return path;
        }
        String pathRoot = getRoot(path);
        if (pathRoot.length() == 0) {
            return path;
        }
        if (linkRoot.compareToIgnoreCase(pathRoot) != 0) {
            return path;
        }
        String upperPath = path.toUpperCase();
        String upperLink = link.toUpperCase();
        // link is made to end in the platform separator, and both strings are then converted to
        // platform separators so the counting below sees one kind.
        if (upperLink.charAt(upperLink.length() - 1) != separatorChar) {
            upperLink = new StringBuilder().append(upperLink).append(separator).toString();
        }
        upperLink = normalizeSeparators(upperLink, true);
        upperPath = normalizeSeparators(upperPath, true);
        // Example on Windows: path "C:\dl\h\a\p.htm" and link "C:\dl\h\b\" share "C:\dl\h\", link
        // has "B\" left, so the result is "..\a\p.htm".
        int min = Math.min(upperLink.length(), upperPath.length());
        int m = 0;
        for (m = 0; m < min; m++) {
            if (upperLink.charAt(m) != upperPath.charAt(m)) {
                break;
            }
        }
        while (m > 0) {
            if (upperLink.charAt(m - 1) != separatorChar) {
                m--;
            } else {
                break;
            }
        }
        int depth = 0;
        int offset = m;
        int sPos = -1;
        while (true) {
            sPos = upperLink.indexOf(separator, offset);
            if (sPos == -1) {
                break;
            }
            offset = sPos + 1;
            depth++;
        }
        String str = "";
        for (int i = 0; i < depth; i++) {
            str = new StringBuilder().append(str).append("..").toString();
            str = new StringBuilder().append(str).append(separator).toString();
        }
        // The tail comes from the unconverted path, so it keeps the input's case and separators;
        // resolveLinkChecked converts it to '/' afterwards.
        str = new StringBuilder().append(str).append(path.substring(m)).toString();
        return str;
    }

    /**
     * Resolves a link against a base path, handling "../" and "./"
     * prefixes.
     */
    public final String resolveRelative(String link, String base) {
        String tail = null;
        if (link.length() == 0) {
            return base;
        }
        String link2 = link;
        int bslashPos = link2.lastIndexOf('\\');
        int fslashPos = link2.lastIndexOf('/');
        if (bslashPos == -1 && fslashPos == -1) {
            return new StringBuilder().append(base).append(link2).toString();
        }
        // A leading separator is resolved against base, not a host: "/x.htm" with base "C:\s\"
        // gives "C:\s\x.htm".
        if (link2.charAt(0) == '/' || link2.charAt(0) == '\\') {
            tail = link2.substring(1);
            link2 = new StringBuilder().append(base).append(tail).toString();
        } else if ((bslashPos = indexOfIgnoreCase(link2, "..\\")) == 0
                || indexOfIgnoreCase(link2, "../") == 0) {
            String substr = (bslashPos == 0) ? "..\\" : "../";
            int cnt = 0;
            int sPos = 0;
            // As in resolveUrl every occurrence of the chosen form is counted, but here climbing
            // has no root limit and stops only when no separator is left, and the remainder is
            // joined with the platform separator.
            while ((bslashPos = link2.indexOf(substr, sPos)) != -1) {
                sPos = bslashPos + substr.length();
                cnt++;
            }
            String rest = link2.substring(sPos);
            String work = base;
            // base must be non-empty, since its last character is read.
            char nchLastChar = base.charAt(work.length() - 1);
            if (nchLastChar == '\\' || nchLastChar == '/') {
                work = work.substring(0, work.length() - 1);
            }
            for (int i = 0; i < cnt; i++) {
                bslashPos = work.lastIndexOf(backSlash);
                fslashPos = work.lastIndexOf(forwardSlash);
                if (bslashPos == -1 && fslashPos == -1) {
                    break;
                }
                work = work.substring(0, Math.max(bslashPos, fslashPos));
            }
            String workDir = new StringBuilder().append(work).append(separator).toString();
            link2 = new StringBuilder().append(workDir).append(rest).toString();
        } else {
            if ((bslashPos = indexOfIgnoreCase(link2, ".\\")) == 0
                    || indexOfIgnoreCase(link2, "./") == 0) {
                tail = link2.substring(((bslashPos == 0) ? ".\\" : "./").length());
                link2 = new StringBuilder().append(base).append(tail).toString();
            } else {
                int compLen = findRootEnd(link2);
                int cnt = link2.indexOf('.');
                bslashPos = indexOfIgnoreCase(link2, "file://");
                if (bslashPos == -1 && (cnt == -1 || cnt > compLen)) {
                    link2 = new StringBuilder().append(base).append(link2).toString();
                }
            }
        }
        return link2;
    }

    /**
     * Joins a relative local {@code path} onto {@code base}, stepping up one
     * directory for every ".." found in the path.
     */
    public final String joinPath(String path, String base) {
        String result = null;
        String dotDot = "..";
        // An empty path or base returns path unchanged.
        if (path.length() == 0 || base.length() == 0) {
            return path;
        }
        int offset;
        // On Windows a path with a drive colon at index 1 is already absolute and returned as is;
        // such a path needs at least two characters here.
        if (separatorChar == '\\') {
            if ((offset = path.charAt(1)) == ':') {
                return path;
            }
        }
        // A leading backslash makes the path root-relative: on Windows base "D:\a" and path "\x\y"
        // give "D:\x\y".
        if (path.charAt(0) == '\\') {
            result = getRoot(base);
            if (result.length() > 0) {
                if (separatorChar == '\\') {
                    result = new StringBuilder().append(result).append(":").toString();
                }
                result = new StringBuilder().append(result).append(path).toString();
            } else {
                result = path;
            }
            return result;
        }
        int offset2 = 0;
        int upLevel = 0;
        // Each ".." anywhere in path removes one directory from base, and the text after the last
        // ".." is appended directly, keeping its own leading separator: "..\a.htm" with base
        // "C:\d\e\" gives "C:\d\a.htm".
        while ((offset = path.indexOf(dotDot, offset2)) != -1) {
            offset2 = offset + dotDot.length();
            upLevel++;
        }
        if (upLevel != 0) {
            if (base.charAt(base.length() - 1) == separatorChar) {
                base = base.substring(0, base.length() - 1);
            }
            for (int i = 0; i < upLevel; i++) {
                offset = base.lastIndexOf(separatorChar);
                if (offset != -1) {
                    base = base.substring(0, offset);
                }
            }
            return new StringBuilder().append(base)
                    .append(path.substring(offset2)).toString();
        }
        // Otherwise path is appended with a single separator between the two.
        if (base.charAt(base.length() - 1) != separatorChar) {
            result = new StringBuilder().append(base).append(separatorChar).toString();
            return new StringBuilder().append(result).append(path).toString();
        }
        return new StringBuilder().append(base).append(path).toString();
    }

    /** Compares two hostnames, treating a leading "www." as insignificant. */
    private static boolean sameHostIgnoreWww(String a, String b) {
        if (a.compareToIgnoreCase(b) == 0) {
            return true;
        }
        String lower1 = a.toLowerCase();
        String lower2 = b.toLowerCase();
        if (lower1.indexOf("www") != 0) {
            lower1 = new StringBuilder().append("www.").append(lower1).toString();
        }
        if (lower2.indexOf("www") != 0) {
            lower2 = new StringBuilder().append("www.").append(lower2).toString();
        }
        if (lower1.compareToIgnoreCase(lower2) == 0) {
            return true;
        }
        return false;
    }

    /** Returns the root of {@code link}. For UNIX that is the leading '/', for Windows it is the drive letter. */
    private String getRoot(String link) {
        if (link.length() == 0) {
            return "";
        }
        String root;
        if (separatorChar == '\\') {
            // On Windows the first character, uppercased, is the root only when the second is ':'
            // or the link has one character, so UNC and relative paths give ""; elsewhere only a
            // path starting with the separator has a root.
            if (link.length() > 1 && link.charAt(1) != ':') {
                return "";
            }
            root = link.substring(0, 1);
            root = root.toUpperCase();
        } else if (link.charAt(0) == separatorChar) {
            root = separator;
        } else {
            root = "";
        }
        return root;
    }

    /** Appends a separator to {@code path} if it does not already end with one. */
    public final String withTrailingSeparator(String path) {
        String result = path;
        // path must be non-empty, and only the platform separator is checked.
        if (path.charAt(result.length() - 1) != separatorChar) {
            result = new StringBuilder().append(result).append(separatorChar).toString();
        }
        return result;
    }

    /**
     * Builds a fully-qualified URL from a protocol flag, host and
     * optional path/filename components. Empty arguments are skipped.
     */
    public static String buildUrl(int protocol, String url, String path,
            String filename) {
        String scheme = null;
        switch (protocol) {
            case 1:  scheme = "http://"; break;
            case 2:  scheme = "https://"; break;
            case 4:  scheme = "ftp://"; break;
            case 8:  scheme = "file://"; break;
            case 15: scheme = ""; break;
            default: scheme = "http://"; break;
        }
        String str = scheme;
        if (url.length() != 0) {
            str = new StringBuilder().append(str).append(url).append("/").toString();
        }
        if (path.length() != 0) {
            str = new StringBuilder().append(str).append(path).append("/").toString();
        }
        if (filename.length() != 0) {
            str = new StringBuilder().append(str).append(filename).toString();
        }
        return str;
    }

    /**
     * Returns the protocol flag for {@code url} (1 http, 2 https, 4 ftp,
     * 8 file), or 0 if unknown.
     */
    public static int getProtocolFlag(String url) {
        int flag = 0;
        if (url.startsWith("http://")) {
            flag = 1;
        } else if (url.startsWith("https://")) {
            flag = 2;
        } else if (url.startsWith("ftp://")) {
            flag = 4;
        } else if (url.startsWith("file://")) {
            flag = 8;
        }
        return flag;
    }

    /** Returns the part of a URL or path before its first separator (scheme removed). */
    public final String getDirectoryPath(String url) {
        String ss = stripProtocol(url);
        int pos = Math.max(ss.indexOf(backSlash), ss.indexOf(forwardSlash));
        if (pos != -1) {
            ss = ss.substring(0, pos);
        }
        return ss;
    }

    /**
     * Returns the directory part after the host, without a file name or
     * trailing separator.
     */
    public final String getFileBaseName(String url) {
        String path = stripProtocol(url);
        int pos = Math.max(path.indexOf(backSlash), path.indexOf(forwardSlash));
        if (pos == -1) {
            return "";
        }
        path = path.substring(pos + 1);
        int slashPos = Math.max(path.lastIndexOf(backSlash),
                path.lastIndexOf(forwardSlash));
        pos = path.lastIndexOf('.');
        if (slashPos != -1) {
            if (pos != -1 && pos > slashPos) {
                path = path.substring(0, slashPos);
            }
        } else if (pos != -1) {
            return "";
        }
        if (path.endsWith("\\") || path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        return path;
    }

    /** Returns the file name of a URL or local path (scheme removed), or "" if it has no extension. */
    public final String getFileName(String url) {
        String path = stripProtocol(url);
        int pos = Math.max(path.indexOf(backSlash), path.indexOf(forwardSlash));
        if (pos == -1) {
            return "";
        }
        path = path.substring(pos + 1);
        int slashPos = Math.max(path.lastIndexOf(backSlash), path.lastIndexOf(forwardSlash));
        pos = path.lastIndexOf('.');
        if (pos == -1) {
            return "";
        }
        if (slashPos != -1) {
            if (pos <= slashPos) {
                return "";
            }
            path = path.substring(slashPos + 1);
        }
        return path;
    }

    /**
     * Tests whether a file name matches a pattern using the '*' and '^'
     * wildcards. A pattern without wildcards is compared ignoring case.
     */
    public static boolean matchesPattern(String pattern, String filename) {
        int begPos = pattern.indexOf('*');
        int endPos = pattern.indexOf('^');
        // With wildcards, each literal piece is searched in filename starting at its own offset
        // within the pattern, and case matters; only a wildcard-free pattern is compared ignoring
        // case.
        if ((begPos != -1) || (endPos != -1)) {
            int last = pattern.length();
            int oPos = 0;
            int iPos = -1;
            char ch = 0;
            for (int i = 0; i < last; i++) {
                ch = pattern.charAt(i);
                if ((ch == '*') || (ch == '^')) {
                    // A leading or repeated wildcard has no literal before it and just moves oPos
                    // past itself.
                    if (oPos >= i) {
                        if ((i == (last - 1)) && (ch == '^')) {
                            if (iPos+1 != filename.length()-1) {
                                return false;
                            }
                        }
                        oPos = i + 1;
                        iPos += 1;
                        continue;
                    }

                    String part = pattern.substring(oPos, i);
                    int nPos = filename.indexOf(part, oPos);
                    if (nPos == -1) {
                        return false;
                    } else if (iPos != -1) {
                        if (ch == '^') {
                            if ((nPos - iPos) != 1) {
                                return false;
                            }
                        } else if ((ch == '*') && (nPos - iPos) < 1) {
                            return false;
                        }
                    }

                    oPos = i + 1;
                    if (i == (last - 1)) {
                        nPos += part.length();
                        if (ch == '^') {
                            if (nPos != filename.length() - 1) {
                                return false;
                            }
                        } else if ((ch == '*') && (nPos > filename.length()-1)) {
                            return false;
                        }
                    }
                    iPos = nPos + part.length();
                } else if (i == (last - 1)) {
                    String part = pattern.substring(oPos, i + 1);
                    int nPos = filename.indexOf(part, oPos);
                    if (nPos == -1 || !filename.endsWith(part)) {
                        return false;
                    }
                }
            }
        } else if (filename.compareToIgnoreCase(pattern) == 0) {
            return true;
        } else {
            return false;
        }
        return true;
    }

    /** Returns true if the filename looks like a JavaScript script. */
    public final boolean isJavaScript(String filename) {
        String url = UrlPathResolver.getFileExtension(filename);
        int pos = url.lastIndexOf('.');
        if (pos == -1) {
            return false;
        }
        url = url.substring(pos + 1, url.length());
        // The extension must begin with "js", ignoring case, and end there or at a space, line
        // break, '?' or ';': "A.JS" qualifies, "a.json" does not.
        pos = indexOfToken(url, "js");
        if (pos != 0) {
            return false;
        }
        return true;
    }

    /** Returns true if the filename looks like a CSS stylesheet. */
    public final boolean isCss(String filename) {
        String url = UrlPathResolver.getFileExtension(filename);
        int pos = url.lastIndexOf('.');
        if (pos == -1) {
            return false;
        }
        url = url.substring(pos + 1, url.length());
        pos = indexOfToken(url, "css");
        if (pos != 0) {
            return false;
        }
        return true;
    }

    /**
     * Resolves a link found in the page {@code base} to its local file and
     * stores the link relative to the page's directory in {@code pathCheck}.
     *
     * @return false for a bare fragment or when the target is not available locally.
     */
    public final boolean resolveLinkChecked(String link, LinkTarget path, String base,
            LinkTarget pathCheck, boolean missFill, ProjectManager ctx,
            boolean useParse, int type) {
        // A fragment-only link returns false and leaves pathCheck untouched.
        if (link.startsWith("#")) {
            return false;
        }
        DownloadEngine resolved = new DownloadEngine();
        // records the resolved URL in resolved.link
        buildLocalPath(resolveUrl(link, path.url, base, ctx), true, missFill, ctx,
                resolved.link, new DownloadEngine().registry);

        // The local path is built from the URL the first call recorded, which may differ from the
        // resolved URL by a trailing "/" added for a directory; the path returned by the first
        // call is discarded.
        String resolvedUrl = resolved.link.url;
        String localPath = buildLocalPath(resolvedUrl, true, missFill, ctx, resolved.link,
                new DownloadEngine().registry);
        // With linkConversion 1 a link is kept only when its target is available: an existing
        // local file when useParse is set, otherwise acceptance by ctx.shouldDownload.
        if ((ctx.project).linkConversion == 1) {
            if (useParse) {
                File imFile = new File(localPath);
                if (!imFile.exists()) {
                    return false;
                }
            } else if (!ctx.shouldDownload(resolvedUrl, type, !missFill)) {
                return false;
            }
        }
        // The page's directory keeps its final separator, which getRelativeUri treats as the end
        // of the directory.
        int slashPos = Math.max(base.lastIndexOf('\\'), base.lastIndexOf('/'));
        String baseDir;
        if (slashPos != -1) {
            baseDir = base.substring(0, slashPos + 1);
        } else {
            baseDir = base;
        }
        // The relative path is converted to '/' and percent-decoded, and the fragment of the
        // resolved URL, which buildLocalPath cut from the file name, is put back.
        String relative = decodePercent(normalizeSeparators(getRelativeUri(localPath, baseDir), false));
        int hashPos = resolvedUrl.indexOf('#');
        if (hashPos != -1) {
            relative = new StringBuilder().append(relative).append(resolvedUrl.substring(hashPos)).toString();
        }
        pathCheck.url = relative;
        return true;
    }

    /**
     * Resolves a link found in the page {@code base} to its local file and
     * stores that file's path in {@code pathCheck}.
     *
     * @return false when the local file is required but missing.
     */
    public final boolean resolveLinkTarget(String link, LinkTarget path, String base,
            LinkTarget pathCheck, boolean missFill, ProjectManager ctx) {
        DownloadEngine resolved = new DownloadEngine();
        // records the resolved URL in resolved.link
        buildLocalPath(resolveUrl(link, path.url, base, ctx), true, missFill, ctx,
                resolved.link, new DownloadEngine().registry);

        String localPath = buildLocalPath(resolved.link.url, true, missFill, ctx,
                resolved.link, new DownloadEngine().registry);
        // With linkConversion 1 the local file must already exist; otherwise the path is stored
        // whether or not it exists.
        if ((ctx.project).linkConversion == 1) {
            File imFile = new File(localPath);
            if (!imFile.exists()) {
                return false;
            }
        }
        pathCheck.url = localPath;
        return true;
    }

    /**
     * Replaces occurrences of {@code oldText} in {@code doc} with {@code link}
     * where they stand quoted or delimited as a whole value.
     */
    public static String replaceLinkText(String doc, String oldText, String link) {
        // Nothing is replaced when oldText is empty or equals link ignoring case.
        if (oldText.length() != 0 && oldText.compareToIgnoreCase(link) != 0) {
            int bPos = 0;
            int dLen = oldText.length();
            int lLen = link.length();
            while ((bPos = doc.indexOf(oldText, bPos)) != -1) {
                boolean needSub = false;
                char prev = 0;
                String before2 = "";
                char next = 0;
                String after2 = "";
                // A prev or next of 0 stands for the start or end of the document; before2 and
                // after2 hold two characters each so an escaped quote can be spotted.
                if (bPos > 0) {
                    prev = doc.charAt(bPos - 1);
                }
                if (bPos > 1) {
                    before2 = doc.substring(bPos - 2, (bPos - 2) + 2);
                }
                if ((bPos + dLen) < doc.length()) {
                    next = doc.charAt(bPos + dLen);
                }
                if ((bPos + dLen) < (doc.length() - 1)) {
                    after2 = doc.substring((bPos + dLen), (bPos + dLen) + 2);
                }
                // A quoted value is replaced when the same quote closes it or a \" escape sits
                // right before or after it: src="a.gif" with link "img/a.gif" becomes
                // src="img/a.gif".
                if (prev == '"' || prev == '\'') {
                    if (prev == next || (before2.compareTo("\\\"") == 0)
                            || (after2.compareTo("\\\"") == 0)) {
                        needSub = true;
                    }
                } else if ((prev == 0) || (prev == ' ') || (prev == '=')
                        || (prev == '\t') || (prev == '>')
                        || (prev == '\r') || (prev == '\n')) {
                    if ((next == 0) || (next == ' ') || (next == '\'')
                            || (next == '"') || (next == '>') || (next == '\r')
                            || (next == '\n')) {
                        needSub = true;
                    }
                } else if (prev == '(') {
                    if (next == ')') {
                        needSub = true;
                    }
                }
                if (needSub) {
                    StringBuffer buf = new StringBuffer(doc);
                    buf.delete(bPos, bPos + dLen);
                    buf.insert(bPos, link);
                    doc = buf.toString();
                    // The search resumes after the inserted link, so a link that contains oldText
                    // is not matched again.
                    bPos += lLen;
                } else {
                    bPos += dLen;
                }
            }
        }
        return doc;
    }

    /**
     * Derives the on-disk directory for a project's files.
     */
    public final String getOutputPath(FilterSettings project, SiteOptions startup) {
        String dir = null;
        // A remembered save directory is used as is; otherwise a "My Downloads" or "Downloads"
        // folder under the base directory is chosen by WCClass.getPlatform().
        if (startup.lastSaveDirectory.length() != 0) {
            dir = startup.lastSaveDirectory;
        } else {
            String baseDir = WCClass.getBaseDirectory();
            if (!baseDir.endsWith(String.valueOf(separatorChar))) {
                baseDir = new StringBuilder().append(baseDir).append(separatorChar).toString();
            }
            if (WCClass.getPlatform() == 0) {
                baseDir = new StringBuilder().append(baseDir).append("My Downloads").toString();
            } else {
                baseDir = new StringBuilder().append(baseDir).append("Downloads").toString();
            }
            dir = new StringBuilder().append(baseDir).append(separatorChar).toString();
        }
        // With no description the directory itself is the result.
        if (project.description.length() == 0) {
            return dir;
        }
        String fName = project.description;
        // The folder name is the first 20 characters of the description with characters unsafe in
        // file names, spaces and separators turned into '_': "My Site: Docs" becomes
        // "My_Site__Docs".
        if (fName.length() > 20) {
            fName = fName.substring(0, 20);
        }
        StringBuffer original = new StringBuffer(fName);
        for (int i = 0; i < original.length(); i++) {
            char ch = original.charAt(i);
            if ((ch == '*') || (ch == '"') || (ch == '<') || (ch == '>') ||
                    (ch == '|') || (ch == ':') || (ch == 32) || (ch == '/') ||
                    (ch == '\\')) {
                original.setCharAt(i, '_');
            }
        }
        fName = original.toString();
        if (!dir.endsWith(String.valueOf(separatorChar))) {
            dir = new StringBuilder().append(dir).append(separatorChar).toString();
        }
        return new StringBuilder().append(dir).append(fName).toString();
    }

    /**
     * Returns the on-disk project descriptor filename (.wcj) used to
     * persist {@code project}.
     */
    public final String getProjectFileName(FilterSettings project) {
        String name = project.description;
        // The description is sanitized, and an existing trailing dot is reused before "wcj":
        // "Site" and "Site." both give "Site.wcj".
        name = sanitizeFileName(name);
        if (!name.endsWith(".")) {
            name = new StringBuilder().append(name).append(".").toString();
        }
        name = new StringBuilder().append(name).append("wcj").toString();
        return name;
    }

    /**
     * Shortens a path longer than 40 characters for display to ".." plus
     * its tail of under 40 characters starting at a separator.
     */
    public final String shortenPath(String path, int limit) {
        String result = path;
        if (path.length() > 40) {
            int nPos = 0;
            // Separators are visited left to right and the first whose tail is under 40 characters
            // starts the shortened text; a path with no such separator is returned unchanged.
            for (; (nPos = result.indexOf(separatorChar, nPos)) != -1; nPos++) {
                if (result.length() - nPos < 40) {
                    String tail = result.substring(nPos);
                    result = new StringBuilder().append("..").append(tail).toString();
                    break;
                }
            }
        }
        return result;
    }

    /** Replaces every space with "%20". */
    private static String encodeSpaces(String value) {
        StringBuffer buf = new StringBuffer(value);
        int nPos = 0;
        while (nPos < buf.length()) {
            if (buf.charAt(nPos) == ' ') {
                buf.setCharAt(nPos, '%');
                // After the insert the index moves onto the '2', so the inserted characters are
                // stepped over; the length is read again each pass as the buffer grows.
                buf.insert(nPos + 1, "20");
            }
            nPos += 1;
        }
        value = buf.toString();
        return value;
    }

}
