/*
 * Computes one break index from the row count and the table count, then shifts it so the second
 * table never starts on a site row.
 */
package com.melvetor.ren.common.valueadapter.drug;

/**
 * Splits the drug rows of a report over side-by-side tables. The first table gets about its share
 * of the rows (rounded up); the rows of one drug's infection sites are never split: the break moves
 * back to the drug's first row, or after its last site row when the drug starts the list.
 */
public class DrugResultLayoutStrategy implements DrugResultLayoutStrategyIF {

    public DrugResultLayoutStrategy() {
    }

    /**
     * @return the index of the first row of the second table (the row count when all rows fit in
     *         the first table)
     */
    public int getBreakPoint(InfectionSiteResultIF[] drugs, int tableCount) {
        int count = drugs == null ? 0 : drugs.length;
        // No rows, or at most one table, keeps every row in the first table.
        if (count == 0 || tableCount <= 1) {
            return count;
        }
        // Ceiling division: 7 rows over 2 tables gives 4.
        int breakPoint = (count + tableCount - 1) / tableCount;
        int back = breakPoint;
        while (back > 0 && back < count && isSiteRow(drugs[back])) {
            back--;
        }
        // Rows 0 (parent), 1 to 5 (sites) and 6 (another drug): moving back from 4 reaches 0, so
        // the forward search returns 6.
        if (back > 0) {
            return back;
        }
        int forward = breakPoint;
        while (forward < count && isSiteRow(drugs[forward])) {
            forward++;
        }
        return forward;
    }

    /** A row that continues the drug above it: one infection site of a drug with several. */
    private static boolean isSiteRow(InfectionSiteResultIF drug) {
        return drug.hasMultiInfectionSites() && drug.getInfectionSite() != null
                && drug.getInfectionSite().trim().length() > 0;
    }
}
