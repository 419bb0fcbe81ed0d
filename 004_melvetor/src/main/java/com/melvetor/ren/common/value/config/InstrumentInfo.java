package com.melvetor.ren.common.value.config;

import com.melvetor.common.value.AbstractValueObject;
import com.melvetor.ren.common.enums.InstrumentTypeEnum;
import com.melvetor.ren.hibernate.IDHandle;

public class InstrumentInfo extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private String name;
    private int cardmapCapacity;
    private int cardmapUsage;
    private Object bOHandle;
    private short cassetteCapacity;
    private InstrumentTypeEnum instrumentType;
    private String serialNumber;
    private Object handle;
    private boolean delete;
    private Object commProtocol;

    public InstrumentInfo() {
    }

    public InstrumentInfo(IDHandle arg0, String name, String serialNumber, InstrumentTypeEnum instrumentType, short cassetteCapacity, Object commProtocol, int cardmapCapacity, int cardmapUsage, boolean delete) {
        this.name = name;
        this.serialNumber = serialNumber;
        this.instrumentType = instrumentType;
        this.cassetteCapacity = cassetteCapacity;
        this.commProtocol = commProtocol;
        this.cardmapCapacity = cardmapCapacity;
        this.cardmapUsage = cardmapUsage;
        this.delete = delete;
        // UNUSED arg0
    }

    public String getName() {
        return name;
    }

    public int getCardmapCapacity() {
        return cardmapCapacity;
    }

    public int getCardmapUsage() {
        return cardmapUsage;
    }

    public Object getBOHandle() {
        return bOHandle;
    }

    public void setBOHandle(Object bOHandle) {
        this.bOHandle = bOHandle;
    }

    public short getCassetteCapacity() {
        return cassetteCapacity;
    }

    public InstrumentTypeEnum getInstrumentType() {
        return instrumentType;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public Object getHandle() {
        return handle;
    }

    public void setHandle(Object handle) {
        this.handle = handle;
    }

    public boolean isDelete() {
        return delete;
    }

    public boolean supportsCardPhysical() {
        throw new UnsupportedOperationException(); // MANUAL
    }

    public boolean tracksCardmapCapacity() {
        throw new UnsupportedOperationException(); // MANUAL
    }

    /** Which instruments a summary lists. */
    public enum INSTRUMENT_SUBSET {
        ALL_INSTRUMENTS, ENABLED_INSTRUMENTS
    }
}
