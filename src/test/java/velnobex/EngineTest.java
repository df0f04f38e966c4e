package velnobex;

import static org.junit.jupiter.api.Assertions.*;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

/** The download engine run as the program runs it (ProcessThread), frame-less, against a site on 127.0.0.1. */
@Timeout(90)
class EngineTest {

    @TempDir Path dir;
    HttpServer server;
    String base;
    /**
     * Server path to body; "BASE/" in a body is replaced with the server's base URL when sent.
     */
    final Map<String, String> pages = new ConcurrentHashMap<>();
    /**
     * Request count per path, used to prove that files were or were not fetched.
     */
    final Map<String, AtomicInteger> hits = new ConcurrentHashMap<>();
    /**
     * The last Authorization header received per path.
     */
    final Map<String, String> auth = new ConcurrentHashMap<>();
    /**
     * Path to the Location returned with a 301.
     */
    final Map<String, String> moved = new ConcurrentHashMap<>();

    /** "/" links page2 (absolute), an image, CSS (with a background image), a 404, a 503-then-200, a 301, a zip, mailto.
     *  Paths in moved answer 301, /deny.html 401; .txt files have no content type; the zip honours Range. */
    @BeforeEach
    void serve() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        server.createContext("/", x -> {
            String p = x.getRequestURI().getPath();
            // Counted before answering, so the first /flaky.html request sees n == 1 and gets a
            // 503 and the second gets a 200.
            int n = hits.computeIfAbsent(p, k -> new AtomicInteger()).incrementAndGet();
            String a = x.getRequestHeaders().getFirst("Authorization");
            if (a != null) auth.put(p, a);
            // /old.html always redirects to new.html; other redirects come from moved.
            String body = pages.get(p), to = p.equals("/old.html") ? base + "new.html" : moved.get(p);
            String range = x.getRequestHeaders().getFirst("Range");  // honoured for the zip only
            // All non-digits are stripped, so "bytes=500-" gives 500.
            int from = range != null && p.endsWith(".zip") ? Integer.parseInt(range.replaceAll("\\D", "")) : 0;
            if (to != null) x.getResponseHeaders().add("Location", to);
            // Precedence: /deny.html 401, a redirect 301, the first flaky request 503, an unknown
            // path 404, a ranged zip 206, else 200.
            int code = p.equals("/deny.html") ? 401 : to != null ? 301 : p.equals("/flaky.html") && n == 1 ? 503 : body == null ? 404 : from > 0 ? 206 : 200;
            // An unknown path sends "no"; substring(from) sends only the rest, e.g. 2000 Z's from
            // 500 send 1500 bytes; ISO-8859-1 keeps one byte per char, so b.length matches the
            // text.
            byte[] b = (body == null ? "no" : body.replace("BASE/", base).substring(from)).getBytes(StandardCharsets.ISO_8859_1);
            if (!p.endsWith(".txt"))  // no content type
                x.getResponseHeaders().add("Content-Type", p.endsWith(".css") ? "text/css" : p.endsWith(".png") ? "image/png"
                        : p.endsWith(".zip") ? "application/zip" : "text/html");
            x.sendResponseHeaders(code, b.length);
            x.getResponseBody().write(b);
            x.close();
        });
        server.start();
        pages.put("/", "<html><body><a href=\"BASE/page2.html\">Two</a> <img src=\"img.png\">"
                + "<link rel=stylesheet href=\"style.css\"><a href=\"missing.html\">x</a><a href=\"flaky.html\">f</a>"
                + "<a href=\"old.html\">o</a><a href=\"data.zip\">z</a><a href=\"mailto:a@b.c\">m</a></body></html>");
        pages.put("/page2.html", "<html><a href=\"/\">home</a><a href=\"deep.html\">d</a></html>");
        pages.put("/deep.html", "<html>deep</html>");
        pages.put("/flaky.html", "<html>flaky</html>");
        pages.put("/new.html", "<html>new</html>");
        pages.put("/style.css", "body { background: url(bg.png) }");
        pages.put("/img.png", "PNGDATA");
        pages.put("/bg.png", "BGDATA");
        pages.put("/data.zip", "Z".repeat(2000));
    }

    @AfterEach
    void stop() {
        server.stop(0);
    }

    /** A new project as the settings dialog leaves it; link conversion off (after download: no countdown; during). */
    ProjectManager project() {
        ProjectManager pm = new ProjectManager();
        pm.options = new SiteOptions();
        pm.newProject();
        // The start URL is the server root, one pattern in use.
        pm.project.patterns[0] = base;
        pm.project.patternCount = 1;
        // Files are saved under dir/out, which out() resolves into.
        pm.project.downloadFolder = out("").toString();
        // The log is read as site.log in dir, next to this project file.
        pm.projectPath = dir.resolve("site.wcj").toString();
        // One connection and no delay keep requests in sequence, which the hit counts depend on.
        pm.project.maxConnections = 1;
        pm.project.delaySeconds = 0;
        pm.project.linkConversion = 0;
        pm.project.closeOnError = false;
        return pm;
    }

    Path out(String file) {
        return dir.resolve("out").resolve(file);
    }

    static ProjectManager run(ProjectManager pm, int mode) throws Exception {
        pm.mode = mode;
        // run() returns only after join, i.e. when the whole download has ended.
        ProcessThread t = new ProcessThread(pm, 0);
        t.start();
        t.join();
        return pm;
    }

    FileNode node(ProjectManager pm, String file) {
        // Nodes are found by their full URL text under the root.
        return pm.tree.findByText(pm.getRootNode(), base + file);
    }

    int hits(String path) {
        AtomicInteger n = hits.get(path);
        return n == null ? 0 : n.get();
    }

    static String read(Path p) throws Exception {
        return Files.readString(p, StandardCharsets.ISO_8859_1);
    }

    /**
     * Writes each sibling and its children depth-first, one line of fields per node, so a saved
     * and a reloaded tree compare as text.
     */
    static void tree(FileNode n, StringBuilder sb) {
        for (; n != null; n = n.nextSibling) {
            sb.append(n.kind).append('|').append(n.label).append('|').append(n.path).append('|').append(n.title).append('|')
                    .append(n.extra).append('|').append(n.widthCode).append('|').append(n.indexPair).append('|')
                    .append(n.timestamp).append('|').append(n.endOffset).append('\n');
            tree(n.firstChild, sb);
        }
    }

    @Test
    void downloadSavesTheSiteRetriesFollowsRedirectsLogsErrorsAndConvertsLinksAfterwards() throws Exception {
        ProjectManager pm = project();
        pm.project.linkConversion = 1;  // convert after download: the 5-second countdown converts by itself
        run(pm, 1);

        // The root URL is saved as default.htm.
        for (String f : new String[] { "default.htm", "page2.html", "deep.html", "img.png", "style.css", "bg.png",
                "flaky.html", "data.zip" })
            assertTrue(Files.exists(out(f)), f);
        assertEquals("BGDATA", read(out("bg.png")));
        assertEquals(2, hits("/flaky.html"), "503 retried once");
        // flaky.html ends with extra 2, saved after its retry.
        assertEquals(2, node(pm, "flaky.html").extra);
        assertEquals("<html>new</html>", read(out("old.html")), "301 followed");
        assertEquals(2, node(pm, "new.html").extra);
        // The mailto link is not added to the tree.
        assertNull(pm.tree.findByText(pm.getRootNode(), "mailto:a@b.c"));

        FileNode missing = node(pm, "missing.html");
        // The 404 ends as extra 3 with 404 as its high index, and the log names the URL.
        assertEquals(3, missing.extra);
        assertEquals(404, missing.getIndexHigh());
        String log = read(dir.resolve("site.log"));
        assertTrue(log.contains("Download is Started"), log);
        assertTrue(log.contains("Error (HTTP code 404) - '" + base + "missing.html'"), log);
        assertTrue(log.contains("Download is Completed"), log);
        assertTrue(log.contains("Number of Files: 9"), log);

        String home = read(out("default.htm"));
        // After conversion the start page links page2.html relatively and holds no absolute base
        // URL.
        assertTrue(home.contains("href=\"page2.html\"") && !home.contains(base), home);
        assertTrue(read(out("page2.html")).contains("href=\"default.htm\""));
    }

    @Test
    void urlFilterTypeSizeAndLevelRulesKeepFilesOutWithTheirReason() throws Exception {
        ProjectManager pm = project();
        FilterSettings s = pm.project;
        // An exclude filter for flaky.html; the include filter for img.png overrides the image
        // type rule below.
        s.groupRules.add(filter(base + "flaky.html", false));
        s.groupRules.add(filter(base + "img.png", true));  // include wins over the file-type rule
        // 511 & ~2 = 509, clearing bit 1, the images bit.
        s.allowedMask = 511 & ~2;                          // no images
        s.limitFileSize = true;                                // max. file size 1000 bytes
        s.maxFileSize = 1000;
        s.limitMainLevel = true;                                 // pages up to level 1 (files one more)
        s.maxMainLevel = 1;
        run(pm, 1);

        // Reasons traced: flaky.html 2 (URL filter), bg.png 3 (file type), data.zip 4 (2000 bytes
        // over 1000), deep.html 8 (level); excluded files are not requested, and data.zip is not
        // kept on disk.
        assertReason(pm, "flaky.html", 2);
        assertEquals(0, hits("/flaky.html"));
        assertEquals(2, node(pm, "img.png").extra);
        assertTrue(Files.exists(out("img.png")));
        assertReason(pm, "bg.png", 3);
        assertEquals(0, hits("/bg.png"));
        assertReason(pm, "data.zip", 4);
        assertFalse(Files.exists(out("data.zip")));
        assertReason(pm, "deep.html", 8);
        assertEquals(0, hits("/deep.html"));
        assertEquals(2, node(pm, "page2.html").extra);
    }

    /**
     * A skipped file has extra 5 and its reason in the high index.
     */
    void assertReason(ProjectManager pm, String file, int reason) {
        FileNode n = node(pm, file);
        assertEquals(5, n.extra, file);
        assertEquals(reason, n.getIndexHigh(), file);
    }

    /** A URL filter as "Add URL Filter" builds it from a link. */
    static FilterEntry filter(String url, boolean include) {
        // Fills the entry from the URL: kind from its protocol flag, source from getDirectoryPath,
        // target from getFileBaseName, extra from getFileName.
        UrlPathResolver r = new UrlPathResolver();
        FilterEntry e = new FilterEntry();
        e.enabled = include;
        e.kind = UrlPathResolver.getProtocolFlag(url);
        e.source = r.getDirectoryPath(url);
        e.target = r.getFileBaseName(url);
        e.extra = r.getFileName(url);
        return e;
    }

    @Test
    void continueFailedOnlyAndSelectedOnlyDownloadJustTheirFiles() throws Exception {
        ProjectManager pm = project();
        pm.project.limitFileCount = true;  // "Number of files" limit 2 stops the first run
        pm.project.maxFileCount = 2;
        // The two-file limit stops the first run before deep.html, and the log says so.
        run(pm, 1);
        assertTrue(read(dir.resolve("site.log")).contains("Number of Files exceeded the limit"));
        assertEquals(0, hits("/deep.html"));

        pm.project.limitFileCount = false;
        // Mode 2 continues: the root is not requested again, and deep.html is fetched once.
        run(pm, 2);  // continue
        assertEquals(1, hits("/"));
        assertEquals(1, hits("/deep.html"));
        assertEquals(2, node(pm, "deep.html").extra);
        assertEquals(3, node(pm, "missing.html").extra);

        pages.put("/missing.html", "<html>back</html>");
        // Mode 8 refetches only failed files: missing.html now succeeds, deep.html is not
        // requested.
        run(pm, 8);  // failed files only
        assertEquals(2, node(pm, "missing.html").extra);
        assertEquals("<html>back</html>", read(out("missing.html")));
        assertEquals(1, hits("/deep.html"));

        // Index low 1 marks the node as selected.
        node(pm, "deep.html").setIndexLow(1);  // "Select for next download"
        // Mode 4 fetches only selected files: deep.html a second time, missing.html and the root
        // not again.
        run(pm, 4);  // selected files only
        assertEquals(2, hits("/deep.html"));
        assertEquals(2, hits("/missing.html"));
        assertEquals(1, hits("/"));
    }

    @Test
    void secondRunWithUpdateWhenChangedFetchesOnlyChangedFiles() throws Exception {
        ProjectManager pm = run(project(), 1);
        // Seven bytes, the same size as "PNGDATA", so the file counts as unchanged and is kept.
        Files.writeString(out("img.png"), "KEEPME!");  // same size as on the server
        // A longer body, so deep.html counts as changed and is fetched again.
        pages.put("/deep.html", "<html>deeper</html>");
        run(pm, 1);
        assertEquals("KEEPME!", read(out("img.png")));
        assertEquals("<html>deeper</html>", read(out("deep.html")));
    }

    @Test
    void basicAuthenticationIsSentWithTheLogin() throws Exception {
        ProjectManager pm = project();
        pm.project.userName = "ann";
        pm.project.password = "s3cret";  // the login password (Project Settings > General)
        run(pm, 1);
        // The Basic value is the Base64 of "user:password"; it must reach the root and deeper
        // pages.
        String expected = "Basic " + Base64.getEncoder().encodeToString("ann:s3cret".getBytes(StandardCharsets.ISO_8859_1));
        assertEquals(expected, auth.get("/"));
        assertEquals(expected, auth.get("/deep.html"));
    }

    @Test
    void linksStayInTheFolderRedirectsKeepTheLoginHomeOddAnswersEndAndPartialFilesResume() throws Exception {
        // The same server under another host name, used to see whether the login follows a
        // redirect to a different host.
        String local = base.replace("127.0.0.1", "localhost");
        // Links 1 and 2 try to climb above the site root; 3 redirects to localhost, 4 redirects to
        // a Location with a non-numeric port, 5 is text with no content type.
        pages.put("/", "<a href=\"/a/../../up1.html\">1</a><a href=\"%2e%2e/up2.html\">2</a><a href=\"away.html\">3</a>"
                + "<a href=\"bad.html\">4</a><a href=\"plain.txt\">5</a><a href=\"data.zip\">6</a><img src=\"img.png\"><a href=\"deny.html\">7</a>");
        // Keys are the raw request paths, so these answer whatever path the engine actually
        // requests.
        pages.put("/a/../../up1.html", "ONE");
        pages.put("/../up2.html", "TWO");
        pages.put("/plain.txt", "PLAIN");
        moved.put("/away.html", local + "there.html");
        moved.put("/bad.html", "http://127.0.0.1:port/");
        pages.put("/there.html", "THERE");
        ProjectManager pm = project();
        pm.project.userName = "ann";
        pm.project.password = "s3cret";
        run(pm, 1);
        assertEquals("ONE", read(out("up1.html")));
        assertEquals("TWO", read(out("up2.html")));
        // Both files land inside out, never in its parent.
        assertFalse(Files.exists(dir.resolve("up1.html")) || Files.exists(dir.resolve("up2.html")));
        assertEquals(1, hits("/there.html"));
        assertNotNull(auth.get("/away.html"));
        // The redirect to localhost is followed, but the Authorization header is not sent there.
        assertNull(auth.get("/there.html"), "the login stays on 127.0.0.1");
        String log = read(dir.resolve("site.log"));
        // bad.html fails at once with "Error at index 0" and is not logged as a 301.
        assertTrue(log.contains("Error - Error at index 0") && !log.contains("Error (HTTP code 301)"), log);  // bad.html fails at once
        assertEquals("PLAIN", read(out("plain.txt")));
        assertEquals(401, node(pm, "deny.html").getIndexHigh(), "a refused login is an error, the worker goes on");

        // A 500-byte partial zip: the server answers the Range with 206 and 1500 bytes, making
        // 2000.
        Files.writeString(out("data.zip"), "Z".repeat(500));  // the server sends the rest (206)
        Files.writeString(out("img.png"), "PNG");              // the server sends it all (200)
        // With both high indexes at -1 and errorCount 1, the next mode-1 run fetches them again.
        node(pm, "data.zip").setIndexHigh(-1);
        node(pm, "img.png").setIndexHigh(-1);
        pm.project.errorCount = 1;
        run(pm, 1);
        assertEquals("Z".repeat(2000), read(out("data.zip")));
        assertEquals("PNGDATA", read(out("img.png")));

        // An upper-cased start URL downloads nothing, so its log reports 0 files.
        ProjectManager upper = project();  // an unknown protocol flag ends the request (the run returns)
        upper.project.patterns[0] = base.toUpperCase();
        run(upper, 1);
        assertTrue(read(dir.resolve("site.log")).contains("Number of Files: 0"));

        UrlPathResolver r = new UrlPathResolver();
        // Only the leading protocol is stripped; the one in the query stays.
        assertEquals("h/p?u=http://x", r.stripProtocol("https://h/p?u=http://x"));
        pm.currentUrl = "https://h/?from=http://x";
        FileNode page = new FileNode(2);
        page.path = "https://h/page.html";
        page.widthCode = 1;
        page.visible = true;
        assertTrue(r.shouldDownload(page, pm));
        assertEquals("/\\a\\b.htm", r.joinPath("\\a\\b.htm", "/out/"));
        // "*.htm" matches only that exact extension, not ".html" or ".hts".
        assertFalse(UrlPathResolver.matchesPattern("*.htm", "a.html") || UrlPathResolver.matchesPattern("*.htm", "a.hts"));
        assertTrue(UrlPathResolver.matchesPattern("*.htm", "a.htm"));
        assertFalse(r.isWithinPath("/x/out", "out"));
    }

    @Test
    void savedProjectLoadsWithEqualSettingsTreeAndLog() throws Exception {
        ProjectManager pm = run(project(), 1);
        pm.project.description = "My site";
        // The download folder changes after the run, but startPage keeps the folder the site was
        // saved to.
        pm.project.downloadFolder = dir.resolve("later").toString();  // a new download folder; the site stays where it was saved
        FilterEntry server = filter(base, false);  // a server-only filter: empty directory and file parts
        // A server-only filter: its target and extra are empty.
        server.target = server.extra = "";
        pm.project.groupRules.add(server);
        assertTrue(pm.saveProject(pm.projectPath));

        MainFrame f = Gui.app();
        ProjectManager loaded = new ProjectManager();
        loaded.options = new SiteOptions();
        // The frame is needed for the log pane; the test waits until the log text names
        // missing.html, then detaches it.
        loaded.frame = f;  // only the log pane is reached by loadProject
        assertTrue(loaded.loadProject(pm.projectPath));
        Gui.waitUntil(() -> Gui.edt(() -> f.logArea.getText()).contains(base + "missing.html"), 5000);
        loaded.frame = null;

        assertTrue(loaded.project.equalsSettings(pm.project));
        assertEquals(out("").toString(), loaded.project.startPage, "the folder of the last download");
        EngineFlag flag = new EngineFlag(new DownloadEngine());
        // matchRuleGroups returns true for deep.html with flag.enabled false, so the server
        // exclude filter still applies after loading.
        assertTrue(loaded.project.matchRuleGroups(base + "deep.html", flag) && !flag.enabled, "URL filter still applies");
        StringBuilder a = new StringBuilder(), b = new StringBuilder();
        tree(pm.getRootNode(), a);
        tree(loaded.getRootNode(), b);
        assertEquals(a.toString(), b.toString());
        // The flattened trees and their node counts match.
        assertEquals(pm.tree.count, loaded.tree.count);
    }
}
