// Stand-in for the maker's common library (com.melvetor.common): the result of one well of an identification card.
package com.melvetor.common.value;

import com.melvetor.common.util.AbstractEnum;

/**
 * The reaction is the product's well-result enum; the getters give it back as the type the
 * caller asks for.
 */
public class IDWellResultInfo implements ValueObject {

    private static final long serialVersionUID = 1L;

    private final String biochemCode;
    private final String biochemName;
    private final AbstractEnum biochemReaction;
    private final short wellNumber;
    private boolean keyIndicatorWell;

    public IDWellResultInfo(String biochemCode, String biochemName, AbstractEnum biochemReaction, short wellNumber) {
        this.biochemCode = biochemCode;
        this.biochemName = biochemName;
        this.biochemReaction = biochemReaction;
        this.wellNumber = wellNumber;
    }

    public IDWellResultInfo(String biochemCode, String biochemName, AbstractEnum biochemReaction, int wellNumber) {
        this(biochemCode, biochemName, biochemReaction, (short) wellNumber);
    }

    public String getBiochemCode() {
        return biochemCode;
    }

    public String getBiochemName() {
        return biochemName;
    }

    @SuppressWarnings("unchecked")
    public <T extends AbstractEnum> T getBiochemReaction() {
        return (T) biochemReaction;
    }

    /** The reaction to show; the same as {@link #getBiochemReaction()}. */
    public <T extends AbstractEnum> T getFilteredBiochemReaction() {
        return getBiochemReaction();
    }

    /** Whether the reaction is shown as such (false when there is none). */
    public boolean doBiochemicalReactionConvert() {
        return biochemReaction != null;
    }

    public short getWellNumber() {
        return wellNumber;
    }

    /** The well's position on the card. */
    public short getPhysicalWellNumber() {
        return wellNumber;
    }

    public boolean isKeyIndicatorWell() {
        return keyIndicatorWell;
    }

    public void setKeyIndicatorWell(boolean keyIndicatorWell) {
        this.keyIndicatorWell = keyIndicatorWell;
    }
}
