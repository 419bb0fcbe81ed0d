package com.melvetor.ren.bioart.condition;

import com.melvetor.ren.aes.RenAesParameterSet;
import com.melvetor.ren.bioart.BioARTBSLookup;
import com.melvetor.ren.domain.isolate.Isolate;
import com.melvetor.ren.offload.utilities.DOMUtil;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;

/**
 * A condition that specifies a parameter set to check for the condition.
 * 
 */
public class AesParameterSetCondition extends BioARTCondition {

    /** Element representing the parameter set tag: {@value} */
    public static final String PARSET_ELEMENT = "parameter_set";

    /**
     * fromXml appends to whatever list is current, including one handed in through the constructor
     * or setKeys.
     */
    protected List<String> keys = new ArrayList<String>();

    /**
     * Default constructor.
     */
    public AesParameterSetCondition() {
    }

    /**
     * Constructor for an {@code AesParameterSetCondition}.
     * 
     * @param keys the aes parameter set keys.
     */
    public AesParameterSetCondition(final List<String> keys) {
        this(keys, 0);
    }

    /**
     * Constructor for an {@code AesParameterSetCondition}.
     * 
     * @param keys a List of aes parameter set keys.
     * @param id the id of the condition.
     */
    public AesParameterSetCondition(final List<String> keys, final long id) {
        super(id);
        this.keys = keys;
    }

    /**
     * This method returns true if the key of the root active aes parameter set is one of the keys of this condition.
     * 
     * {@inheritDoc}
     */
    @Override
    public boolean isMet(final Isolate isolate, final BioARTBSLookup bioARTBSLookup) {
        boolean ismet = false;
        // The isolate is not consulted. The result depends only on the lookup's root active
        // parameter set, resolved from its name to a key.
        RenAesParameterSet rootActivePS = bioARTBSLookup.getRootActiveAesParameterSet();
        String name = rootActivePS.getName();
        String key = bioARTBSLookup.getAesBS().getAesParameterSetKey(name);
        // A null key never matches, because no listed key equals null.
        ismet = isMetForInList(key);

        return ismet;
    }

    /**
     * Check if the specified {@code isolateParSetKey} is contained in the internal {@link List} of the aes parameter sets.
     * 
     * @param isolateParSetKey the parameter set key to check.
     * @return true if the {@code isolateParSetKey} is contained in the internal list, false otherwise.
     */
    private boolean isMetForInList(final String isolateParSetKey) {

        // Linear scan in list order. Duplicate keys are harmless.
        for (String key : keys) {
            if (key.equals(isolateParSetKey)) {
                return true;
            }
        }

        return false;

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void toXml(final Element conditionElement, final Document elementCreator) {
        if (keys != null) {
            for (String key : keys) {
                // One parameter_set element per key, in list order.
                Element orgElement = DOMUtil.createElementWithValue(elementCreator, PARSET_ELEMENT, key);
                conditionElement.appendChild(orgElement);
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void fromXml(final Attributes attribs, final StringBuffer charBuffer, final String uri, final String localName, final String name) {
        // The text of every element becomes a key, whatever the element name; the text is not
        // trimmed.
        keys.add(charBuffer.toString());
    }

    /**
     * Get the keys of the list of aes parameter sets.
     * 
     * @return a {@link List} of {@link String} containing the load of this condition.
     */
    public List<String> getKeys() {
        return keys;
    }

    /**
     * Set the list of aes parameter sets that will be used in the evaluation.
     * 
     * @param keys a {@link List} of aes parameter sets.
     */
    public void setKeys(final List<String> keys) {
        this.keys = keys;
    }

}
