/*
 * Extends the card report data with the ID library version. Like its superclass, it uses field
 * access, so JAXB binds the inherited fields and idLibVersion alike.
 */
package com.melvetor.ren.common.value.isolate;

import com.melvetor.common.value.BOHandle;
import java.util.Date;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * The card information of an ID test, with the version of the ID library that analysed it.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class IDDetailedInfo extends GeneralCardInfo {

    private static final long serialVersionUID = 1L;

    private final String idLibVersion;

    /** For JAXB, which writes the report data from the fields. */
    private IDDetailedInfo() {
        // The implicit super() call runs GeneralCardInfo's protected no-argument constructor
        // first, which nulls or zeroes every card field. Only idLibVersion is left to assign here.
        idLibVersion = null;
    }

    /**
     * idLibVersion comes between cassetteCreationTime and the McFarland bounds in this parameter
     * list. All other arguments go to the superclass in its own order.
     */
    public IDDetailedInfo(BOHandle testHandle, String cardLotNumber, String barCode, Date expirationDate, String instSerialNumber, String instName, String cardName, Date firstRead, Date finalCall, Date cardEjected, Date lastPrinted, Date lastUploaded, float totalAnalysisTime, String cassetteID, int cassetteSlotNumber, Date cassetteCreationTime, String idLibVersion, float mcFarlandRangeMin, float mcFarlandRangeMax) {
        super(testHandle, cardLotNumber, barCode, expirationDate, instSerialNumber, instName, cardName, firstRead, finalCall, cardEjected, lastPrinted, lastUploaded, totalAnalysisTime, cassetteID, cassetteSlotNumber, cassetteCreationTime, mcFarlandRangeMin, mcFarlandRangeMax);
        this.idLibVersion = idLibVersion;
    }
}
