/*
 * Holds the report data of one card in final fields that are set once by the full constructor.
 * Field access (XmlAccessType.FIELD) makes JAXB bind the fields directly rather than the getters.
 * The protected no-argument constructor lets JAXB create instances and lets IDDetailedInfo extend
 * this class.
 */
package com.melvetor.ren.common.value.isolate;

import com.melvetor.common.value.AbstractValueObject;
import com.melvetor.common.value.BOHandle;
import java.util.Date;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlTransient;

/**
 * What the reports show of one card (assay): card, lot, barcode and expiry, instrument, the times
 * of the first reading, final call, ejection, last printing and last upload, the total analysis
 * time, the cassette and slot, and the McFarland range of the card.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class GeneralCardInfo extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    /**
     * Left out of the XML, so the output holds the card data but not the handle.
     */
    @XmlTransient
    private final BOHandle testHandle;
    private final String cardLotNumber;
    private final String barCode;
    private final Date expirationDate;
    private final String instSerialNumber;
    private final String instName;
    private final String cardName;
    private final Date firstRead;
    private final Date finalCall;
    private final Date cardEjected;
    private final Date lastPrinted;
    private final Date lastUploaded;
    /**
     * A float, so it reads 0 when an instance comes from the no-argument constructor.
     */
    private final float totalAnalysisTime;
    private final String cassetteID;
    /**
     * 0 both when it is given as 0 and when the no-argument constructor is used.
     */
    private final int cassetteSlotNumber;
    private final Date cassetteCreationTime;
    /**
     * The two bounds are stored as given, with no ordering check between them.
     */
    private final float mcFarlandRangeMin;
    private final float mcFarlandRangeMax;

    /** For JAXB, which writes the report data from the fields. */
    protected GeneralCardInfo() {
        // Chains to the full constructor because every final field must be assigned exactly once:
        // object fields get null and numeric fields get 0.
        this(null, null, null, null, null, null, null, null, null, null, null, null, 0, null, 0, null, 0, 0);
    }

    /**
     * Date arguments are stored as passed, not copied, and the getters return the same objects. A
     * caller that later mutates one of those Dates changes this instance too.
     */
    public GeneralCardInfo(BOHandle testHandle, String cardLotNumber, String barCode, Date expirationDate, String instSerialNumber, String instName, String cardName, Date firstRead, Date finalCall, Date cardEjected, Date lastPrinted, Date lastUploaded, float totalAnalysisTime, String cassetteID, int cassetteSlotNumber, Date cassetteCreationTime, float mcFarlandRangeMin, float mcFarlandRangeMax) {
        this.testHandle = testHandle;
        this.cardLotNumber = cardLotNumber;
        this.barCode = barCode;
        this.expirationDate = expirationDate;
        this.instSerialNumber = instSerialNumber;
        this.instName = instName;
        this.cardName = cardName;
        this.firstRead = firstRead;
        this.finalCall = finalCall;
        this.cardEjected = cardEjected;
        this.lastPrinted = lastPrinted;
        this.lastUploaded = lastUploaded;
        this.totalAnalysisTime = totalAnalysisTime;
        this.cassetteID = cassetteID;
        this.cassetteSlotNumber = cassetteSlotNumber;
        this.cassetteCreationTime = cassetteCreationTime;
        this.mcFarlandRangeMin = mcFarlandRangeMin;
        this.mcFarlandRangeMax = mcFarlandRangeMax;
    }

    public BOHandle getTestHandle() {
        return testHandle;
    }

    public String getCardLotNumber() {
        return cardLotNumber;
    }

    public String getBarCode() {
        return barCode;
    }

    public Date getExpirationDate() {
        return expirationDate;
    }

    public String getInstSerialNumber() {
        return instSerialNumber;
    }

    public String getInstName() {
        return instName;
    }

    public String getCardName() {
        return cardName;
    }

    public Date getFirstRead() {
        return firstRead;
    }

    public Date getFinalCall() {
        return finalCall;
    }

    public Date getCardEjected() {
        return cardEjected;
    }

    public Date getLastPrinted() {
        return lastPrinted;
    }

    public Date getLastUploaded() {
        return lastUploaded;
    }

    public float getTotalAnalysisTime() {
        return totalAnalysisTime;
    }

    public String getCassetteID() {
        return cassetteID;
    }

    public int getCassetteSlotNumber() {
        return cassetteSlotNumber;
    }

    public Date getCassetteCreationTime() {
        return cassetteCreationTime;
    }

    public float getMcFarlandRangeMin() {
        return mcFarlandRangeMin;
    }

    public float getMcFarlandRangeMax() {
        return mcFarlandRangeMax;
    }
}
