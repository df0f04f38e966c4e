/*
 * Holds one set of download filter settings: scalar limits and options, eight category lists of
 * extension rules seeded from built-in arrays, and a list of group rules. The matching methods
 * test strings against these lists, and matchRuleGroups settles conflicting group matches by how
 * specific each group is. save and load stream the fields in one fixed order through a
 * RandomAccessFile, and each extension list is written only as its difference from its built-in
 * array. load applies those differences onto the current lists, so it expects them to hold the
 * defaults, as after construction or reset. saveFlags and loadFlags carry two more booleans as a
 * separate record, while equalsSettings and copyFrom compare and deep-copy the lists.
 */
package velnobex;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Vector;

public final class FilterSettings {
    /**
     * The extension arrays are field initializers, so they are already set when the constructor
     * body runs reset and seeds the rule lists from them.
     */
    public FilterSettings() {
        this.reset();
    }
    /**
     * Restores every default. The rule vectors are still null on the first call from the
     * constructor, which is why clearRules and the groupRules test accept null. Each list is then
     * replaced by a new Vector holding one enabled rule per built-in extension, so code that kept
     * the old vectors now holds emptied lists.
     */
    public final void reset() {
        clearRules(this.pageRules);
        clearRules(this.imageRules);
        clearRules(this.audioRules);
        clearRules(this.videoRules);
        clearRules(this.scriptRules);
        clearRules(this.documentRules);
        clearRules(this.archiveRules);
        clearRules(this.executableRules);
        if (this.groupRules != null)
            this.groupRules.removeAllElements();
        // Always 100 slots, because load and copyFrom index into this array without growing it.
        // patternCount starts at 1, covering a single blank pattern.
        this.patterns = new String[100];
        for (int i = 0; i < 100; i++)
            this.patterns[i] = "";
        this.patternCount = 1;
        this.enabled = true;
        this.userName = "";
        this.password = "";
        this.downloadFolder = "";
        this.description = "";
        this.maxConnections = 5;
        this.allowedMask = 511;
        this.logEnabled = false;
        this.limitSize = false;
        this.maxSize = 104857600.0;
        this.limitFileCount = false;
        this.maxFileCount = 1000;
        this.limitFileSize = false;
        this.maxFileSize = 1048576.0;
        this.limitMinSize = false;
        this.minSize = 0.0;
        this.limitTotalTime = false;
        this.maxTotalTime = 120;
        this.updateTree = 3;
        this.logLevel = 1;
        this.mask2 = 511;
        this.blockPopups = false;
        this.blockScripts = false;
        this.allowCookies = true;
        this.maxCacheEntries = 10000;
        this.hitCount = 0;
        this.missCount = 0;
        this.errorCount = 0;
        this.linkConversion = 1;
        this.timeoutSeconds = 60;
        this.retries = 1;
        this.limitMainLevel = false;
        this.maxMainLevel = 3;
        this.limitOffsiteLevel = false;
        this.maxOffsiteLevel = 1;
        this.useCompression = false;
        this.compressLevel = 15;
        this.logRequests = false;
        this.logResponses = false;
        this.siteCount = 0;
        this.userAgentIndex = 0;
        this.browserVersion = 5000;
        this.customUserAgent = "";
        this.downloadFolder = "";
        // Ten counters, matching the fixed loops in save, load and copyFrom.
        this.counters = new int[10];
        for (int i = 0; i < 10; i++)
            this.counters[i] = 0;
        // These seeded lists are exactly the baseline that saveRules compares against and that
        // loadRuleList applies stored records onto.
        this.pageRules = new Vector();
        loadRules(this.pageRules, this.pageExts);
        this.imageRules = new Vector();
        loadRules(this.imageRules, this.imageExts);
        this.audioRules = new Vector();
        loadRules(this.audioRules, this.audioExts);
        this.videoRules = new Vector();
        loadRules(this.videoRules, this.videoExts);
        this.scriptRules = new Vector();
        loadRules(this.scriptRules, this.scriptExts);
        this.documentRules = new Vector();
        loadRules(this.documentRules, this.documentExts);
        this.archiveRules = new Vector();
        loadRules(this.archiveRules, this.archiveExts);
        this.executableRules = new Vector();
        loadRules(this.executableRules, this.executableExts);
        this.groupRules = new Vector();
        this.startPage = "";
        this.defaultPage = "default.htm";
        this.ignoreCase = false;
        this.allowLocal = false;
        this.allowRemote = false;
        this.keepAlive = true;
        this.followRedirects = false;
        this.verifyHosts = false;
        this.trackReferrers = false;
        this.lastError = "";
        this.cacheEnabled = false;
        this.active = true;
        this.delaySeconds = 0;
        this.sendHeaders = true;
        this.sendCookies = true;
        this.referrerUrl = "";
        this.acceptEncoding = true;
        this.closeOnError = true;
    }
    /**
     * Empties v first, so calling it on a populated list replaces the list rather than appending
     * to it. Only text and enabled are set here; every other rule field keeps what the
     * DownloadOptions constructor gives it.
     */
    private void loadRules(Vector v, String exts[]) {
        v.removeAllElements();
        for (int i=0; i<exts.length; i++) {
            DownloadOptions r = new DownloadOptions(this);
            r.text = exts[i];
            r.enabled = true;
            v.add(r);
        }
    }
    private static void clearRules(Vector v) {
        if (v != null)
            v.removeAllElements();
    }
    /**
     * Order-sensitive, so the same rules in a different order compare unequal. Text is compared
     * ignoring case, and flags and min/max values exactly. A null entry in either list makes the
     * lists unequal, even when both hold null at that position.
     */
    private static boolean rulesEqual(Vector v1, Vector v2) {
        int count = v1.size();
        if (count != v2.size())
            return false;
        for (int i=0; i<count; i++) {
            DownloadOptions a = (DownloadOptions)v1.get(i);
            if (a == null)
                return false;
            DownloadOptions b = (DownloadOptions)v2.get(i);
            if (b == null)
                return false;
            if (a.text.compareToIgnoreCase(b.text) != 0)
                return false;
            if (a.enabled != b.enabled)
                return false;
            if (a.minEnabled != b.minEnabled)
                return false;
            if (a.maxEnabled != b.maxEnabled)
                return false;
            if (a.minValue != b.minValue)
                return false;
            if (a.maxValue != b.maxValue)
                return false;
        }
        return true;
    }
    /**
     * Looks for each rule's text anywhere in url, ignoring case. A hit counts only if it ends the
     * string or is followed by a space, CR, LF, '?' or ';', and only the first occurrence is
     * examined. For "a.html?x", the rule "htm" is found but followed by 'l' and rejected, while
     * "html" is followed by '?' and matches. The first accepted rule copies its enabled flag into
     * settings when settings is not null. A null entry ends the search with false.
     */
    protected final boolean matchAnyRule(Vector rule_list,
    String url, EngineFlag settings) {
        int i, count;
        count = rule_list.size();
        for (i=0; i<count; i++) {
            DownloadOptions rule = (DownloadOptions)rule_list.get(i);
            if (rule == null)
                return false;
            String rule_text = rule.text;
            int pos = indexOfIgnoreCase(url, rule_text);
            if (pos != -1) {
                if (pos + rule_text.length() < url.length()) {
                    char ch = url.charAt(pos + rule_text.length());
                    if (ch != ' ' && ch != '\r' && ch != '\n' && ch != '?' && ch != ';')
                        pos = -1;
                }
            }
            if (pos != -1) {
                if (settings != null) {
                    settings.enabled = rule.enabled;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Returns the first entry whose text indexOfWord finds at the start of rule.text, followed by
     * the end or a delimiter. For plain extensions this means equal text ignoring case: "HTM"
     * finds "htm", but "html" does not. With check_flag set, the enabled flags must also agree.
     * Min/max values never take part, and a null entry ends the search.
     */
    private DownloadOptions findRule(Vector rule_list,
    DownloadOptions rule, boolean check_flag) {
        DownloadOptions result;
        int i, count;
        result = null;
        count = rule_list.size();
        for (i=0; i<count; i++) {
            DownloadOptions current = (DownloadOptions)rule_list.get(i);
            if (current == null)
                break;
            if (indexOfWord(rule.text, current.text) != -1) {
                if (check_flag == false || rule.enabled == current.enabled) {
                    result = current;
                    break;
                }
            }
        }
        return result;
    }
    /**
     * The test string must begin with a rule's text, followed by its end or a delimiter. So "jpg"
     * and "jpg?x" match the rule "jpg", but "photo.jpg" does not, because the match is not at
     * position 0. Null entries are skipped here, unlike in findRule.
     */
    private boolean containsRule(Vector rule_list, String url) {
        int i, count;
        count = rule_list.size();
        for (i=0; i<count; i++) {
            DownloadOptions rule = (DownloadOptions)rule_list.get(i);
            if (rule == null)
                continue;
            if (indexOfWord(url, rule.text) != -1)
                return true;
        }
        return false;
    }
    /**
     * Clears a, then appends a new DownloadOptions for each source entry with text, flags and
     * min/max values copied, so the lists share no rule objects. A null source entry stops the
     * copy and returns false, leaving a with only the rules that came before it.
     */
    private boolean copyRules(Vector a, Vector b) {
        int i, count;
        a.removeAllElements();
        count = b.size();
        if (count == 0)
            return true;
        for (i=0; i<count; i++) {
            DownloadOptions copy = new DownloadOptions(this);
            DownloadOptions source = (DownloadOptions)b.get(i);
            if (source == null)
                return false;
            copy.text = source.text;
            copy.enabled = source.enabled;
            copy.maxEnabled = source.maxEnabled;
            copy.maxValue = source.maxValue;
            copy.minEnabled = source.minEnabled;
            copy.minValue = source.minValue;
            a.add(copy);
        }
        return true;
    }
    /**
     * Both strings are upper-cased with the default locale before a plain indexOf. The result is
     * therefore an index into the upper-cased copy, which equals the original index whenever
     * upper-casing keeps the length.
     */
    private static int indexOfIgnoreCase(String a, String b) {
        a = a.toUpperCase();
        b = b.toUpperCase();
        return a.indexOf(b);
    }
    /**
     * Returns only 0 or -1. The first occurrence of b must be at the very start of a, and must be
     * followed by the end of a or by a space, CR, LF, '?' or ';'. For a "gz" and b "z", the first
     * "Z" is at 1, so the result is -1.
     */
    private int indexOfWord(String a, String b) {
        int pos = indexOfIgnoreCase(a, b);
        if (pos == -1)
            return -1;
        if (pos > 0)
            return -1;
        if (pos + b.length() < a.length()) {
            char ch = a.charAt(pos + b.length());
            if (ch != ' ' && ch != '\r' && ch != '\n' && ch != '?' && ch != ';')
                return -1;
        }
        return pos;
    }
    /**
     * Tests every group against the URL's parts and sets settings.enabled only when at least one
     * group matched. Otherwise settings is left untouched and false is returned; settings must be
     * non-null whenever a match can occur. A null group ends the scan with false before settings
     * is written, even after earlier matches.
     */
    public final boolean matchRuleGroups(String url, EngineFlag settings) {
        boolean matched_something;
        int i, count, enabled_pos, disabled_pos;
        boolean include_matched, exclude_matched;
        matched_something = false;
        count = this.groupRules.size();
        enabled_pos = disabled_pos = 0;
        include_matched = exclude_matched = false;
        DownloadEngine matchEnabled = new DownloadEngine();
        DownloadEngine matchLevel = new DownloadEngine();
        for (i=0; i<count; i++) {
            boolean matched;
            int level;
            FilterEntry group = (FilterEntry)this.groupRules.get(i);
            if (group == null)
                return false;
            matched = false;
            level = 4;
            UrlPathResolver resolver = new UrlPathResolver();
            // The URL is split into a protocol flag and three strings that the group patterns are
            // tested against: directory path as source, file base name as target, and file name as
            // extra.
            int kind = UrlPathResolver.getProtocolFlag(url);
            String source = resolver.getDirectoryPath(url);
            String target = resolver.getFileBaseName(url);
            String extra = resolver.getFileName(url);
            // the most specific part that the group sets decides the match level
            if (group.extra.length() != 0) {
                // A group kind of 15 accepts any protocol flag; otherwise kind must equal the
                // URL's flag. Empty pattern fields act as wildcards, and the most specific
                // non-empty field sets the level: extra gives 4, target 3 and source 2.
                if (UrlPathResolver.matchesPattern(group.extra, extra)
                        && (group.target.length() == 0 || UrlPathResolver.matchesPattern(group.target, target))
                        && (group.source.length() == 0 || UrlPathResolver.matchesPattern(group.source, source))
                        && (group.kind == 15 || group.kind == kind)) {
                    matched = true;
                    level = 4;
                }
            }
            else if (group.target.length() != 0) {
                if (UrlPathResolver.matchesPattern(group.target, target)
                        && (group.source.length() == 0 || UrlPathResolver.matchesPattern(group.source, source))
                        && (group.kind == 15 || group.kind == kind)) {
                    matched = true;
                    level = 3;
                }
            }
            else if (group.source.length() != 0) {
                if (UrlPathResolver.matchesPattern(group.source, source)
                        && (group.kind == 15 || group.kind == kind)) {
                    matched = true;
                    level = 2;
                }
            }
            else if (group.kind == 15 || group.kind == kind) {
                matched = true;
                level = 1;
            }
            // The enabled flag and level pass through fields of the two DownloadEngine objects
            // created before the loop and are read back at once below, so they only ever carry the
            // current group's result.
            if (matched) {
                matchEnabled.registry.enabled = group.enabled;
                matchLevel.session.value = level;
            }
            // enabled_pos and disabled_pos keep the level of the last matching include group and
            // the last matching exclude group, not the highest one. List order therefore matters
            // when several groups of one kind match.
            if (matched) {
                matched_something = true;
                if (matchEnabled.registry.enabled) {
                    include_matched = true;
                    enabled_pos = matchLevel.session.value;
                }
                else {
                    exclude_matched = true;
                    disabled_pos = matchLevel.session.value;
                }
            }
        }
        // When both kinds matched, the more specific side wins and a tie favours inclusion. An
        // include at level 2 against an exclude at level 4 gives 2 >= 4, which is false, so the
        // URL is disabled; levels 3 and 3 enable it.
        if (matched_something) {
            if (include_matched && exclude_matched)
                settings.enabled = enabled_pos >= disabled_pos;
            else if (include_matched)
                settings.enabled = true;
            else
                settings.enabled = false;
        }
        return matched_something;
    }
    /**
     * With the limit off, every size passes. Otherwise the long is widened to double and compared
     * inclusively with maxFileSize, so with the default 1048576.0 a size of exactly 1048576
     * passes.
     */
    public final boolean isWithinMaxSize(long size) {
        return this.limitFileSize == false || size <= this.maxFileSize;
    }
    /**
     * The lower bound is inclusive and applies only when limitMinSize is set. Even then, the
     * default minSize of 0.0 admits every non-negative value.
     */
    public final boolean isWithinMinSize(long value) {
        boolean result;
        if (this.limitMinSize != false) {
            result = (value >= this.minSize);
        }
        else
            result = true;
        return result;
    }
    /**
     * Keeps only the text after the last dot of what getFileExtension returns, or all of it when
     * there is no dot. It then searches the eight category lists in fixed order, page rules first,
     * and returns the first rule whose text indexOfWord finds at the extension's start. The result
     * is the live list entry, so changes made through it alter these settings; null means no
     * category has the extension.
     */
    public final DownloadOptions findExtensionRule(String path) {
        String ext = UrlPathResolver.getFileExtension(path);
        ext = ext.substring(ext.lastIndexOf('.') + 1);
        Vector lists[] = { this.pageRules, this.imageRules, this.audioRules, this.videoRules,
            this.scriptRules, this.documentRules, this.archiveRules, this.executableRules };
        for (int i=0; i<lists.length; i++) {
            for (int j=0; j<lists[i].size(); j++) {
                DownloadOptions rule = (DownloadOptions)lists[i].get(j);
                if (rule != null && indexOfWord(ext, rule.text) != -1)
                    return rule;
            }
        }
        return null;
    }
    /**
     * cl.totalSize is checked inclusively against maxSize only when limitSize is set. The default
     * maxSize of 104857600.0 is 100 times 1048576.
     */
    public final boolean allowsResponse(ProjectManager cl) {
        return this.limitSize == false || cl.totalSize <= this.maxSize;
    }
    /**
     * Uses the same start-of-string word test as containsRule, but against the fixed htmlExts
     * array. Edits to the page rules therefore never change its answer.
     */
    public final boolean isHtmlType(String url) {
        boolean result;
        int i, count;
        result = false;
        count = this.htmlExts.length;
        for (i = 0; i < count; i++) {
            if (this.indexOfWord(url, this.htmlExts[i]) != -1) {
                result = true;
                break;
            }
        }
        return result;
    }
    /**
     * Each of these checks one category list with containsRule, so the string passed in must start
     * with the extension itself.
     */
    public final boolean isPageExtension(String url) {
        return containsRule(this.pageRules, url);
    }
    public final boolean isImageExtension(String url) {
        return containsRule(this.imageRules, url);
    }
    public final boolean isAudioExtension(String url) {
        return containsRule(this.audioRules, url);
    }
    public final boolean isVideoExtension(String url) {
        return containsRule(this.videoRules, url);
    }
    public final boolean isDocumentExtension(String url) {
        return containsRule(this.documentRules, url);
    }
    /**
     * Writes the persisted fields in one fixed order that load reads back one by one. Adding,
     * removing or reordering a write here needs the same change in load, or every later field is
     * read misaligned. Only the first patternCount patterns are written. closeOnError and
     * sendCookies go through saveFlags instead, and lastError is not written. An IOException
     * returns false with the stream partly written.
     */
    public final boolean save(RandomAccessFile s) {
        try {
            s.writeBoolean(this.enabled);
            s.writeInt(this.patternCount);
            for (int i=0; i<this.patternCount; i++) {
                s.writeUTF(this.patterns[i]);
            }
            s.writeUTF(this.userName);
            s.writeUTF(this.password);
            s.writeUTF(this.downloadFolder);
            s.writeUTF(this.description);
            s.writeInt(this.maxConnections);
            s.writeInt(this.allowedMask);
            s.writeBoolean(this.logEnabled);
            s.writeBoolean(this.limitSize);
            s.writeDouble(this.maxSize);
            s.writeBoolean(this.limitFileCount);
            s.writeInt(this.maxFileCount);
            s.writeBoolean(this.limitFileSize);
            s.writeDouble(this.maxFileSize);
            s.writeBoolean(this.limitMinSize);
            s.writeDouble(this.minSize);
            s.writeBoolean(this.limitTotalTime);
            s.writeInt(this.maxTotalTime);
            s.writeInt(this.updateTree);
            s.writeInt(this.logLevel);
            s.writeInt(this.mask2);
            s.writeBoolean(this.blockPopups);
            s.writeBoolean(this.blockScripts);
            s.writeBoolean(this.allowCookies);
            s.writeInt(this.maxCacheEntries);
            s.writeInt(this.hitCount);
            s.writeInt(this.missCount);
            s.writeInt(this.errorCount);
            s.writeInt(this.linkConversion);
            s.writeInt(this.timeoutSeconds);
            s.writeInt(this.retries);
            s.writeBoolean(this.limitMainLevel);
            s.writeInt(this.maxMainLevel);
            s.writeBoolean(this.limitOffsiteLevel);
            s.writeInt(this.maxOffsiteLevel);
            s.writeBoolean(this.useCompression);
            s.writeInt(this.compressLevel);
            s.writeBoolean(this.logRequests);
            s.writeBoolean(this.logResponses);
            s.writeInt(this.userAgentIndex);
            s.writeInt(this.browserVersion);
            s.writeUTF(this.customUserAgent);
            s.writeInt(this.siteCount);
            // Exactly ten values, matching the array size set by reset.
            for (int i=0; i<10; i++)
                s.writeInt(this.counters[i]);
            // Each category is stored as its difference from its built-in array, tagged with a
            // distinct id. load passes the same ids in the same call order, and the order fixes
            // the layout: executable rules with id 64 come last in both methods.
            saveRules(s, this.pageRules, this.pageExts, 1);
            saveRules(s, this.imageRules, this.imageExts, 2);
            saveRules(s, this.audioRules, this.audioExts, 8);
            saveRules(s, this.videoRules, this.videoExts, 16);
            saveRules(s, this.scriptRules, this.scriptExts, 32);
            saveRules(s, this.documentRules, this.documentExts, 128);
            saveRules(s, this.archiveRules, this.archiveExts, 256);
            saveRules(s, this.executableRules, this.executableExts, 64);
            saveGroups(s, this.groupRules);
            s.writeUTF(this.startPage);
            s.writeUTF(this.defaultPage);
            s.writeBoolean(this.ignoreCase);
            s.writeBoolean(this.keepAlive);
            s.writeBoolean(this.followRedirects);
            s.writeBoolean(this.allowLocal);
            s.writeBoolean(this.allowRemote);
            s.writeBoolean(this.verifyHosts);
            s.writeBoolean(this.trackReferrers);
            s.writeBoolean(this.cacheEnabled);
            s.writeBoolean(this.active);
            s.writeInt(this.delaySeconds);
            s.writeBoolean(this.sendHeaders);
            s.writeUTF(this.referrerUrl);
            s.writeBoolean(this.acceptEncoding);
        }
        catch (IOException err) {
            return false;
        }
        return true;
    }
    /**
     * A separate record of two booleans that loadFlags reads back in the same order. Where this
     * record sits in the file is decided by the caller.
     */
    public final boolean saveFlags(RandomAccessFile s) {
        try {
            s.writeBoolean(this.closeOnError);
            s.writeBoolean(this.sendCookies);
        }
        catch (IOException err) {
            return false;
        }
        return true;
    }
    /**
     * Writes one int count, then that many records. Each record holds the id, a flag byte (1
     * enabled, 0 disabled, 2 removed default), the text, and the min and max settings. The default
     * lookup matches on text and enabled flag only, so a rule changed only in its min or max
     * values matches its default and is not written.
     */
    private boolean saveRules(RandomAccessFile s, Vector v, String exts[], int id) {
        int i, count;
        int count1, count2;
        DownloadOptions rule;
        try {
            /*
            	Store only the rules that differ from the
            	defaults: rules that were added or changed,
            	and default rules that were removed.
            */
            Vector vRuleList = new Vector();
            loadRules(vRuleList, exts);
            	// generate default filter rules
            count1 = v.size();
            count2 = vRuleList.size();
            count = 0;
            // First pass counts rules in v that have no default with the same text and enabled
            // flag: added rules, and defaults whose flag was toggled.
            for (i=0; i<count1; i++) {
                rule = (DownloadOptions) v.get(i);
                if (rule == null)
                    continue;
                if (this.findRule(vRuleList, rule, true) == null)
                    count++;
            }
            	// determine new rules
            for (i=0; i<count2; i++) {
                // Second pass counts defaults that have no rule of the same text in v, whatever
                // its flag: defaults that were deleted.
                rule = (DownloadOptions) vRuleList.get(i);
                if (rule == null)
                    continue;
                if (this.findRule(v, rule, false) == null)
                    count++;
            }

            // The count is written in the loop initializer, before any record. Both write loops
            // repeat the counting tests exactly, so the records written equal the count. Example
            // on the page defaults: disabling "asp", adding "foo" and deleting "pl" counts asp and
            // foo in the first pass and pl in the second. That gives 3, with asp written as flag
            // 0, foo as flag 1 and pl as flag 2.
            for (i=0, s.writeInt(count); i<count1; i++) {
                rule = (DownloadOptions) v.get(i);
                if (rule == null)
                    continue;
                if (this.findRule(vRuleList, rule, true) == null) {
                    int flag;
                    if (rule.enabled)
                        flag = 1;
                    else
                        flag = 0;
                    s.writeInt(id);
                    s.writeByte(flag);
                    s.writeUTF(rule.text);

                    s.writeBoolean(rule.minEnabled);
                    s.writeDouble(rule.minValue);

                    s.writeBoolean(rule.maxEnabled);
                    s.writeDouble(rule.maxValue);
                }
            }
            for (i=0; i<count2; i++) {
                rule = (DownloadOptions) vRuleList.get(i);
                if (rule == null)
                    continue;
                if (this.findRule(v, rule, false) == null) {
                    s.writeInt(id);
                    // On load, flag 2 only uses the text to find and drop the rule. The min/max
                    // values written here are the default rule's.
                    s.writeByte(2);
                    s.writeUTF(rule.text);

                    s.writeBoolean(rule.minEnabled);
                    s.writeDouble(rule.minValue);
                    s.writeBoolean(rule.maxEnabled);
                    s.writeDouble(rule.maxValue);
                }
            }
            clearRules(vRuleList);
        }
        catch (IOException err) {
            return false;
        }
        return true;
    }
    /**
     * Writes the group count, then enabled, kind, source, target and extra for each group, the
     * order loadGroups reads them in.
     */
    private static boolean saveGroups(RandomAccessFile s, Vector group_rules) {
        try {
            int count = group_rules.size();

            s.writeInt(count);

            for (int i = 0; i < count; i++) {
                FilterEntry group = (FilterEntry)group_rules.get(i);

                if (group != null) {
                    s.writeBoolean(group.enabled);
                    s.writeInt(group.kind);
                    s.writeUTF(group.source);
                    s.writeUTF(group.target);
                    s.writeUTF(group.extra);
                }
            }
        }
        catch (IOException err) {
            return false;
        }
        return true;
    }
    /**
     * Reads the fields in exactly the order save wrote them. Rule lists and groups are read as
     * changes applied onto the current lists. On an IOException it returns false, and the fields
     * read so far have already been replaced.
     */
    public final boolean load(RandomAccessFile s) {
        try {
            this.enabled = s.readBoolean();
            this.patternCount = s.readInt();
            // patterns has only 100 slots, so a stored count above 100 raises an index exception
            // that the IOException handler does not catch.
            for (int i=0; i<this.patternCount; i++) {
                this.patterns[i] = s.readUTF();
            }
            this.userName = s.readUTF();
            this.password = s.readUTF();
            this.downloadFolder = s.readUTF();
            this.description = s.readUTF();
            this.maxConnections = s.readInt();
            this.allowedMask = s.readInt();
            this.logEnabled = s.readBoolean();
            this.limitSize = s.readBoolean();
            this.maxSize = s.readDouble();
            this.limitFileCount = s.readBoolean();
            this.maxFileCount = s.readInt();
            this.limitFileSize = s.readBoolean();
            this.maxFileSize = s.readDouble();
            this.limitMinSize = s.readBoolean();
            this.minSize = s.readDouble();
            this.limitTotalTime = s.readBoolean();
            this.maxTotalTime = s.readInt();
            this.updateTree = s.readInt();
            this.logLevel = s.readInt();
            this.mask2 = s.readInt();
            this.blockPopups = s.readBoolean();
            this.blockScripts = s.readBoolean();
            this.allowCookies = s.readBoolean();
            this.maxCacheEntries = s.readInt();
            this.hitCount = s.readInt();
            this.missCount = s.readInt();
            this.errorCount = s.readInt();
            this.linkConversion = s.readInt();
            this.timeoutSeconds = s.readInt();
            this.retries = s.readInt();
            this.limitMainLevel = s.readBoolean();
            this.maxMainLevel = s.readInt();
            this.limitOffsiteLevel = s.readBoolean();
            this.maxOffsiteLevel = s.readInt();
            this.useCompression = s.readBoolean();
            this.compressLevel = s.readInt();
            this.logRequests = s.readBoolean();
            this.logResponses = s.readBoolean();
            this.userAgentIndex = s.readInt();
            this.browserVersion = s.readInt();
            this.customUserAgent = s.readUTF();
            this.siteCount = s.readInt();
            for (int i=0; i<10; i++)
                this.counters[i] = s.readInt();
            // Same categories, ids and order as in save; each call consumes its category's whole
            // record block.
            this.loadRuleList(s, this.pageRules, 1);
            this.loadRuleList(s, this.imageRules, 2);
            this.loadRuleList(s, this.audioRules, 8);
            this.loadRuleList(s, this.videoRules, 16);
            this.loadRuleList(s, this.scriptRules, 32);
            this.loadRuleList(s, this.documentRules, 128);
            this.loadRuleList(s, this.archiveRules, 256);
            this.loadRuleList(s, this.executableRules, 64);
            this.loadGroups(s, this.groupRules);
            this.startPage = s.readUTF();
            this.defaultPage = s.readUTF();
            this.ignoreCase = s.readBoolean();
            this.keepAlive = s.readBoolean();
            this.followRedirects = s.readBoolean();
            this.allowLocal = s.readBoolean();
            this.allowRemote = s.readBoolean();
            this.verifyHosts = s.readBoolean();
            this.trackReferrers = s.readBoolean();
            this.cacheEnabled = s.readBoolean();
            this.active = s.readBoolean();
            // The stored value is still read so the following reads stay aligned, but active
            // always ends up true after a load.
            this.active = true;
            this.delaySeconds = s.readInt();
            this.sendHeaders = s.readBoolean();
            this.referrerUrl = s.readUTF();
            this.acceptEncoding = s.readBoolean();
        }
        catch (IOException err) {
            return false;
        }
        return true;
    }
    /**
     * Must be called at the stream position where saveFlags wrote its two booleans.
     */
    public final boolean loadFlags(RandomAccessFile s) {
        try {
            this.closeOnError = s.readBoolean();
            this.sendCookies = s.readBoolean();
        }
        catch (IOException err) {
            return false;
        }
        return true;
    }
    /**
     * Each record is read in full before its id is checked, so records tagged with another id are
     * consumed and ignored. Flags 0 and 1 set the enabled flag of the rule with the same text,
     * found without the flag check, or append the new rule when there is none. An existing rule
     * keeps its own min and max values. Flag 2 removes the rule with that text if present. On a
     * default list, the saveRules example disables asp, appends foo and removes pl.
     */
    private boolean loadRuleList(RandomAccessFile s, Vector v, int req_id) {
        int count;
        int i;
        DownloadOptions rule;
        try {
            count = s.readInt();
            for (i=0; i<count; i++) {
                int id, flag;
                DownloadOptions existing;
                rule = new DownloadOptions(this);
                rule.reset();
                id = s.readInt();
                flag = s.readByte();
                rule.text = s.readUTF();
                rule.minEnabled = s.readBoolean();
                rule.minValue = s.readDouble();
                rule.maxEnabled = s.readBoolean();
                rule.maxValue = s.readDouble();
                if (id == req_id) {
                    if (flag != 2) {
                        if (flag == 1)
                            rule.enabled = true;
                        else
                            rule.enabled = false;
                        existing = this.findRule(v, rule, false);
                        if (existing != null)
                            existing.enabled = rule.enabled;
                        else {
                            if (v.add(rule) == false)
                                return false;
                        }
                    }
                    else {
                        rule.enabled = true;
                        existing = this.findRule(v, rule, false);
                        if (existing != null)
                            v.remove(existing);
                    }
                }
            }
        }
        catch (IOException err) {
            return false;
        }
        return true;
    }
    /**
     * One temp entry is reused for every record and never stored. A new FilterEntry filled from it
     * with assign is appended only when no existing group is sameAs it, so duplicates are dropped
     * and loading over existing groups merges rather than replaces. A null group stops the
     * duplicate search early, after which the record is treated as new.
     */
    private boolean loadGroups(RandomAccessFile s, Vector group_rules) {
        int i, count;
        FilterEntry temp = new FilterEntry();
        try {
            count = s.readInt();
            for (i=0; i<count; i++) {
                temp.enabled = s.readBoolean();
                temp.kind = s.readInt();
                temp.source = s.readUTF();
                temp.target = s.readUTF();
                temp.extra = s.readUTF();
                FilterEntry match = null;
                int count1 = group_rules.size();
                for (int j = 0; j < count1; j++) {
                    FilterEntry group = (FilterEntry)group_rules.get(j);
                    if (group == null)
                        break;
                    if (group.sameAs(temp)) {
                        match = group;
                        break;
                    }
                }
                if (match == null) {
                    FilterEntry group = new FilterEntry();
                    group.assign(temp);
                    this.groupRules.add(group);
                }
            }
        }
        catch (IOException err) {
            return false;
        }
        return true;
    }
    /**
     * Compares field by field and returns false at the first difference. Patterns,
     * customUserAgent, defaultPage and referrerUrl ignore case; userName, password,
     * downloadFolder, description and lastError must match exactly. logLevel, startPage and the
     * counters take no part, so objects differing only there compare equal. Doubles use !=, so a
     * NaN limit never equals itself.
     */
    public final boolean equalsSettings(FilterSettings other) {
        int i;
        if (this.enabled != other.enabled)
            return false;
        if (this.patternCount != other.patternCount)
            return false;
        for (i=0; i<this.patternCount; i++) {
            if (this.patterns[i].compareToIgnoreCase(other.patterns[i]) != 0)
                return false;
        }
        if (this.userName.compareTo(other.userName) != 0)
            return false;
        if (this.password.compareTo(other.password) != 0)
            return false;
        if (this.downloadFolder.compareTo(other.downloadFolder) != 0)
            return false;
        if (this.description.compareTo(other.description) != 0)
            return false;
        if (this.maxConnections != other.maxConnections)
            return false;
        if (this.allowedMask != other.allowedMask)
            return false;
        if (this.logEnabled != other.logEnabled)
            return false;
        if (this.limitSize != other.limitSize)
            return false;
        if (this.maxSize != other.maxSize)
            return false;
        if (this.limitFileCount != other.limitFileCount)
            return false;
        if (this.maxFileCount != other.maxFileCount)
            return false;
        if (this.limitFileSize != other.limitFileSize)
            return false;
        if (this.maxFileSize != other.maxFileSize)
            return false;
        if (this.limitMinSize != other.limitMinSize)
            return false;
        if (this.minSize != other.minSize)
            return false;
        if (this.limitTotalTime != other.limitTotalTime)
            return false;
        if (this.maxTotalTime != other.maxTotalTime)
            return false;
        if (this.updateTree != other.updateTree)
            return false;
        if (this.mask2 != other.mask2)
            return false;
        if (this.blockPopups != other.blockPopups)
            return false;
        if (this.blockScripts != other.blockScripts)
            return false;
        if (this.allowCookies != other.allowCookies)
            return false;
        if (this.maxCacheEntries != other.maxCacheEntries)
            return false;
        if (this.hitCount != other.hitCount)
            return false;
        if (this.missCount != other.missCount)
            return false;
        if (this.errorCount != other.errorCount)
            return false;
        if (this.linkConversion != other.linkConversion)
            return false;
        if (this.timeoutSeconds != other.timeoutSeconds)
            return false;
        if (this.retries != other.retries)
            return false;
        if (this.limitMainLevel != other.limitMainLevel)
            return false;
        if (this.maxMainLevel != other.maxMainLevel)
            return false;
        if (this.limitOffsiteLevel != other.limitOffsiteLevel)
            return false;
        if (this.maxOffsiteLevel != other.maxOffsiteLevel)
            return false;
        if (this.useCompression != other.useCompression)
            return false;
        if (this.compressLevel != other.compressLevel)
            return false;
        if (this.logRequests != other.logRequests)
            return false;
        if (this.logResponses != other.logResponses)
            return false;
        if (this.siteCount != other.siteCount)
            return false;
        if (this.userAgentIndex != other.userAgentIndex)
            return false;
        if (this.browserVersion != other.browserVersion)
            return false;
        if (this.customUserAgent.compareToIgnoreCase(other.customUserAgent) != 0)
            return false;
        if (this.defaultPage.compareToIgnoreCase(other.defaultPage) != 0)
            return false;
        if (this.ignoreCase != other.ignoreCase)
            return false;
        if (this.keepAlive != other.keepAlive)
            return false;
        if (this.followRedirects != other.followRedirects)
            return false;
        if (this.allowLocal != other.allowLocal)
            return false;
        if (this.allowRemote != other.allowRemote)
            return false;
        if (this.verifyHosts != other.verifyHosts)
            return false;
        if (this.trackReferrers != other.trackReferrers)
            return false;
        if (this.lastError.compareTo(other.lastError) != 0)
            return false;
        if (this.cacheEnabled != other.cacheEnabled)
            return false;
        if (this.active != other.active)
            return false;
        if (this.delaySeconds != other.delaySeconds)
            return false;
        if (this.sendHeaders != other.sendHeaders)
            return false;
        if (this.sendCookies != other.sendCookies)
            return false;
        if (this.referrerUrl.compareToIgnoreCase(other.referrerUrl) != 0)
            return false;
        if (this.acceptEncoding != other.acceptEncoding)
            return false;
        if (this.closeOnError != other.closeOnError)
            return false;
        if (rulesEqual(this.pageRules, other.pageRules) == false)
            return false;
        if (rulesEqual(this.imageRules, other.imageRules) == false)
            return false;
        if (rulesEqual(this.audioRules, other.audioRules) == false)
            return false;
        if (rulesEqual(this.videoRules, other.videoRules) == false)
            return false;
        if (rulesEqual(this.scriptRules, other.scriptRules) == false)
            return false;
        if (rulesEqual(this.documentRules, other.documentRules) == false)
            return false;
        if (rulesEqual(this.archiveRules, other.archiveRules) == false)
            return false;
        if (rulesEqual(this.executableRules, other.executableRules) == false)
            return false;
        // Groups are compared pairwise by position with sameAs. A size mismatch, or a null entry
        // on either side, makes the settings unequal.
        Vector groups = this.groupRules;
        Vector otherGroups = other.groupRules;
        boolean flag_1 = true;
        int count = groups.size();
        if (otherGroups.size() == count) {
            for (i = 0; i < count; i++) {
                FilterEntry group1 = (FilterEntry)groups.get(i);
                if (group1 == null) {
                    flag_1 = false;
                    break;
                }
                FilterEntry group2 = (FilterEntry)otherGroups.get(i);
                if (group2 == null) {
                    flag_1 = false;
                    break;
                }
                if (group1.sameAs(group2) == false) {
                    flag_1 = false;
                    break;
                }
            }
        }
        else
            flag_1 = false;
        if (flag_1 == false)
            return false;
        return true;
    }
    /**
     * Copies every field from other, including all 100 pattern slots rather than just
     * patternCount. This object's rule and group vectors are cleared and refilled with new entries
     * rather than replaced. References to them stay valid, and the two objects share no rule or
     * group entry objects.
     */
    public final void copyFrom(FilterSettings other) {
        int i;
        /* copy all filter properties */
        for (i=0; i<100; i++) {
            this.patterns[i] = other.patterns[i];
        }
        this.patternCount = other.patternCount;
        this.enabled = other.enabled;
        this.userName = other.userName;
        this.password = other.password;
        this.downloadFolder = other.downloadFolder;
        this.description = other.description;
        this.maxConnections = other.maxConnections;
        this.allowedMask = other.allowedMask;
        this.logEnabled = other.logEnabled;
        this.limitSize = other.limitSize;
        this.maxSize = other.maxSize;
        this.limitFileCount = other.limitFileCount;
        this.maxFileCount = other.maxFileCount;
        this.limitFileSize = other.limitFileSize;
        this.maxFileSize = other.maxFileSize;
        this.limitMinSize = other.limitMinSize;
        this.minSize = other.minSize;
        this.limitTotalTime = other.limitTotalTime;
        this.maxTotalTime = other.maxTotalTime;
        this.updateTree = other.updateTree;
        this.logLevel = other.logLevel;
        this.mask2 = other.mask2;
        this.blockPopups = other.blockPopups;
        this.blockScripts = other.blockScripts;
        this.allowCookies = other.allowCookies;
        this.maxCacheEntries = other.maxCacheEntries;
        this.hitCount = other.hitCount;
        this.missCount = other.missCount;
        this.errorCount = other.errorCount;
        this.linkConversion = other.linkConversion;
        this.timeoutSeconds = other.timeoutSeconds;
        this.retries = other.retries;
        this.limitMainLevel = other.limitMainLevel;
        this.maxMainLevel = other.maxMainLevel;
        this.limitOffsiteLevel = other.limitOffsiteLevel;
        this.maxOffsiteLevel = other.maxOffsiteLevel;
        this.useCompression = other.useCompression;
        this.compressLevel = other.compressLevel;
        this.logRequests = other.logRequests;
        this.logResponses = other.logResponses;
        this.userAgentIndex = other.userAgentIndex;
        this.browserVersion = other.browserVersion;
        this.customUserAgent = other.customUserAgent;
        this.siteCount = other.siteCount;
        for (i=0; i<10; i++) {
            this.counters[i] = other.counters[i];
        }
        /* copy filter rules */
        this.copyRules(this.pageRules, other.pageRules);
        this.copyRules(this.imageRules, other.imageRules);
        this.copyRules(this.audioRules, other.audioRules);
        this.copyRules(this.videoRules, other.videoRules);
        this.copyRules(this.scriptRules, other.scriptRules);
        this.copyRules(this.documentRules, other.documentRules);
        this.copyRules(this.archiveRules, other.archiveRules);
        this.copyRules(this.executableRules, other.executableRules);
        /* copy group rules */
        Vector groups = this.groupRules;
        Vector otherGroups = other.groupRules;
        groups.removeAllElements();
        int count = otherGroups.size();
        // A null group in other ends this loop, leaving only the groups before it.
        if (count != 0) {
            for (i = 0; i < count; i++) {
                FilterEntry group1 = new FilterEntry();
                FilterEntry group2 = (FilterEntry)otherGroups.get(i);
                if (group2 == null)
                    break;
                group1.assign(group2);
                groups.add(group1);
            }
        }
        this.startPage = other.startPage;
        this.defaultPage = other.defaultPage;
        this.ignoreCase = other.ignoreCase;
        this.keepAlive = other.keepAlive;
        this.followRedirects = other.followRedirects;
        this.allowLocal = other.allowLocal;
        this.allowRemote = other.allowRemote;
        this.verifyHosts = other.verifyHosts;
        this.trackReferrers = other.trackReferrers;
        this.lastError = other.lastError;
        this.cacheEnabled = other.cacheEnabled;
        this.active = other.active;
        this.delaySeconds = other.delaySeconds;
        this.sendHeaders = other.sendHeaders;
        this.sendCookies = other.sendCookies;
        this.referrerUrl = other.referrerUrl;
        this.acceptEncoding = other.acceptEncoding;
        this.closeOnError = other.closeOnError;
    }
    /**
     * Built-in page extensions. Besides seeding the lists in reset, these arrays are the baseline
     * that saveRules compares against and that loaded records are applied onto. Editing one
     * changes how stored rule records are interpreted.
     */
    private String pageExts[] = { "htm", "html", "shtm", "shtml",
        "htms", "htmlx", "asp", "pl", "stm", "stml", "idc", "htx",
        "xsp", "css", "xml", "rxml", "cfm", "cgi", "htmp", "php",
        "php3", "nsf", "jsp", "aspx", "htc" };
    private String imageExts[] = { "gif", "jpg", "jpeg", "png",
        "bmp", "tif", "tiff", "xbm", "fif" };
    private String audioExts[] = { "au", "wav", "mid", "midi",
        "mp3", "m3u", "riff", "mp2" };
    private String videoExts[] = { "mpg", "mpeg", "avi", "ani",
        "mov", "fli", "flc" };
    private String scriptExts[] = { "js", "class" };
    private String documentExts[] = { "doc", "pdf", "txt", "text",
        "wrl", "xls", "xlw" };
    private String archiveExts[] = { "zip", "arc", "gz", "z",
        "arj", "lha", "lay", "lei", "rar", "cab", "tar" };
    private String executableExts[] = { "swf", "exe" };
    /**
     * Fixed list used only by isHtmlType. It has no rule list, is never saved, and cannot be
     * changed through the settings.
     */
    private String htmlExts[] = { "htm", "html", "shtm", "shtml",
        "css", "htc" };
    /**
     * Fixed at 100 slots by reset; only the first patternCount entries are saved, loaded and
     * compared.
     */
    String patterns[];
    int patternCount;
    boolean enabled;
    String userName;
    String password, downloadFolder;
    String description;
    int maxConnections;
    int allowedMask;
    boolean logEnabled;
    boolean limitSize;
    double maxSize;
    boolean limitFileCount;
    int maxFileCount;
    boolean limitFileSize;
    double maxFileSize;
    boolean limitMinSize;
    double minSize;
    boolean limitTotalTime;
    int maxTotalTime;
    int updateTree;
    private int logLevel;
    int mask2;
    boolean blockPopups;
    boolean blockScripts;
    boolean allowCookies;
    int maxCacheEntries;
    int hitCount;
    int missCount;
    int errorCount;
    int linkConversion;
    int timeoutSeconds;
    int retries;
    boolean limitMainLevel;
    int maxMainLevel;
    boolean limitOffsiteLevel;
    int maxOffsiteLevel;
    boolean useCompression;
    private int compressLevel;
    boolean logRequests;
    boolean logResponses;
    int siteCount;
    int userAgentIndex;
    int browserVersion;
    String customUserAgent;
    /**
     * Ten values that are saved, loaded and copied but not compared by equalsSettings.
     */
    private int counters[];
    /**
     * Each category list holds DownloadOptions entries, seeded from the extension array of the
     * same name.
     */
    Vector pageRules;
    Vector imageRules;
    Vector audioRules;
    Vector videoRules;
    Vector scriptRules;
    Vector documentRules;
    Vector archiveRules;
    Vector executableRules;
    /**
     * FilterEntry items tested by matchRuleGroups. Unlike the category lists, it starts empty and
     * is saved in full rather than as a difference.
     */
    Vector groupRules;
    String startPage;
    String defaultPage;
    private boolean ignoreCase;
    boolean keepAlive;
    private boolean followRedirects;
    boolean allowLocal;
    boolean allowRemote;
    private boolean verifyHosts;
    private boolean trackReferrers;
    /**
     * Reset, copied and compared, but never saved or loaded.
     */
    private String lastError;
    private boolean cacheEnabled;
    boolean active;
    int delaySeconds;
    boolean sendHeaders;
    /**
     * sendCookies and closeOnError are persisted only through saveFlags and loadFlags, not by save
     * and load.
     */
    boolean sendCookies;
    String referrerUrl;
    boolean acceptEncoding;
    boolean closeOnError;
    boolean singlePattern;
    boolean skipAnalysis;
    boolean alwaysUpdate;
    boolean updateIfChanged;
}
