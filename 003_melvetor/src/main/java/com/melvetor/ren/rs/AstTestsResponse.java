/*
 * Serializable response holding the drug rows of one card view and the legend of the marks used in
 * them. It is filled through setters; both lists stay null until set and are kept as given.
 */
package com.melvetor.ren.rs;

import com.melvetor.ren.rs.to.DrugResultTO;

import java.io.Serializable;
import java.util.List;

/**
 * The AST results of one card view of an isolate (card one, card two or their summary): the
 * drug rows and the legend of the marks used in them.
 */
public class AstTestsResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<String> legend;

	private List<DrugResultTO> drugs;

	public List<String> getLegend() {
		return legend;
	}

	public void setLegend(List<String> legend) {
		this.legend = legend;
	}

	public List<DrugResultTO> getDrugs() {
		return drugs;
	}

	public void setDrugs(List<DrugResultTO> drugs) {
		this.drugs = drugs;
	}
}
