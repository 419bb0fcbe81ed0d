/*
 * Holds the settings for an export: organism, lot and date filters, which results and card kinds
 * to include, and the output file's delimiter, qualifier and charset. Most members plainly store
 * or return one setting. The defaults are a comma delimiter, a double-quote qualifier and the
 * charset name "UTF8". toString writes a line-per-setting summary whose content depends on the QC
 * flag. isExportAny reports whether either infection-site set has entries.
 */
package com.melvetor.ren.common.value.inactiveexport;

import com.melvetor.ren.common.value.aes.InfectionSiteEnum;
import com.melvetor.ren.common.value.isolate.OrganismInfo;

import java.io.File;
import java.io.Serializable;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class InactiveExportOptionsVO implements Serializable {

	private static final long serialVersionUID = 1L;

    /** The default export delimeter.*/
	private static final char DEFAULT_DELIMETER    = ',';
    /** The default export qualifier.*/
	private static final char DEFAULT_QUALIFIER    = '"';
    /** The export character reader name.*/
	private static final String DEFAULT_CHARSET_NAME = "UTF8"; //$NON-NLS-1$

    private OrganismInfo[] organisms;
    private String lotNumber;
    private Date startDate;
    private Date endDate;
    private boolean exportMIC;
    
    /**
     * Both sets start empty. The setters replace the set by reference, and the getters return the
     * stored set itself, so changes a caller makes through them change these options. isExportAny
     * and toString dereference both sets, so neither may be set to null.
     */
    private Set<InfectionSiteEnum> selectedInfectionSitesInstrumentInterps = new HashSet<InfectionSiteEnum>();
    private Set<InfectionSiteEnum> selectedInfectionSitesExpertizationInterps = new HashSet<InfectionSiteEnum>();
    
    private boolean exportPhenotype;
    private boolean exportCardDetail;
    private boolean exportOnlyID;
    private boolean exportOnlyAST;
    private boolean archived;
    private boolean exportQC;
    private boolean includeExportOptions;
    
    /**
     * Apart from its accessors, the only code here that reads this flag is the toString summary.
     */
    private boolean count;

	
	public boolean isCount() {
		return count;
	}

	public void setCount(boolean count) {
		this.count = count;
	}

	/**
	 * A null file prints as "null" in toString.
	 */
	private File file;

    /** The export character delimeter.*/
    private char delimeter = DEFAULT_DELIMETER;

    /** The export character qualifier.*/
    private char qualifier = DEFAULT_QUALIFIER;

    /** The export character reader name.*/
    private String charSetName = DEFAULT_CHARSET_NAME;

    /**
     * Returns the string representation of the export options.
     * @return the string representation of the export options.
     */
    @Override
	public String toString() {
    	// The first six lines are always written. With QC on, only the identification and
    	// susceptibility card flags follow. With QC off, the MIC flag is written, then one line
    	// per selected site in each set, then the phenotype and card-detail flags. For example, QC
    	// off with one instrument site and no expertized sites adds four lines after the common
    	// six. Set iteration order is whatever the HashSet gives.
    	StringBuffer buffer = new StringBuffer();
        buffer.append("file       = " + file +               '\n'); //$NON-NLS-1$
        buffer.append("lotNumber  = " + lotNumber +          '\n'); //$NON-NLS-1$
        buffer.append("startDate  = " + startDate +          '\n'); //$NON-NLS-1$
        buffer.append("endDate    = " + endDate +            '\n'); //$NON-NLS-1$
        buffer.append("export QC  = " + exportQC +           '\n'); //$NON-NLS-1$
        buffer.append("count  = " + count +           '\n'); //$NON-NLS-1$
        
        if (exportQC) {
        	buffer.append("export identification cards = " + exportOnlyID +      '\n'); //$NON-NLS-1$
        	buffer.append("export susceptibility cards = " + exportOnlyAST +     '\n'); //$NON-NLS-1$
        }
        else {
            buffer.append("export mic            = " + exportMIC +          '\n'); //$NON-NLS-1$
            
            // A site in both sets appears twice, once per interpretation kind.
            for (InfectionSiteEnum site : selectedInfectionSitesInstrumentInterps) {
                buffer.append("export " + site.getName() + " Inst Interp" +          '\n'); //$NON-NLS-1$                	
            }

            for (InfectionSiteEnum site : selectedInfectionSitesExpertizationInterps) {
            	buffer.append("export " + site.getName() + " Expertized Interp" +          '\n'); //$NON-NLS-1$
            }

            buffer.append("export phenotype      = " + exportPhenotype +    '\n'); //$NON-NLS-1$
            buffer.append("export card detail    = " + exportCardDetail +   '\n'); //$NON-NLS-1$
        }
    	
    	return buffer.toString();
    }

    /**
     * Builds a parallel array of organism codes in the same order as getOrganisms. No organisms
     * gives a zero-length array.
     */
    public String[] getOrganismCodes()
    {
    	OrganismInfo[] info = getOrganisms();
    	String[] codes = new String[info.length];
    	for (int i=0;i<info.length;i++)
    	{
    		codes[i] = info[i].getOrgCode();
    	}
    	return codes;
    }

    public OrganismInfo[] getOrganisms() {
	    // Never returns null: an unset organism array yields a new empty array, while a set array
	    // is returned itself.
	    if (organisms != null)
    		return organisms;
    	return new OrganismInfo[0];
    }
    
    public String getLotNumber() {
	    return lotNumber;
    }

    public Date getStartDate() {
    	return startDate;
    }

    public Date getEndDate() {
    	return endDate;
    }

    public boolean isExportMIC() {
	    return exportMIC;
    }
    /**
     * True when at least one infection site is selected for either kind of interpretation. The
     * MIC, phenotype and card-detail flags play no part in the result.
     */
    public boolean isExportAny() {
    	return !selectedInfectionSitesInstrumentInterps.isEmpty() ||
    		   !selectedInfectionSitesExpertizationInterps.isEmpty();
    }

    public boolean isExportPhenotype() {
	    return exportPhenotype;
    }

    public boolean isExportCardDetail() {
	    return exportCardDetail;
    }

    public boolean isExportOnlyID() {
	    return exportOnlyID;
    }

    public boolean isExportOnlyAST() {
	    return exportOnlyAST;
    }

    public String getCharSetName() {
    	return charSetName;
    }

    public void setCharSetName(String charSetName) {
    	this.charSetName = charSetName;
    }

    public char getDelimeter() {
    	return delimeter;
    }

    public void setDelimeter(char delimeter) {
    	this.delimeter = delimeter;
    }

    public File getFile() {
    	return file;
    }

    public void setFile(File file) {
    	this.file = file;
    }

    public char getQualifier() {
    	return qualifier;
    }

    public void setQualifier(char qualifier) {
    	this.qualifier = qualifier;
    }
    

    public boolean isExportQC() {
    	return exportQC;
    }
    

    public void setExportQC(boolean qc) {
    	exportQC = qc;
    }

    public void setOrganisms (OrganismInfo[] organisms)
    {
        this.organisms = organisms;
    }
    
    public void setLotNumber (String lotNumber)
    {
        this.lotNumber = lotNumber;
    }
    
    public void setExportCardDetail (boolean cardDetailSelected)
    {
        this.exportCardDetail = cardDetailSelected;
    }
 
    
    public void setEndDate (Date endDate)
    {
        this.endDate = endDate;
    }
   
    public void setExportOnlyID (boolean idOnlySelected)
    {
        this.exportOnlyID = idOnlySelected;
    }


    public void setExportMIC (boolean micSelected)
    {
        this.exportMIC = micSelected;
    }
    
    public void setExportPhenotype (boolean phenotypeSelected)
    {
        this.exportPhenotype = phenotypeSelected;
    }
    
    public void setStartDate (Date startDate)
    {
        this.startDate = startDate;
    }

    public void setExportOnlyAST (boolean idOnly)
    {
        this.exportOnlyAST = idOnly;
    }

	public boolean isIncludeExportOptions() {
		return includeExportOptions;
	}

	/**
	 * Stores the flag that isIncludeExportOptions returns.
	 */
	public void setIncludeExportOptions(boolean includeSearchOptions) {
		this.includeExportOptions = includeSearchOptions;
	}

	/**
	 * Uses the get prefix rather than is, so bean-style lookups see this flag as a plain getter.
	 */
	public boolean getArchived() {
		return archived;
	}

	public void setArchived(boolean archived) {
		this.archived = archived;
	}

	public Set<InfectionSiteEnum> getSelectedInfectionSitesExpertizationInterps() {
		return selectedInfectionSitesExpertizationInterps;
	}

	public void setSelectedInfectionSitesExpertizationInterps(
			Set<InfectionSiteEnum> selectedInfectionSitesExpertizationInterps) {
		this.selectedInfectionSitesExpertizationInterps = selectedInfectionSitesExpertizationInterps;
	}

	public Set<InfectionSiteEnum> getSelectedInfectionSitesInstrumentInterps() {
		return selectedInfectionSitesInstrumentInterps;
	}

	public void setSelectedInfectionSitesInstrumentInterps(
			Set<InfectionSiteEnum> selectedInfectionSitesInstrumentInterps) {
		this.selectedInfectionSitesInstrumentInterps = selectedInfectionSitesInstrumentInterps;
	}
	
	
}
