package velnobex;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Vector;

/**
 * Finds the links of HTML, CSS and JavaScript files and rewrites them to the
 * downloaded copies; also expands URL masks.
 */
public final class StringUtil
{
    // Kinds of documents for findLinks
    static final int HTML = 0;
    static final int CSS = 1;
    static final int SCRIPT = 2;

    private ProjectManager pm;

    private UrlPathResolver resolver = new UrlPathResolver();

    public StringUtil(ProjectManager manager)
    {
        pm = manager;
    }

    /**
     * Converts the links of a downloaded HTML page.
     */
    public final boolean convert(FileNode page)
    {
        return convertFile(page, HTML);
    }

    /**
     * Converts the links of a downloaded style sheet or script.
     */
    public final boolean convert(FileNode node, boolean isScript)
    {
        return convertFile(node, isScript ? SCRIPT : CSS);
    }

    /**
     * Writes the page with its links pointing at the local files into a file.
     *
     * @return false if nothing was written
     */
    public final boolean convertToFile(String localPath, FileNode node, RandomAccessFile out)
    {
        try
        {
            String doc = readFile(localPath);
            // writeBytes keeps the low byte of each char, which matches the ISO-8859-1 read, so
            // the bytes pass through unchanged.
            out.writeBytes(rewrite(doc, HTML, node.path, localPath, true));
            // An empty file counts as nothing written; any exception also returns false.
            return doc.length() != 0;
        }
        catch (Exception ex)
        {
            return false;
        }
    }

    private boolean convertFile(FileNode node, int mode)
    {
        try
        {
            // The node's title serves as the local file path for both reading and writing.
            String doc = readFile(node.title);
            String converted = rewrite(doc, mode, node.path, node.title, false);
            // The file is written only when at least one link changed.
            if (!converted.equals(doc))
            {
                try (FileOutputStream out = new FileOutputStream(node.title))
                {
                    out.write(converted.getBytes("ISO-8859-1"));
                }
            }
            return true;
        }
        catch (Exception ex)
        {
            return false;
        }
    }

    // Replaces each link by the relative (or, for printing, the full) path of its local file
    private String rewrite(String doc, int mode, String url, String localPath, boolean fullPaths)
    {
        Vector links = new Vector();
        // Links are collected first; the base returned by findLinks anchors their resolution.
        LinkTarget base = new LinkTarget(new DownloadEngine(), findLinks(doc, mode, url, pm, links, null));
        LinkTarget target = new LinkTarget(new DownloadEngine());
        for (int i = 0; i < links.size(); i++)
        {
            String link = (String) links.get(i);
            // Entities are decoded for resolving, but the text is replaced as it is written in the
            // document.
            String decoded = link.replace("&amp;", "&");
            boolean isLink = resolver.getFileTypeFromUrl(decoded, false, pm, null) <= 1;
            if (fullPaths ? resolver.resolveLinkTarget(decoded, base, localPath, target, isLink, pm)
                    : resolver.resolveLinkChecked(decoded, base, localPath, target, isLink, pm, true, -1))
            {
                // Links that cannot be resolved stay as they are.
                doc = UrlPathResolver.replaceLinkText(doc, link, target.url);
            }
        }
        return doc;
    }

    /**
     * Expands the numeric ranges of a URL mask ("img[01-20].jpg") into URLs.
     *
     * @return false if the URL has no mask
     */
    public final boolean collectMatches(String url, Vector out)
    {
        int open = url.indexOf('[');
        int dash = url.indexOf('-', open);
        int close = url.indexOf(']', open);
        // Without a '[', a '-' after it, or a ']' after that '-', there is no mask.
        if (open == -1 || dash == -1 || close < dash)
        {
            return false;
        }
        try
        {
            String from = url.substring(open + 1, dash);
            int last = Integer.parseInt(url.substring(dash + 1, close));
            // Numbers are padded to the width of the lower bound: [01-10] gives 01 … 10, while
            // [1-10] gives 1 … 10. A reversed range adds nothing but still returns true.
            for (int i = Integer.parseInt(from); i <= last; i++)
            {
                String number = Integer.toString(i);
                while (number.length() < from.length())
                {
                    number = "0" + number;
                }
                String expanded = url.substring(0, open) + number + url.substring(close + 1);
                // Recursion expands any further masks, so a[1-2]b[1-2] yields a1b1, a1b2, a2b1 and
                // a2b2.
                if (!collectMatches(expanded, out))
                {
                    out.add(expanded);
                }
            }
            return true;
        }
        catch (NumberFormatException ex)
        {
            // A non-numeric bound means the brackets do not form a mask.
            return false;
        }
    }

    public static int indexOfIgnoreCase(String text, String find)
    {
        return text.toUpperCase().indexOf(find.toUpperCase());
    }

    static String readFile(String path) throws IOException
    {
        RandomAccessFile file = new RandomAccessFile(path, "r");
        // The whole file is read at once. ISO-8859-1 maps each byte to one char, so writing back
        // with the same charset restores the bytes.
        byte[] data = new byte[(int) file.length()];
        file.readFully(data);
        file.close();
        return new String(data, "ISO-8859-1");
    }

    /**
     * Collects the links of a document, each once, as they are written.
     * HTML: a/area/link href, img/frame/iframe/script/embed src, background,
     * meta refresh, and the CSS links of style blocks and attributes;
     * CSS: url() and @import; script: quoted URLs and file names.
     * Links with a scheme the fetcher does not handle (mailto:, javascript:) are left out.
     *
     * @param texts receives the text of each link (may be null)
     * @return the base URL for the links (of the page or its base href)
     */
    static String findLinks(String doc, int mode, String pageUrl, ProjectManager pm, Vector links, Vector texts)
    {
        UrlPathResolver resolver = new UrlPathResolver();
        // Names are matched on the lower-cased copy while values are cut from doc to keep their
        // case; this relies on both sharing indexes.
        String lower = doc.toLowerCase();
        String base = "";
        int length = doc.length();

        // The tag scan runs only for HTML.
        for (int i = lower.indexOf('<'); mode == HTML && i != -1; i = lower.indexOf('<', i + 1))
        {
            if (lower.startsWith("<!--", i))
            {
                // Comments are skipped whole; an unclosed comment ends the tag scan.
                if ((i = lower.indexOf("-->", i)) == -1)
                {
                    break;
                }
                continue;
            }
            int p = i + 1;
            while (p < length && Character.isLetterOrDigit(doc.charAt(p)))
            {
                p++;
            }
            // Padding with spaces makes the indexOf on lists like " a area link " match whole
            // names only.
            String tag = " " + lower.substring(i + 1, p) + " ";
            String refresh = "";
            // This is the index of the first link this tag may add, used for the anchor text
            // below.
            int first = links.size();
            // Attributes up to the end of the tag
            while (p < length && doc.charAt(p) != '>')
            {
                int start = p;
                while (p < length && "= \t\r\n>".indexOf(doc.charAt(p)) == -1)
                {
                    p++;
                }
                String name = lower.substring(start, p);
                while (p < length && Character.isWhitespace(doc.charAt(p)))
                {
                    p++;
                }
                if (p == length || doc.charAt(p) != '=')
                {
                    // An attribute without '=' has no value, and scanning continues from here.
                    continue;
                }
                p++;
                while (p < length && Character.isWhitespace(doc.charAt(p)))
                {
                    p++;
                }
                char quote = p < length ? doc.charAt(p) : ' ';
                if (quote == '"' || quote == '\'')
                {
                    p++;
                }
                else
                {
                    // A space marks an unquoted value, which ends at whitespace or '>'.
                    quote = ' ';
                }
                start = p;
                while (p < length && (quote == ' ' ? " \t\r\n>".indexOf(doc.charAt(p)) == -1 : doc.charAt(p) != quote))
                {
                    p++;
                }
                String value = doc.substring(start, p);
                if (quote != ' ' && p < length)
                {
                    p++;
                }

                if (name.equals("background")
                        || name.equals("href") && " a area link ".indexOf(tag) != -1
                        || name.equals("src") && " img frame iframe script embed ".indexOf(tag) != -1)
                {
                    add(links, texts, value, false);
                }
                else if (name.equals("href") && tag.equals(" base "))
                {
                    // The base is resolved only at the end, so it also applies to links found
                    // before it.
                    base = value;
                }
                else if (name.equals("content") && tag.equals(" meta "))
                {
                    // The content is kept until the tag ends, since http-equiv may come after it.
                    refresh = value;
                }
            }
            int url = indexOfIgnoreCase(refresh, "url=");
            // Only a tag whose text contains "refresh" counts: content "0; url='next.html'" gives
            // next.html.
            if (url != -1 && lower.substring(i, p).indexOf("refresh") != -1)
            {
                add(links, texts, unquote(refresh.substring(url + 4)), false);
            }
            // The text up to the next tag names the link
            int end = doc.indexOf('<', p);
            // Only an <a> that added a new link gets its text; duplicates keep the empty
            // placeholder.
            if (tag.equals(" a ") && texts != null && texts.size() > first && end != -1)
            {
                // p + 1 steps over '>', so <a href=x>  Next\n page </a> gives "Next page".
                texts.set(first, doc.substring(p + 1, end).trim().replaceAll("\\s+", " "));
            }
            // Scanning resumes after the tag, so a '<' inside a quoted value is not taken for a
            // new tag.
            i = p;
        }

        // Style sheets, style blocks and style attributes
        for (int i = lower.indexOf("url("); mode != SCRIPT && i != -1; i = lower.indexOf("url(", i + 4))
        {
            // This runs for HTML and CSS, covering style blocks and attributes; an unclosed url(
            // stops it.
            int end = lower.indexOf(')', i);
            if (end == -1)
            {
                break;
            }
            add(links, texts, unquote(doc.substring(i + 4, end)), true);
        }
        for (int i = lower.indexOf("@import"); mode != SCRIPT && i != -1; i = lower.indexOf("@import", i + 7))
        {
            int p = i + 7;
            while (p < length && Character.isWhitespace(doc.charAt(p)))
            {
                p++;
            }
            int end;
            // Only the quoted form is taken here; @import url(...) is found by the url( loop.
            if (p < length && (doc.charAt(p) == '"' || doc.charAt(p) == '\'') && (end = doc.indexOf(doc.charAt(p), p + 1)) != -1)
            {
                add(links, texts, doc.substring(p + 1, end), true);
            }
        }

        // Quoted strings of scripts that name a URL or a file of a known type
        for (int i = 0; mode == SCRIPT && i < length; i++)
        {
            char quote = doc.charAt(i);
            if (quote != '"' && quote != '\'')
            {
                continue;
            }
            // An unclosed quote ends the script scan.
            int end = doc.indexOf(quote, i + 1);
            if (end == -1)
            {
                break;
            }
            String value = doc.substring(i + 1, end);
            // A string is kept when it has a handled scheme or a known file type; other strings
            // are skipped.
            if (UrlPathResolver.getProtocolFlag(value) != 0 || resolver.getFileTypeFromUrl(value, false, pm, null) != 0)
            {
                add(links, texts, value, true);
            }
            // Scanning continues after the closing quote, so it is not read as an opening one.
            i = end;
        }

        return resolver.getBasePath(resolver.resolveUrl(base.trim(), resolver.getBasePath(pageUrl), pageUrl, pm));
    }

    private static void add(Vector links, Vector texts, String link, boolean strict)
    {
        // A valid scheme prefix such as mailto: without a protocol flag drops the link; a colon at
        // index 0 is not a scheme.
        link = link.trim();
        int colon = link.indexOf(':');
        // Duplicates are dropped, so links keep the order of their first appearance. Strict mode,
        // used for CSS and scripts, rejects whitespace, quotes and angle brackets.
        if (link.length() == 0 || links.contains(link) || strict && link.matches(".*[\\s\"'<>].*")
                || colon > 0 && link.substring(0, colon).matches("[A-Za-z][A-Za-z0-9+.-]*")
                && UrlPathResolver.getProtocolFlag(link) == 0)
        {
            return;
        }
        links.add(link);
        if (texts != null)
        {
            // An empty placeholder keeps texts index-aligned with links.
            texts.add("");
        }
    }

    private static String unquote(String value)
    {
        value = value.trim();
        // One pair of matching quotes is stripped; a lone quote character is kept as is.
        if (value.length() > 1 && (value.charAt(0) == '"' || value.charAt(0) == '\'')
                && value.charAt(value.length() - 1) == value.charAt(0))
        {
            return value.substring(1, value.length() - 1);
        }
        return value;
    }
}
