// Stand-in for the AES REST service's transfer objects (another product): the MIC guideline of a
// parameter set; its id selects the guideline's breakpoint sets.
package com.melvetor.aes.rs.to;

public class AtbgGuidelineTO {

	private String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
