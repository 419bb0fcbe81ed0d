/*
 * Mutable holder for one assay search hit, filled field by field by ArraySearchRowMapper; nothing
 * is checked, so a field holds null when its column was SQL NULL.
 */
package com.melvetor.ren.domain.cassette;

class AssaySearchRow {

    /**
     * Each field keeps the column text exactly as read, with no trimming or conversion.
     */
    private String lotNumber;
    private String cardType;
    private String shortname;
    private String identifier;

    public String getLotNumber() {
        return lotNumber;
    }

    public void setLotNumber(final String lotNumber) {
        this.lotNumber = lotNumber;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(final String cardType) {
        this.cardType = cardType;
    }

    public String getShortname() {
        return shortname;
    }

    public void setShortname(final String shortname) {
        this.shortname = shortname;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(final String identifier) {
        this.identifier = identifier;
    }

}
