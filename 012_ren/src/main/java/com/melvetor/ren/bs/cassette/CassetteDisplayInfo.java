/*
 * Value holder carrying the cassette fields needed for display: identity handles, label and
 * number, timestamp, technician, bench, instrument name and the source, dilution, type and status
 * enums. Every field is final and is set once by the constructor, and each getter returns its
 * field unchanged. The handle is the only derived value, built from the numeric id.
 */
package com.melvetor.ren.bs.cassette;

import com.melvetor.ren.common.enums.CassetteTypeEnum;
import com.melvetor.ren.common.enums.cassette.CassetteSourceEnum;
import com.melvetor.ren.common.enums.cassette.CassetteStatusEnum;
import com.melvetor.ren.common.enums.cassette.DilutionTypeEnum;
import com.melvetor.ren.common.value.DateInfo;
import com.melvetor.ren.common.value.UserInfo;
import com.melvetor.ren.hibernate.IDHandle;

/**
 * Immutable reduced CassetteDisplayInfo type.
 */
public class CassetteDisplayInfo {

    /**
     * Database id; the handle field wraps this same value.
     */
    private final long  id;               // DB unique identifier
    private final IDHandle handle;
    private final IDHandle virtualCassetteHandle;
    private final String cassetteLabel;
    private final String cassetteNumber;
    /**
     * Holds whichever of label or number the caller picked; the constructor does not choose
     * between them.
     */
    private final String labelOrNumber;
    private final DateInfo timeStampInfo;
    private final UserInfo tech;
    private final String bench;
    private final String instrumentName;
    private final CassetteSourceEnum source;
    private final DilutionTypeEnum dilutionMode;
    private final CassetteTypeEnum type;
    private final CassetteStatusEnum status;

    /**
     * The argument order differs from the field order: labelOrNumber comes before cassetteLabel
     * and cassetteNumber, so callers passing three strings must follow this order.
     */
    public CassetteDisplayInfo(
            long id,
            IDHandle virtualCassetteHandle,
            String labelOrNumber,
            String cassetteLabel,
            String cassetteNumber,
            DateInfo timeStampInfo,
            UserInfo tech,
            String bench,
            String instrumentName,
            CassetteSourceEnum source,
            DilutionTypeEnum dilutionMode,
            CassetteTypeEnum type,
            CassetteStatusEnum status) {

        this.id = id;
        // The handle is always made from id, so getHandle().getId() matches getId(); the virtual
        // cassette handle is instead taken as given and may differ.
        this.handle = new IDHandle(id);
        this.virtualCassetteHandle = virtualCassetteHandle;

        this.cassetteLabel = cassetteLabel;
        this.cassetteNumber = cassetteNumber;
        this.labelOrNumber = labelOrNumber;

        this.timeStampInfo = timeStampInfo;

        this.tech = tech;
        this.bench = bench;
        this.instrumentName = instrumentName;

        this.source = source;
        this.dilutionMode = dilutionMode;
        this.type = type;
        this.status = status;
    }

    public long getId() {
        return id;
    }

    public IDHandle getHandle() {
        return handle;
    }
    
    public IDHandle getVirtualCassetteHandle() {
    	return virtualCassetteHandle;
    }

    /**
     * Cassette label
     */
    public String getCassetteLabel() {
        return cassetteLabel;
    }
    
    public String getCassetteNumber() {
        return cassetteNumber;
    }
    
    /**
     * Either the label or the number of the cassette.
     */
    public String getLabelOrNumber() {
        return labelOrNumber;
    }

    public DateInfo getTimeStampInfo() {
        return timeStampInfo;
    }

    public UserInfo getTech() {
        return tech;
    }

    public String getBench() {
        return bench;
    }

    public String getInstrumentName() {
        return instrumentName;
    }

    public CassetteSourceEnum getSource() {
        return source;
    }

    public DilutionTypeEnum getDilutionMode() {
        return dilutionMode;
    }

    public CassetteTypeEnum getType() {
        return type;
    }

    public CassetteStatusEnum getStatus() {
        return status;
    }

}
