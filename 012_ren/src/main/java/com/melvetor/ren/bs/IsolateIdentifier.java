package com.melvetor.ren.bs;

/**
 * This value object contains data that uniquely identifies an isolate internally RDM as well as externally
 * in other systems.
 *
 */
public final class IsolateIdentifier {
    /** The lab ID. */
    private String labID;
    /** The isolate number. */
    private String isolateNumber;
    /** The isolateSID. */
    private String isolateSID;


    /**
     * Constructor with immutable fields.
     * @param labID indentify the lab for this identifier.
     * @param isolateNumber external identity of this isolate.
     * @param isolateSID internal isolate identifier
     */
    public IsolateIdentifier(String labID, String isolateNumber, String isolateSID) {
        // Null arguments are stored as "", so equals and hashCode never meet a null field.
        super();

        if (labID == null) {
            labID = "";
        }

        if (isolateNumber == null) {
            isolateNumber = "";
        }

        if (isolateSID == null) {
            isolateSID = "";
        }

        this.labID = labID;
        this.isolateNumber = isolateNumber;
        this.isolateSID = isolateSID;
    }

    /**
     * Indicates whether the given object is equal to this instance.
     * @param obj the object to be checked
     * @return true if the given object is equal to this object, false otherwise.
     */
    @Override
    public boolean equals(Object obj) {
        // are we comparing the same object?
        if (obj == this) {
            return true;
        }

        // identical types?
        if (obj != null && obj.getClass() == IsolateIdentifier.class) {
            IsolateIdentifier other = (IsolateIdentifier) obj;

            // are the fields identical?
            return other.isolateNumber.equals(isolateNumber)
                    && other.labID.equals(labID)
                    && other.isolateSID.equals(isolateSID);

        }

        return false;
    }

    /**
     * @return the isolateNumber
     */
    public final String getIsolateNumber() {
        return isolateNumber;
    }

    /**
     * @return the isolateSID
     */
    public final String getIsolateSID() {
        return isolateSID;
    }

    /**
     * @return the labID
     */
    public final String getLabID() {
        return labID;
    }

    @Override
    public int hashCode() {
        // Plain concatenation lets different field splits share a hash. For example, number "1"
        // with lab "23" and number "12" with lab "3" both hash "123". equals still tells them
        // apart.
        return (isolateNumber + labID + isolateSID).hashCode();
    }

    /**
     * Detects if this is an entry that came from the unassigned isolates table.
     * @return true if this is an unassigned isolate.
     */
    public final boolean isUnassigned() {
        // Unassigned means an empty lab ID, which is also what a null labID becomes in the
        // constructor.
        return (labID == null || labID.length() == 0);
    }

}
