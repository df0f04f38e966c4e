package velnobex;

import java.util.Vector;

/**
 * Reads the downloaded pages and style sheets of a project and adds the
 * files they link to as new nodes of the project tree.
 */
public final class LinkSearcher
{
    private ProjectManager pm;

    private UrlPathResolver resolver = new UrlPathResolver();

    public LinkSearcher(ProjectManager manager)
    {
        pm = manager;
    }

    /**
     * Normalizes the starting URL of a download.
     */
    public final void resolveLink(String url, LinkTarget out)
    {
        // An empty URL is passed through unchanged. Any other URL is resolved against its own base
        // path, with itself as the referring page.
        out.url = url.length() == 0 ? url : resolver.resolveUrl(url, resolver.getBasePath(url), url, pm);
    }

    /**
     * Adds the node of the starting URL below the root.
     *
     * @return the new node, or null on failure
     */
    public final FileNode createNode(String url, String localPath)
    {
        // The node gets empty link text and hangs directly under the root. A null result from
        // addFileOrFolder is passed on to the caller unchanged.
        FileNode node = pm.addFileOrFolder(url, "", pm.getRootNode());
        if (node != null)
        {
            // title holds the local path here, and both offsets start at 0 for the starting node.
            node.title = localPath;
            node.startOffset = 0;
            node.endOffset = 0;
        }
        return node;
    }

    /**
     * Adds the links of a downloaded HTML page below its node.
     *
     * @return true if the page was parsed
     */
    public final boolean extractLinks(String pageUrl, String localPath, FileNode page, int worker)
    {
        return parse(pageUrl, localPath, page, worker, StringUtil.HTML);
    }

    /**
     * Adds the links of a downloaded style sheet (or script) below its node.
     *
     * @return true if the file was parsed
     */
    public final boolean extractCssLinks(String url, String localPath, FileNode node, int worker, boolean isCss, boolean isScript)
    {
        // isScript selects SCRIPT mode; every other call, whatever isCss says, is parsed as CSS.
        return parse(url, localPath, node, worker, isScript ? StringUtil.SCRIPT : StringUtil.CSS);
    }

    /**
     * Shared by pages, style sheets and scripts; mode picks both the link syntax for findLinks and
     * the kind of conversion afterwards. Any exception makes it return false, but nodes already
     * added stay in the tree.
     */
    private boolean parse(String pageUrl, String localPath, FileNode page, int worker, int mode)
    {
        try
        {
            pm.setFileRow("", "", "Parsing...", worker, 4);
            Vector links = new Vector();
            Vector texts = new Vector();
            // findLinks fills links and texts as parallel lists: entry i of texts is the link text
            // of entry i of links, which the loop below relies on. The returned base is what
            // relative links are resolved against.
            String base = StringUtil.findLinks(StringUtil.readFile(localPath), mode, pageUrl, pm, links, texts);
            FileNode root = pm.getRootNode();

            // A stop request ends the loop early, but the method still updates the view, may
            // convert links and returns true.
            for (int i = 0; i < links.size() && !pm.stopRequested; i++)
            {
                // Attribute values in HTML keep entity-escaped ampersands, so "a.php?x=1&amp;y=2"
                // becomes "a.php?x=1&y=2" before it is resolved.
                String link = resolver.resolveUrl(((String) links.get(i)).replace("&amp;", "&"), base, pageUrl, pm);
                if (link.indexOf('#') != -1)
                {
                    // Dropping the fragment makes "page.html#top" and "page.html" the same node.
                    link = link.substring(0, link.indexOf('#'));
                }
                // Skip schemes the fetcher does not handle and files already known
                if (UrlPathResolver.getProtocolFlag(link) == 0 || pm.tree.findByText(root, link) != null)
                {
                    continue;
                }

                // A fresh engine per link: its registry and session only receive the outputs of
                // the type lookup and the probe below.
                DownloadEngine type = new DownloadEngine();
                int fileType = resolver.getFileTypeFromUrl(link, false, pm, type.registry);
                // Only links with a protocol flag below 4 are probed; others keep type 0 when
                // their extension is unknown.
                if (fileType == 0 && UrlPathResolver.getProtocolFlag(link) < 4)
                {
                    // Ask the server for the type of files without a known extension
                    fileType = pm.probeUrl(link, type.registry, type.session);
                }

                // The lookup is repeated under the lock because probeUrl ran unlocked and another
                // worker may have added the same link meanwhile. Check and add are one step only
                // if every other writer also locks pm.
                synchronized (pm)
                {
                    FileNode child;
                    if (pm.tree.findByText(root, link) != null
                            || (child = pm.addFileOrFolder(link, (String) texts.get(i), page)) == null)
                    {
                        continue;
                    }
                    // The type and session value from the lookup or probe are stored on the node,
                    // and startOffset becomes the distance from pm.currentUrl.
                    child.widthCode = fileType;
                    child.typeCode = type.session.value;
                    child.visible = type.registry.enabled;
                    child.startOffset = resolver.computeLinkDistance(link, pm.currentUrl);
                }
            }
            // Refreshes the page node once after all children are added rather than once per link.
            pm.updateNodeView(true, page);

            // Convert links during download
            if (pm.project.closeOnError)
            {
                StringUtil converter = new StringUtil(pm);
                if (mode == StringUtil.HTML)
                {
                    converter.convert(page);
                }
                else
                {
                    // true converts as a script, false as a style sheet.
                    converter.convert(page, mode == StringUtil.SCRIPT);
                }
            }
            return true;
        }
        catch (Exception ex)
        {
            // Read and parse errors both end here, so a caller only sees false, never the cause.
            return false;
        }
    }

    /**
     * Returns 0 if {@code text} starts with {@code word} (ignoring case),
     * followed by the end, a space, a line break, '?' or ';'; else -1.
     */
    public static int indexOfWord(String text, String word)
    {
        // The word must match at offset 0; a match later in the text counts as no match.
        if (StringUtil.indexOfIgnoreCase(text, word) != 0)
        {
            return -1;
        }
        // The word must be whole: "base href" matches "base" and gives 0, "basement" gives -1, and
        // a text equal to the word gives 0.
        if (word.length() < text.length())
        {
            char ch = text.charAt(word.length());
            if (ch != ' ' && ch != '\r' && ch != '\n' && ch != '?' && ch != ';')
            {
                return -1;
            }
        }
        return 0;
    }
}
