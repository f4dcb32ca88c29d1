package app.clinical;

/**
 * For performing searches on drugs.
 */
public class DrugSearch {

    /**
     * Performs a drug search against MultilexDrug rows.
     * The returned drugs must attempt to fulfil all of the terms in
     * the search. The FullName attribute of a drug is used for this
     * and partial matches are allowed.
     *
     * @param searchText a string which can be interpreted most usefully as a series of search terms
     * rather than as a single term.
     * @return the set of all drug records which match the search, or an empty list if nothing matches.
     */
    public static DataList searchDrugs(String searchText) {
        // by default don't only look for generic drugs
        return searchDrugs(searchText, false);
    }

    /**
     * Refer to the main {@link #searchDrugs(String)} method for details. Extends {@link #searchDrugs(String)}
     * by allowing for an explicit setting to decide if non-generic data is also included.
     *
     * @param searchText  the string to search for drug names for
     * @param genericOnly true if only generic products are to be returned from the search results
     * @return the set of all drug records which match the search, or an empty list if nothing matches.
     */
    public static DataList searchDrugs(String searchText, boolean genericOnly) {
        return searchDrugs(searchText, genericOnly, RegionChecks.isContainsSearchDefault());  // contains or starts-with
    }

    /**
     * Refer to the main {@link #searchDrugs(String)} method for details. Extends {@link #searchDrugs(String)}
     * by allowing for an explicit setting to decide if non-generic data is also included and allowing
     * the search to be a "contains" search (where the text appears anywhere in the drug name) instead
     * of a "starts with" search (where the text must be at the beginning of the name).
     *
     * @param searchText the string to search for drug names for
     * @param genericOnly true if only generic products are to be returned from the search results
     * @param like either true for a "contains" search or false for a "starts with" search
     * @return the set of all drug records which match the search, or an empty list if nothing matches.
     */
    public static DataList searchDrugs(String searchText, boolean genericOnly, boolean like) {
        // Blank text returns an empty list without touching the database.
        if (StringUtils.isBlank(searchText)) {
            return new DataList();
        }

        return queryDrugs(searchText, genericOnly, like);
    }

    public static DataList searchPreferredDrugs(String searchText, boolean genericOnly) {
        DataList all = searchDrugs(searchText, genericOnly);

        // Preferred ids come from preference list 27 and are compared with the drug id written as
        // a decimal string.
        DelimitedSet preferredIds = Session2.getPreferenceList(27L).getIds();

        DataList preferred = new DataList();
        DataList others = new DataList();
        int total = all.size();
        for (int i = 0; i < total; i++) {
            MultilexDrug drug = (MultilexDrug) all.get(i);

            if (preferredIds.contains(Long.toString(drug.getId()))) {
                preferred.add(drug);
            } else {
                others.add(drug);
            }
        }

        preferred.sortBy(MultilexDrug.PACK_ORDER);
        others.sortBy(MultilexDrug.PACK_ORDER);

        // The preferred list itself becomes the result, with the other drugs appended after it.
        // Each part keeps its own PACK_ORDER sort.
        DataList result = preferred;
        result.addAll(others);
        
        return result;
    }
    
    private static DataList queryDrugs(final String searchText, final boolean genericOnly, final boolean like) {
        final long time = System.currentTimeMillis();
        Log.info("Starting search");
        // Runs of spaces collapse to one before splitting, so "amox   500" gives the two terms
        // "amox" and "500".
        final String split = StringUtils.collapseRepeated(searchText, " ");
        final DataList query = StringUtils.split(split.trim(), " ");
        if (query.size() < 1) {
            return new DataList();
        }
        try {
            // Only the first term goes into the SQL; later terms are applied in memory by
            // filterByName. For "amox 500 caps" the query matches "amox", then "500" and "caps"
            // narrow the rows.
            final String firstSearch = (String) query.get(0);
            final MultilexDrug firstItem = new MultilexDrug();
            // not SELECT *
            final String columns = firstItem.getColumnNames();
            // The term is escaped before being concatenated into the LIKE literal.
            final String param = StringUtils.escapeSql(firstSearch);
            final StringBuilder sql = new StringBuilder();
            sql.append(" SELECT ");
            sql.append(columns);
            sql.append(" FROM MultilexDrug mld1");

            // A contains search puts a wildcard on both sides; otherwise the name must start with
            // the term. Only the first term follows this, since later terms are always contains
            // matches.
            if (like) {
                sql.append(" WHERE mld1.FullName LIKE '%");
            } else {
                sql.append(" WHERE mld1.FullName LIKE '");
            }
            sql.append(param);
            sql.append("%'");

            if (RegionChecks.isDrugFilterEnabled()) {
                sql.append(" AND mld1.PackId = 0");
                sql.append(" AND mld1.ProductStatus = ");
                if (RegionChecks.usesMultilex()) {
                    sql.append(1);
                } else if (Session2.isChinaEnvironment()) {
                    sql.append(4);
                    sql.append(" AND mld1.productType in (");
                    sql.append(20001);
                    sql.append(", ");
                    sql.append(20002);
                    sql.append(")");

                } else {
                    Log.debug("Searching for drugs in an environment which doesn't use Multilex and is not China.");
                    sql.append(1);
                }

                // Keeps a row only if no row with the same FullName has a lower PickListOrder. One
                // row per name survives, unless several rows share the lowest order.
                sql.append(" AND NOT EXISTS (");
                sql.append(" SELECT 1 FROM MultilexDrug mld2");
                sql.append(" WHERE mld1.FullName = mld2.FullName");
                sql.append(" AND mld1.PickListOrder > mld2.PickListOrder");
                sql.append(" LIMIT 1");
                sql.append(")");
            }


            if (genericOnly) {
                sql.append(" AND Generic = 1");
            }

            // hit the database
            final String builtSql = sql.toString();
            // The query runs against the database that holds entity type 8.
            final int dbType = Database.findByEntity(8).getDbType();
            RecordReader rr = EntityDatabase.getInstance().executeQuery(builtSql, dbType);
            long duration = System.currentTimeMillis() - time;
            // The logged duration covers parsing and running the SQL, not loading or filtering the
            // rows.
            Log.info("Finished search SQL, duration = " + duration + "ms");

            final DataList entities = firstItem.readEntities(rr, null);
            DataList results = DataList.identity(entities);
            for (int i = 1; i < query.size(); i++) {
                results = filterByName(results, (String) query.get(i));
            }
            results.sortBy(MultilexDrug.PACK_ORDER);

            return results;

        } catch (final Exception ex) {
            // Any failure is logged and reported as an empty list, the same as no matches.
            Log.error(ex);
            return new DataList();
        }
    }

    /**
     * Searching for drugs allows searching for multiple search terms and works against the FullName of
     * the drug.
     *
     * @param searchTerms the results from a database query which match the first search term
     * @param search another search term which is to be used to filter the provided data
     * @return the drugs with the search term in their names
     */
    private static DataList filterByName(DataList searchTerms, String search) {
        // Keeps drugs whose FullName contains the term. It is called once per extra term, so every
        // term must match.
        DataList filtered = new DataList();
        for (int i = 0; i < searchTerms.size(); i++) {
            MultilexDrug dr = (MultilexDrug) searchTerms.get(i);
            if (StringUtils.containsText(dr.getFullName(), search)) {
                filtered.add(dr);
            }
        }
        return filtered;
    }
}
