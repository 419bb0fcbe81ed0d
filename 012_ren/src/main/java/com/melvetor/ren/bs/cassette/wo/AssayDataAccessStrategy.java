/*
 * Looks up an assay by its string ID.
 */
package com.melvetor.ren.bs.cassette.wo;

import com.melvetor.ren.domain.assay.Assay;

public interface AssayDataAccessStrategy
{
    Assay retrieveAssay(String assayId); 
}
