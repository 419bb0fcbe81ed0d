/*
 * Declares access to drug families, with a lookup by numeric id.
 */
package com.melvetor.ren.domain.commonkb;

import com.melvetor.ren.commonkb.KBDrugFamily;
import com.melvetor.ren.domain.GenericDA;

public interface KBDrugFamilyDA extends GenericDA<KBDrugFamily, Long> {

	public KBDrugFamily getByKey(int i);
}
