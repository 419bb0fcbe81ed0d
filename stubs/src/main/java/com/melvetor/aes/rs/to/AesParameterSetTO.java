// Stand-in for the AES REST service's transfer objects (another product): a parameter set as the
// service sends it in JSON; filled by Jackson through the setters.
package com.melvetor.aes.rs.to;

public class AesParameterSetTO {

	private String name;

	private String description;

	private boolean predefined;

	private boolean active;

	private AesParameterSetTO basedOnParamSet;

	/** JSON property "mICGuideline": the MIC guideline whose breakpoint sets this parameter set uses. */
	private AtbgGuidelineTO mICGuideline;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public boolean isPredefined() {
		return predefined;
	}

	public void setPredefined(boolean predefined) {
		this.predefined = predefined;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public AesParameterSetTO getBasedOnParamSet() {
		return basedOnParamSet;
	}

	public void setBasedOnParamSet(AesParameterSetTO basedOnParamSet) {
		this.basedOnParamSet = basedOnParamSet;
	}

	public AtbgGuidelineTO getmICGuideline() {
		return mICGuideline;
	}

	public void setmICGuideline(AtbgGuidelineTO mICGuideline) {
		this.mICGuideline = mICGuideline;
	}
}
