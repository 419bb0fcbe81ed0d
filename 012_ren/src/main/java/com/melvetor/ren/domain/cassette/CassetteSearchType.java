/*
 * Defines the ways an assay search can be narrowed and gives each one its SQL condition. fromName
 * finds a constant by its criterion key. getQueryClause returns an "and ..." condition with one
 * placeholder, and getParams supplies the value stored under that same key, so the condition and
 * its value stay aligned.
 */
package com.melvetor.ren.domain.cassette;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;

enum CassetteSearchType {
    IDENTIFIER("identifier") {

        @Override
        public String getQueryClause(final SortedMap<String, String> searchCriteria) {
            // QC isolates match on the part of qcorgcode before the first dash, then a comma and
            // the taxon shortname, e.g. "X-1" with "abc" gives "X, abc"; other isolates match on
            // labId and isolate number, e.g. "L7-42".
            return "and CASE WHEN isolate.is_qc THEN Split_part(taxon_result.qcorgcode, '-', 1) || ', ' || taxon_result.shortname"
                + " ELSE (isolate.labId || '-' || isolate.isolate_number) END = ? ";
        }
    },
    CARD_TYPE("cardType") {

        @Override
        public String getQueryClause(final SortedMap<String, String> searchCriteria) {
            // Prefers the card name that the idkb card table gives for the assay's product code,
            // and falls back to carddef.cardname.
            return "and coalesce((select card_name from idkb.ren_id_carddef as idkbcarddef where assay.id_card_product_id = idkbcarddef.card_code), carddef.cardname) = ? ";
        }
    },
    LOT_NUMBER("lotNumber") {
        @Override
        public String getQueryClause(final SortedMap<String, String> searchCriteria) {
            return "and assay.lot_number = ? ";
        }
    },
    ORGANISM("organism") {

        @Override
        public String getQueryClause(final SortedMap<String, String> searchCriteria) {
            return "and isolate.is_qc = FALSE and taxon_result.shortname = ? ";
        }
    }
    ;

    private final String name;

    private static final Map<String, CassetteSearchType> types;
    static {
        types = new HashMap<String, CassetteSearchType>();
        for (final CassetteSearchType type : values()) {
            types.put(type.name, type);
        }
    }

    private CassetteSearchType(String name) {
        this.name = name;
    }

    public final String getName() {
        return name;
    }

    public static CassetteSearchType fromName(final String name) {
        return types.get(name);
    }

    public abstract String getQueryClause(final SortedMap<String, String> searchCriteria);

    final List<String> getParams(final SortedMap<String, String> searchCriteria) {
    	// A missing key yields a one-element list holding null.
    	return Collections.singletonList(searchCriteria.get(name));
    }
}
