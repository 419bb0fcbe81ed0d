/*
 * Translates a string by looking up its lowercased form in a private copy of the given map.
 */
package com.melvetor.ren.bs.bci.wo;

import java.util.HashMap;
import java.util.Map;

public class FieldTranslatorWOLower implements FieldTranslatorLower
{
    private final Map<String,String> inToOutHashMap;

    public FieldTranslatorWOLower(Map<String,String> translations)
    {
        super();
        this.inToOutHashMap = new HashMap<String,String>(translations);
    }


    public String translate(String fieldValue)
    {
        // Map keys must be lowercase to match, and a null argument throws NullPointerException
        // here.
        String value = inToOutHashMap.get(fieldValue.toLowerCase());
        // Blank mappings keep the original, case-preserved input.
        if (null == value || value.trim().length() == 0)
        {
            value = fieldValue;
        }
        return value;
    }

}
