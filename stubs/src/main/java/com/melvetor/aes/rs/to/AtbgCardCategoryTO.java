// Stand-in for the AES REST service's transfer objects (another product): the card category of a
// breakpoint set, sent as its code (GNS, GPS, YSS, STS).
package com.melvetor.aes.rs.to;

public class AtbgCardCategoryTO {

	private String code;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
