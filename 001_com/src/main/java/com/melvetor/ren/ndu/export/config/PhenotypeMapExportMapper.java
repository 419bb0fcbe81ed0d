/*
 * Copies the phenotype map of a GeneralConfigTBO into a ConfigGeneralTo as a plain map from each
 * phenotype's integer key to its boolean value. The property names and converter are not used:
 * source and target are cast directly.
 */
package com.melvetor.ren.ndu.export.config;

import com.melvetor.ren.bo.config.GeneralConfigTBO;
import com.melvetor.ren.bo.config.RenBooleanBO;
import com.melvetor.ren.ndu.to.config.ConfigGeneralTo;

import fr.melvetor.combo.phenotype.PhenotypeTBO;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.ralrera.BeanConverter;
import org.ralrera.BeanMappingException;
import org.ralrera.MappingContext;
import org.ralrera.PropertyMapper;

/**
 * Map les donnee de COMBO et ren.
 */
public class PhenotypeMapExportMapper implements PropertyMapper {

    /**
     * @see org.ralrera.PropertyMapper#mapProperty(java.lang.Object,
     *      java.lang.String, java.lang.Object, java.lang.String,
     *      org.ralrera.MappingContext,
     *      org.ralrera.BeanConverter)
     */
    @Override
    public void mapProperty(Object srcObject, String srcProperty,
        Object targetObject, String targetProperty, MappingContext context,
        BeanConverter converter) throws BeanMappingException {

        // Recuperation des object To
        ConfigGeneralTo configTo = (ConfigGeneralTo) targetObject;
        // A new map is built on each call, so the target never holds the source's TBO-keyed map.
        Map<Integer, Boolean> toMap = new HashMap<Integer, Boolean>();
        // Recuperation des objects
        GeneralConfigTBO generalConfigTbo = (GeneralConfigTBO) srcObject;
        Map<PhenotypeTBO, RenBooleanBO> tboMap =
            generalConfigTbo.getPhenotypeList();

        // If two phenotypes share the same getKey() value, they end up as one entry, and the one
        // visited last wins.
        Iterator<PhenotypeTBO> keyIterator = tboMap.keySet().iterator();
        while (keyIterator.hasNext()) {
            PhenotypeTBO mapKey = keyIterator.next();
            RenBooleanBO tboValue = tboMap.get(mapKey);
            toMap.put(mapKey.getKey(), tboValue.getValue());
        }

        // The map is set only after the loop ends, so the target receives the whole map at once.
        configTo.setPhenotypeMap(toMap);
    }

}
