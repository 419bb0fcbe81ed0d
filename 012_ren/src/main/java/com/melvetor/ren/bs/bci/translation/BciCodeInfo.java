package com.melvetor.ren.bs.bci.translation;

import com.melvetor.ren.common.enums.bci.SourceTypeEnum;

import java.io.Serializable;

/**
 * The <code>BciCodeInfo</code> is a helper class to keep the related bmx, aix and host code 
 * of an antibiotic together with its source type.
 */
public class BciCodeInfo implements Serializable {

	/** The serial version unique identifier */
	private static final long serialVersionUID = 501L;
	
	/**
	 * All fields are final, so an instance cannot change after construction.
	 */
	private final String bmxCode;
	private final String aixCode;
	private final String hostCode;
	private final SourceTypeEnum sourceType;
	
	private final BciExtendedInfo bciExtendedInfo;
	
	/**
	 * Constructs a <code>BciCodeInfo</code> with the specified bmx, aix and host codes
	 * and the source type.
	 *  
	 * @param bmxCode the bmx code.
	 * @param aixCode the aix code.
	 * @param hostCode the host code.
	 * @param sourceType the source type.
	 */
	public BciCodeInfo (String bmxCode, String aixCode, String hostCode, SourceTypeEnum sourceType) {
		this.bmxCode = bmxCode;
		this.aixCode = aixCode;
		this.hostCode = hostCode;
		this.sourceType = sourceType;
		// The 3- and 4-argument constructors leave the extended info null, and the drug and site
		// getters then throw IllegalStateException.
		this.bciExtendedInfo = null;
	}
	
	/**
	 * Convenience constructor which sets the source type to <code>AES_USER_CUSTOM</code>.
	 *  
	 * @param bmxCode the bmx code.
	 * @param aixCode the aix code.
	 * @param hostCode the host code.
	 */
	public BciCodeInfo (String bmxCode, String aixCode, String hostCode) {
		// Defaults the source type to AES_USER_CUSTOM.
		this(bmxCode, aixCode, hostCode, SourceTypeEnum.AES_USER_CUSTOM);
	}	
	
	/**
	 * Constructs a <code>BciCodeInfo</code> with the specified arguments.
	 * 
	 * @param bmxCode the bmx code
	 * @param aixCode the aix code
	 * @param hostCode the host code
	 * @param drugMnemo the drug mnemo
	 * @param drugName the drug name
	 * @param infectionSiteName the infection site name
	 * @param infectionSiteCode the infection site code
	 * @param sourceType the source type
	 */
	public BciCodeInfo (String bmxCode, String aixCode, String hostCode, String drugMnemo, String drugName, 
			String infectionSiteName, String infectionSiteCode, SourceTypeEnum sourceType) {
		this.bmxCode = bmxCode;
		this.aixCode = aixCode;
		this.hostCode = hostCode;
		this.sourceType = sourceType;
		// Only the 7- and 8-argument constructors set the extended info.
		this.bciExtendedInfo = new BciExtendedInfo(drugMnemo, drugName, infectionSiteName, infectionSiteCode);		
	}	
	
	/**
	 * Constructs a <code>BciCodeInfo</code> with the specified arguments and the source type
	 * <code>AES_USER_CUSTOM</code>.
	 * @param bmxCode the bmx code
	 * @param aixCode the aix code
	 * @param hostCode the host code
	 * @param drugMnemo the drug mnemo
	 * @param drugName the drug name
	 * @param infectionSiteName the infection site name
	 * @param infectionSiteCode the infection site code
	 */
	public BciCodeInfo (String bmxCode, String aixCode, String hostCode, String drugMnemo, String drugName, 
			String infectionSiteName, String infectionSiteCode) {

		this(bmxCode, aixCode, hostCode, drugMnemo, drugName, infectionSiteName, infectionSiteCode, SourceTypeEnum.AES_USER_CUSTOM);
	}	
	
	public String getAixCode() {
		return aixCode;
	}
	
	public String getBmxCode() {
		return bmxCode;
	}
	
	public String getHostCode() {
		return hostCode;
	}
	
	public SourceTypeEnum getSourceType() {
		return sourceType;
	}
	
	public String getDrugMnemo() {
		
		// Throws for instances built without drug and site details instead of returning null.
		if (this.bciExtendedInfo == null) {
			throw new IllegalStateException("The drug mnemo has not been initialized.");
		}	
		
		return bciExtendedInfo.getDrugMnemo();
	}
	
	public String getDrugName() {
		if (this.bciExtendedInfo == null) {
			throw new IllegalStateException("The drug name has not been initialized.");
		}		
		
		return bciExtendedInfo.getDrugName();
	}	

	public String getInfectionSiteName() {
		if (this.bciExtendedInfo == null) {
			throw new IllegalStateException("The infection site name has not been initialized.");
		}
		
		return bciExtendedInfo.getInfectionSiteName();
	}	

	public String getInfectionSiteCode() {
		if (this.bciExtendedInfo == null) {
			throw new IllegalStateException("The infection site code has not been initialized.");
		}		
		
		return bciExtendedInfo.getInfectionSiteCode();
	}	
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj) { 
			return true; 
		}
		
		// Compares exact classes, so an instance of a subclass never equals a plain BciCodeInfo.
		if ((obj == null) || (obj.getClass() != this.getClass())) {
			return false;
		}
		
		BciCodeInfo bcci = (BciCodeInfo) obj; 
		
		// Equality uses only the bmx and aix codes; the host code, source type and extended info
		// are ignored. Two nulls count as equal.
		return ((bmxCode == bcci.getBmxCode()) 
				|| (bmxCode != null && bmxCode.equals(bcci.getBmxCode())))
				&& ((aixCode == bcci.getAixCode()) 
				|| (aixCode != null && aixCode.equals(bcci.getAixCode())));
	}
	
	@Override
	public int hashCode() {
		int hash = 7;
		
		// Uses the same two fields as equals to keep the hash contract. A null field contributes
		// 0, so two null codes hash to 6727 (31 * (31 * 7)).
		hash = 31 * hash + (null == bmxCode ? 0 : bmxCode.hashCode());
		hash = 31 * hash + (null == aixCode ? 0 : aixCode.hashCode());
		
		return hash;
	}

	/**
	 * Holds the drug and site details. It is a non-static inner class, so each instance refers to
	 * its enclosing BciCodeInfo.
	 */
	class BciExtendedInfo implements Serializable {
		private final String drugMnemo;
		private final String drugName;
		private final String infectionSiteName;
		private final String infectionSiteCode;
		
		BciExtendedInfo(String drugMnemo, String drugName, 
				String infectionSiteName, String infectionSiteCode) {
			this.drugMnemo = drugMnemo;
			this.drugName = drugName;
			this.infectionSiteName = infectionSiteName;
			this.infectionSiteCode = infectionSiteCode;
		}
		
		String getDrugMnemo() {
			return drugMnemo;
		}
		
		String getDrugName() {
			return drugName;
		}
		
		String getInfectionSiteName() {
			return infectionSiteName;
		}
		
		String getInfectionSiteCode() {
			return infectionSiteCode;
		}			
	}
}
