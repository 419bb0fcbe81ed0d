/*
 * Wraps a list of KBDrug that starts empty and has no setter. Callers change it through the live
 * list that getDrugs returns.
 */
package com.melvetor.ren.domain.configuration;

import com.melvetor.ren.commonkb.KBDrug;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DrugList implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<KBDrug> drugs = new ArrayList<>();

	public List<KBDrug> getDrugs() {
		return drugs;
	}
}
