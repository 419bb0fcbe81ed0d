package com.melvetor.ren.bs.externalization.importexport.index;

import com.melvetor.common.archive.bs.ArchiveReference;
import com.melvetor.ren.bo.externalization.index.TimestampedIndexEntry;

/**
 * Points at one archived entity and its dependents. Dependents are kept in two lists: plain
 * dependent references, and dependents created in the same transaction that must be exported
 * alongside the entity.
 */
public interface ExportIndexEntry extends TimestampedIndexEntry {

    /**
     * Retrieves bo core entity id to archive reference
     * @return archive reference to bo core entity id
     */
    ArchiveReference getValue();

    /**
     * Retrieves dependent values to archive reference
     * @return list of archive reference to dependent bo core entity id
     */
    ArchiveReference[] getDependentValues();

    /**
     * Adds dependent value to planned dependent values list
     * @param dependentValue
     */
    void addDependentValue(ArchiveReference dependentValue);

    /**
     * Retrieves new transaction dependent values (include in context ID)
     * Ex: when we export isolate, new lab organism, new international organism, genotype values,
     * new genotype must be exported because there are created from this import blundle
     * 
     * @return list of new transaction archive reference to dependent bo core entity id
     */
    ArchiveReference[] getNewTransactionDependentValues();

    /**
     * Adds new transaction dependent value to planned new transaction dependent values list
     * @param newTransactionDependentValue new transaction dependent value 
     */
    void addNewTransactionDependentValue(ArchiveReference newTransactionDependentValue);

}
