/*
 * Adds the two library version texts to the card data held by GeneralCardInfo; every other value
 * goes to the superclass constructor. With field access, JAXB reads the fields directly, so both
 * versions reach the output without relying on the getters.
 */
package com.melvetor.ren.common.value.isolate;

import com.melvetor.common.value.BOHandle;
import java.util.Date;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * The card information of an AST test, with the versions of the MIC interpretation and AES
 * libraries that analysed it.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class ASTDetailedInfo extends GeneralCardInfo {

    private static final long serialVersionUID = 1L;

    private final String micIntVersion;
    private final String aesVersion;

    /** For JAXB, which writes the report data from the fields. */
    private ASTDetailedInfo() {
        // Both fields are final, so every constructor must assign them; the no-argument path sets
        // them to null.
        micIntVersion = null;
        aesVersion = null;
    }

    /**
     * Here micIntVersion and aesVersion sit between cassetteCreationTime and the McFarland bounds.
     * The superclass takes the bounds straight after cassetteCreationTime.
     */
    public ASTDetailedInfo(BOHandle testHandle, String cardLotNumber, String barCode, Date expirationDate, String instSerialNumber, String instName, String cardName, Date firstRead, Date finalCall, Date cardEjected, Date lastPrinted, Date lastUploaded, float totalAnalysisTime, String cassetteID, int cassetteSlotNumber, Date cassetteCreationTime, String micIntVersion, String aesVersion, float mcFarlandRangeMin, float mcFarlandRangeMax) {
        super(testHandle, cardLotNumber, barCode, expirationDate, instSerialNumber, instName, cardName, firstRead, finalCall, cardEjected, lastPrinted, lastUploaded, totalAnalysisTime, cassetteID, cassetteSlotNumber, cassetteCreationTime, mcFarlandRangeMin, mcFarlandRangeMax);
        this.micIntVersion = micIntVersion;
        this.aesVersion = aesVersion;
    }

    public String getMicIntVersion() {
        return micIntVersion;
    }

    public String getAesVersion() {
        return aesVersion;
    }
}
