package com.melvetor.ren.bs.externalization.importexport.index;

import com.melvetor.ren.bo.externalization.index.TimestampedIndex;

/**
 * Timestamped index for one export: the export file name plus the entries that were exported.
 */
public interface ExportIndex extends TimestampedIndex {

    /**
     * Retrieves export file name
     * @return export file name
     */
    String getExportFileName();
    
    /**
     * Retrieves list of exported entries to transaction
     * @return list of exported entries associated to export table of contents
     */
    ExportIndexEntry[] getExportedEntries();

}
