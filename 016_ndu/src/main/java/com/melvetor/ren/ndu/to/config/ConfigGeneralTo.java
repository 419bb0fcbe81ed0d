/*
 * Serializable carrier for a map from an integer phenotype key to an enabled flag, whose string
 * form reports only the map's size rather than its entries.
 */
package com.melvetor.ren.ndu.to.config;

import java.io.Serializable;
import java.util.Map;

public class ConfigGeneralTo implements Serializable{
	
	/**	The class serial version id	*/
	private static final long		serialVersionUID	= 287252550635858837L;
	
    /**
     * PhenotypeBoid -> boolean(enabled)
     */
    private Map<Integer, Boolean> phenotypeMap;

    @SuppressWarnings("unused")
    public Map<Integer, Boolean> getPhenotypeMap() {
        return phenotypeMap;
    }

    @SuppressWarnings("unused")
    public void setPhenotypeMap(Map<Integer, Boolean> phenotypeMap) {
        this.phenotypeMap = phenotypeMap;
    }

    @Override
    public String toString() {

        StringBuilder buf = new StringBuilder();

        buf.append("config to:\n");
        // setPhenotypeMap must have been called with a non-null map before toString, because the
        // size is read directly from the field.
        buf.append("phenotype map length:").append(phenotypeMap.size()).append("\n");

        return buf.toString();

    }
}
