/*
 * Declares access to drugs, with a lookup by mnemo.
 */
package com.melvetor.ren.domain.commonkb;

import com.melvetor.ren.commonkb.KBDrug;
import com.melvetor.ren.domain.GenericDA;

public interface KBDrugDA extends GenericDA<KBDrug, Long> {

	public abstract KBDrug getByMnemo(String mnemo);

}
