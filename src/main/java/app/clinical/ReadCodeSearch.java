/*
 * Turns free text typed by a user into a list of Read code strings, optionally limited to the
 * descendants of a set of root codes. search cleans and splits the text, and a single
 * five-character term may be looked up directly as a code. Otherwise search hands the terms to
 * runQueries, which runs one SearchQueryTask per term through queryReadCodes against the
 * READCODELOOKUP table. The tasks share three mutable lists owned by runQueries, and in restricted
 * mode each query is narrowed to the codes the previous one found. Results are grouped by code,
 * flattened, sorted by frequency and then filtered against the allowed set, which is built lazily.
 */
package app.clinical;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

public final class ReadCodeSearch implements CodingSystems {

    private DataList codes = null;                 // root ReadCode records of the allowed hierarchy
    /**
     * Null means no filtering, so search and filterAllowed accept every code. ensureAllowedLoaded
     * fills it from codes on first use, unless setAllowedCodes supplied a set first.
     */
    private HashSet allowedCodes = null;           // set of allowed codes
    /**
     * Package-private so SearchQueryTask can read it directly. When false, terms are sorted and
     * each query is restricted to the codes the previous query returned.
     */
    boolean unrestricted = false;                  // when set, each term is queried independently and results are ranked

    public ReadCodeSearch() {
    }

    /**
     * strSearch must not be null, because trim is called on it straight away. The result is never
     * null; an empty list means nothing matched or the input had no usable term.
     */
    public DataList search(String strSearch) {
        // Trims first, then removes every character that is not a word character, dot or
        // whitespace. Example: " asthma (acute) " becomes "asthma acute".
        String searchString = strSearch.trim().replaceAll("[^\\w\\.\\s]", "");

        if (StringUtils.isBlank(searchString)) {
            return new DataList();
        }

        // Terms are upper-cased here, which is what lets normalizeTerms match and drop the literal
        // OF and NOT.
        DataList words = StringUtils.split(searchString.toUpperCase(), " ");
        int wordCount = words.size();

        // windows *must* have 3+ in a word
        if (Session2.getPlatform().equals("Windows")) {
            // Returns an empty list unless at least one term has three or more characters. For
            // example, "an ox" is rejected, while "an oxygen" passes.
            boolean found3 = false;
            for (int w = 0; w < wordCount; ++w) {
                String word = (String) words.get(w);
                int length = word.length();
                boolean ok = length >= 3;
                if (ok) {
                    found3 = true;
                    break;
                }
            }
            if (!found3) {
                return new DataList();
            }
        }

        // if there's only one search term and it's 5 characters, it could be a specific Read code
        boolean uniqueTerm = wordCount == 1;
        // Measures the whole cleaned string, so only one term of exactly five characters, dots
        // included, takes the direct-lookup path.
        boolean fiveChars = searchString.length() == 5;
        if (uniqueTerm && fiveChars) {
            ReadCode code = ReadCode.getByCode(searchString);

            // The record's code is used only when isValidOrNull reports false. That code must also
            // be in the allowed set, otherwise control falls through to the full search below
            // instead of returning empty.
            if (!ReadCode.isValidOrNull(code)) {
                String readCode = code.getCode();
                ensureAllowedLoaded();
                boolean allowed = allowedCodes == null || allowedCodes.contains(readCode);

                if (allowed) {
                    DataList codes2 = new DataList(1);
                    codes2.add(readCode);
                    return codes2;
                }
            }
        }

        // otherwise, perform a full search
        HashMap codes2 = runQueries(words);
        // runQueries yields a map from each code to its lookup records. Flattening merges them
        // into one frequency-sorted list before the allowed filter runs.
        DataList allFoundCodes = flattenMapValues(codes2);
        return filterAllowed(allFoundCodes);
    }

    /**
     * Keeps the first occurrence of each code, in input order, and only codes the allowed set
     * permits. Returns plain code strings, not records. Example: records with codes A, B, A, where
     * B is not allowed, give [A].
     */
    private DataList filterAllowed(DataList foundCodes) {
        ensureAllowedLoaded();
        HashSet seen = new HashSet();
        int size = foundCodes.size();
        DataList filtered = new DataList(size);

        for (int c = 0; c < size; ++c) {
            AllergyRecord entry = (AllergyRecord) foundCodes.get(c);
            String code = entry.getCode();
            boolean seen2 = seen.contains(code);

            if (!seen2) {
                boolean allowed = allowedCodes == null || allowedCodes.contains(code);

                if (allowed) {
                    filtered.add(code);
                    seen.add(code);
                }
            }
        }
        return filtered;
    }

    /**
     * Builds allowedCodes only when root codes were set and no set exists yet. The set holds each
     * root code plus every descendant reachable through the parent-to-child map. Example: root R
     * with child C and grandchild G gives {R, C, G}.
     */
    private void ensureAllowedLoaded() {
        if (codes != null && allowedCodes == null) {
            HashMap codeMap = buildParentMap(ReadCode.loadHierarchies());
            HashSet codeSet = new HashSet();
            int size = codes.size();

            for (int c = 0; c < size; ++c) {
                ReadCode code = (ReadCode) codes.get(c);
                String readCode = code.getCode();
                codeSet.add(readCode);
                addChildCodes(readCode, codeSet, codeMap);
            }
            allowedCodes = codeSet;
        }
    }

    /**
     * Groups every hierarchy entry by its parent code, so each key maps to the entries whose child
     * codes sit directly under it.
     */
    private HashMap buildParentMap(DataList codes2) {
        ListGrouper grouper = new ParentCodeMapper(this);
        return grouper.groupBy(codes2);
    }

    /**
     * Depth-first walk: adds each direct child of code, then recurses into that child. A code with
     * no entry in codeMap ends the branch.
     */
    private void addChildCodes(String code, HashSet codeSet, HashMap codeMap) {
        DataList codes2 = (DataList) codeMap.get(code);

        if (codes2 != null) {
            int size = codes2.size();

            for (int c = 0; c < size; ++c) {
                CodeHierarchyEntry entry = (CodeHierarchyEntry) codes2.get(c);
                String childCode = entry.getChildCode();
                codeSet.add(childCode);
                addChildCodes(childCode, codeSet, codeMap);
            }
        }
    }

    /**
     * The map's iteration order does not matter, because the merged list is sorted by
     * FREQUENCY_COMPARATOR afterwards.
     */
    private DataList flattenMapValues(HashMap codeMap) {
        DataList allValues = new DataList();
        Collection values = codeMap.values();

        for (Iterator iter = values.iterator(); iter.hasNext();) {
            allValues.addAll((DataList) iter.next());
        }
        allValues.sortBy(AllergyRecord.FREQUENCY_COMPARATOR, true);
        return allValues;
    }

    /**
     * Returns an empty map when normalisation leaves no term, so no query runs.
     */
    private HashMap runQueries(DataList words) {
        words = normalizeTerms(words);

        if (CollectionUtils.isEmpty(words)) {
            return new HashMap();
        }

        if (!unrestricted) {
            // Sorted by TERM_ORDER so restricted mode queries terms in a fixed order. The first
            // query runs without a code list because coded starts empty.
            words.sortBy(StringUtils.TERM_ORDER, true);
        }
        // These lists are shared with every task. foundCodes holds the latest task's records,
        // coded holds the distinct codes among them, and foundCodeMap holds each term's own
        // results.
        DataList foundCodes = new DataList();
        DataList coded = new DataList();
        KeyValueMap foundCodeMap = new KeyValueMap();
        int words2 = words.size();

        // Each task reads coded as the previous task left it, so restricted narrowing depends on
        // the tasks running one after another in this order. Example: with terms ASTHMA then
        // ACUTE, the second query only sees codes the first one returned.
        for (int w = 0; w < words2; ++w) {
            String term = (String) words.get(w);
            TaskRunner2.execute(new SearchQueryTask(this, foundCodes, coded, term, foundCodeMap, w + 1, words2));
        }

        // In unrestricted mode, coded is replaced by the ranked code list from pickResults.
        if (unrestricted) {
            DataList coded2 = pickResults(foundCodeMap, words);
            coded.clear();
            coded.addAll(coded2);
        }
        ReadCode.getCodes(coded);
        // The returned map is built from foundCodes, which holds the last task's records, grouped
        // by code.
        ListGrouper grouper = new CodeKeyMapper(this);
        return grouper.groupBy(foundCodes);
    }

    /**
     * Scores each code by the number of records carrying it across all term lists, adding 999999
     * for each record found under the first term. Example: a code found once under the first term
     * and once under the second scores 1 + 999999 + 1 = 1000001, while one found under two other
     * terms scores 2.
     */
    private DataList pickResults(KeyValueMap foundCodeMap, DataList words) {
        Counter codeCounts = new Counter();
        // words.get(0) is the first term after normalizeTerms, whose order comes from a HashSet
        // and is not sorted in unrestricted mode. It therefore need not be the first word typed.
        String firstWord = (String) words.get(0);
        DataList allKeys = DataList.keysOf(foundCodeMap);
        int keys2 = allKeys.size();
        for (int k = 0; k < keys2; ++k) {
            String key = (String) allKeys.get(k);
            boolean first = key.equals(firstWord);
            DataList codes2 = (DataList) foundCodeMap.get(key);
            int size = codes2.size();
            for (int c = 0; c < size; ++c) {
                AllergyRecord lu = (AllergyRecord) codes2.get(c);
                String code = lu.getCode();
                codeCounts.increment(code);

                // codes matching the first term are ranked first
                if (first) {
                    codeCounts.addCount(code, 999999L);
                }
            }
        }
        return codeCounts.keysByCount();
    }

    /**
     * Builds and runs one LIKE query over READCODELOOKUP for a single term. Returns the matching
     * records ordered by LOOKUP, or null when the query throws.
     */
    public DataList queryReadCodes(String table, DataList onlyTheseCodes) {
        StringBuilder s = new StringBuilder();
        AllergyRecord irc = new AllergyRecord();
        s.append("SELECT ");
        s.append(irc.getColumnNames());
        s.append(" FROM READCODELOOKUP WHERE LOOKUP LIKE '");
        // A leading % is added only when RegionChecks.useLeadingWildcard() is true and the term
        // has at least two characters, so a one-letter term still matches only as a prefix.
        // Example: ASTH gives LIKE '%ASTH%' or LIKE 'ASTH%'.
        boolean percent = RegionChecks.useLeadingWildcard() && table.length() >= 2;

        if (percent) {
            s.append('%');
        }
        s.append(StringUtils.escapeSql(table));
        s.append("%'");

        if (!DataList.isNullOrEmpty(onlyTheseCodes)) {
            // builds 'CODE1','CODE2',... with 5-character codes
            char[] codeList = new char[(onlyTheseCodes.size() * 8) - 1];
            int size = onlyTheseCodes.size();

            // Each code takes eight slots: quote, five characters, quote, comma. The last comma is
            // left out, hence size * 8 - 1. Example: two codes fill 15 characters as
            // 'AAAAA','BBBBB'. Every code needs at least five characters or arraycopy throws, and
            // any characters beyond five are dropped.
            for (int c = 0; c < size; ++c) {
                String code = (String) onlyTheseCodes.get(c);
                int offset = c * 8;
                codeList[offset] = '\'';
                System.arraycopy(code.toCharArray(), 0, codeList, offset + 1, 5);
                codeList[offset + 6] = '\'';
                if (c < size - 1) {
                    codeList[offset + 7] = ',';
                }
            }
            s.append(" AND CODE IN (");
            s.append(codeList);
            s.append(")");
        }
        s.append(" ORDER BY LOOKUP ASC");
        String query = s.toString();
        DataList results = null;
        // Any failure while running the query or mapping rows is logged and leaves results null,
        // so callers must handle null.
        try {
            int dbType = Database.findByEntity(40).getDbType();
            EntityDatabase searchDB = EntityDatabase.getInstance();
            results = DataList.identity(irc.fromRows(searchDB.executeQuery(query, dbType), null));
        } catch (Exception e) {
            DiagnosticLog.logException(e);
        }
        return results;
    }

    /**
     * Trims terms, drops blanks and duplicates, then removes any term that another term starts
     * with. Example: ASTH, ASTHMA, OF, NOT becomes ASTHMA, because ASTH is a prefix of ASTHMA, OF
     * is removed, and NOT goes once two terms remain. A lone NOT is kept.
     */
    private DataList normalizeTerms(DataList raw) {
        HashSet dedupSet = new HashSet(raw.size());
        int size = raw.size();

        for (int i = 0; i < size; ++i) {
            String term = ((String) raw.get(i)).trim();

            if (!StringUtils.isBlank(term)) {
                dedupSet.add(term);
            }
        }
        // Order follows the HashSet, not the order the words were typed.
        DataList terms = new DataList(dedupSet);

        HashSet redundantTerms = new HashSet();
        int termSize = terms.size();

        for (int i = 0; i < termSize; ++i) {
            String term = (String) terms.get(i);
            for (int j = 0; j < termSize; ++j) {
                String term2 = (String) terms.get(j);
                boolean redundant;
                if (i == j) {
                    continue;
                }
                // When term2 is a prefix of term, the shorter term2 is dropped and the longer term
                // is kept.
                if ((redundant = term.startsWith(term2))) {
                    redundantTerms.add(term2);
                }
            }
        }
        terms.removeAll(redundantTerms);
        terms.remove("OF");
        if (terms.size() > 1) {
            terms.remove("NOT");
        }

        return new DataList(terms);
    }

    public void setCodes(DataList codes) {
        this.codes = codes;
    }

    public void setAllowedCodes(HashSet allowedCodes) {
        this.allowedCodes = allowedCodes;
    }

    public HashSet getAllowedCodes() {
        return allowedCodes;
    }

    public boolean isUnrestricted() {
        return unrestricted;
    }

    public void setUnrestricted(boolean unrestricted) {
        this.unrestricted = unrestricted;
    }

}

/**
 * Supplies the grouping key for hierarchy entries, their parent code, for buildParentMap.
 */
class ParentCodeMapper extends ListGrouper {

    final ReadCodeSearch owner;

    ParentCodeMapper(ReadCodeSearch owner) {
        super();
        this.owner = owner;
    }

    public String getParentKey(CodeHierarchyEntry hier) {
        return hier.getParentCode();
    }

    @Override
    public Object groupKey(Object object) {
        CodeHierarchyEntry hier = (CodeHierarchyEntry) object;
        return getParentKey(hier);
    }
}

/**
 * Runs one term's query and updates the lists it shares with runQueries and the other tasks. w and
 * words2 are used only in the timing log line.
 */
class SearchQueryTask implements Runnable {

    final DataList foundCodes;
    final DataList coded;
    final String term;
    final KeyValueMap foundCodeMap;
    final int w;
    final int words2;

    final ReadCodeSearch owner;

    SearchQueryTask(ReadCodeSearch owner, DataList foundCodes, DataList coded, String term, KeyValueMap foundCodeMap, int w, int words2) {
        this.owner = owner;
        this.foundCodes = foundCodes;
        this.coded = coded;
        this.term = term;
        this.foundCodeMap = foundCodeMap;
        this.w = w;
        this.words2 = words2;
    }

    @Override
    public void run() {
        long ms1 = System.currentTimeMillis();
        // Clearing first means foundCodes ends up holding only the most recent term's records.
        foundCodes.clear();
        DataList mustContain = null;

        // Restricted mode passes the previous task's distinct codes, so this query only returns
        // codes that the earlier terms also matched. An empty list adds no IN clause, as happens
        // for the first term.
        if (!owner.unrestricted) {
            mustContain = coded;
        }
        DataList codes = owner.queryReadCodes(term, mustContain);
        // queryReadCodes returns null on failure. Substituting an empty list keeps later steps
        // working, and it also leaves coded empty, so the next restricted query runs without a
        // code list.
        if (codes == null) {
            codes = new DataList();
        }
        foundCodes.addAll(codes);
        foundCodeMap.put(term, codes);
        long duration = System.currentTimeMillis() - ms1;
        DiagnosticLog.logWithHeader("SQL query " + w + " of " + words2 + " duration " + duration + " millis");
        // Rebuilds coded as the distinct codes of this task's records, for the next task to narrow
        // on.
        HashSet dist = new HashSet();
        int codes2 = foundCodes.size();

        for (int r = 0; r < codes2; ++r) {
            AllergyRecord entry = (AllergyRecord) foundCodes.get(r);
            dist.add(entry.getCode());
        }
        coded.clear();
        coded.addAll(dist);
    }

} // ends class SearchQueryTask

/**
 * Supplies the grouping key for lookup records, their code, for the map runQueries returns.
 */
class CodeKeyMapper extends ListGrouper {

    final ReadCodeSearch owner;

    CodeKeyMapper(ReadCodeSearch owner) {
        super();
        this.owner = owner;
    }

    public String getCodeKey(AllergyRecord entry) {
        return entry.getCode();
    }

    @Override
    public Object groupKey(Object object) {
        AllergyRecord hier = (AllergyRecord) object;
        return getCodeKey(hier);
    }
}
