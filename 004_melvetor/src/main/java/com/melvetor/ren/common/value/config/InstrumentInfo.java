/*
 * Holds one instrument's settings as a value object. It is filled once through the full
 * constructor and then read through getters; the deletion mark is the only field that can change.
 * Two derived checks turn raw fields into capabilities: the reported protocol text decides card
 * physical support, and the cardmap capacity decides whether capacity is tracked. The nested enum
 * chooses between listing all instruments or only the enabled ones.
 */
package com.melvetor.ren.common.value.config;

import com.melvetor.common.value.AbstractValueObject;
import com.melvetor.ren.common.enums.InstrumentTypeEnum;
import com.melvetor.ren.hibernate.IDHandle;

/**
 * An instrument of the configuration: its handle, name, serial number, type, cassette capacity,
 * the communication protocol it reported, its cardmap capacity and usage, and whether the user
 * marked it for deletion.
 */
public class InstrumentInfo extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private IDHandle handle;
    private String name;
    private String serialNumber;
    private InstrumentTypeEnum instrumentType;
    private short cassetteCapacity;
    /**
     * Has no getter; only supportsCardPhysical reads it.
     */
    private String commProtocol;
    private int cardmapCapacity;
    private int cardmapUsage;
    private boolean delete;

    /**
     * Leaves every field at its default (handles and texts null, numbers 0, delete false), so both
     * derived checks return false.
     */
    public InstrumentInfo() {
    }

    public InstrumentInfo(IDHandle handle, String name, String serialNumber, InstrumentTypeEnum instrumentType, short cassetteCapacity, String commProtocol, int cardmapCapacity, int cardmapUsage, boolean delete) {
        this.handle = handle;
        this.name = name;
        this.serialNumber = serialNumber;
        this.instrumentType = instrumentType;
        this.cassetteCapacity = cassetteCapacity;
        this.commProtocol = commProtocol;
        this.cardmapCapacity = cardmapCapacity;
        this.cardmapUsage = cardmapUsage;
        this.delete = delete;
    }

    /**
     * Returns the same handle as getHandle.
     */
    public IDHandle getBOHandle() {
        return handle;
    }

    public IDHandle getHandle() {
        return handle;
    }

    public String getName() {
        return name;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public InstrumentTypeEnum getInstrumentType() {
        return instrumentType;
    }

    public short getCassetteCapacity() {
        return cassetteCapacity;
    }

    public int getCardmapCapacity() {
        return cardmapCapacity;
    }

    public int getCardmapUsage() {
        return cardmapUsage;
    }

    public boolean isDelete() {
        return delete;
    }

    /**
     * The only setter, so marking for deletion is the one change allowed after construction.
     */
    public void setDelete(boolean delete) {
        this.delete = delete;
    }

    /**
     * True when the instrument takes the card physical (well map size) in its cardmaps: those are
     * the instruments that report their communication protocol (older ones report none).
     */
    public boolean supportsCardPhysical() {
        // Blank text counts as absent. Null gives false, "  " trims to length 0 and gives false,
        // and any text with a non-space character gives true.
        return commProtocol != null && commProtocol.trim().length() > 0;
    }

    /** True when the instrument reports how many cardmaps it can hold (a capacity above 0). */
    public boolean tracksCardmapCapacity() {
        // Zero and negative capacities both give false; a capacity of 1 already gives true.
        return cardmapCapacity > 0;
    }

    /** Which instruments a summary lists. */
    public enum INSTRUMENT_SUBSET {
        ALL_INSTRUMENTS, ENABLED_INSTRUMENTS
    }
}
