// Stand-in for the AES REST service's transfer objects (another product): the dilution scale of a
// drug; breakpoint values are index pairs into this scale.
package com.melvetor.aes.rs.to;

public class AtbgModalityScaleTO {

	private float[] scale;

	public float[] getScale() {
		return scale;
	}

	public void setScale(float[] scale) {
		this.scale = scale;
	}
}
