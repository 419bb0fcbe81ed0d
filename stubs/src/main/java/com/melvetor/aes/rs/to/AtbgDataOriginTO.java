// Stand-in for the AES REST service's transfer objects (another product): where a breakpoint set
// comes from (the guideline body or a user).
package com.melvetor.aes.rs.to;

public class AtbgDataOriginTO {

	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
