// Stand-in for the AES REST service's transfer objects (another product): one interpretive range of
// a breakpoint set, as the interval (scale[low], scale[high]] of indexes into the modality scale.
package com.melvetor.aes.rs.to;

public class AtbgBreakpointValueTO {

	private int lowDistributionValue;

	private int highDistributionValue;

	public int getLowDistributionValue() {
		return lowDistributionValue;
	}

	public void setLowDistributionValue(int lowDistributionValue) {
		this.lowDistributionValue = lowDistributionValue;
	}

	public int getHighDistributionValue() {
		return highDistributionValue;
	}

	public void setHighDistributionValue(int highDistributionValue) {
		this.highDistributionValue = highDistributionValue;
	}
}
