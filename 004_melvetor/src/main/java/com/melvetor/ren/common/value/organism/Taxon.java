/*
 * Declares only getters, so any holder of an organism can be read through the same codes, names
 * and slashline flag.
 */
package com.melvetor.ren.common.value.organism;

/**
 * An organism as both the knowledge base (KBOrganism) and an isolate's result (TaxonResult) hold it.
 */
public interface Taxon {

    String getQCOrgCode();
    boolean isSlashline();
    String getName();
    String getShortName();
    String getAesCode();
    String getMnemo();
}
