/*
 * Describes one specimen: lab id, type, collection and received date and time, comment, source,
 * type name and encoding, link level and its IDHandle. Three constructors take different amounts
 * of data, and the fields a constructor skips stay null. Callers of getReceivedDate,
 * getReceivedTime, getTypeName and getTypeEncoding must therefore handle null. Type, collection
 * date and time, comment, source and handle can also be replaced later through setters.
 */
package com.melvetor.ren.common.value.demographics;

import com.melvetor.common.value.AbstractValueObject;
import com.melvetor.ren.hibernate.IDHandle;
import java.util.Date;

public class SpecimenInfo extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private String labId;
    private String type;
    private Date collectionDate;
    private CollectionTime collectionTime;
    /**
     * Set only by the twelve-argument constructor; the ten- and eight-argument ones leave
     * receivedDate and receivedTime null.
     */
    private Date receivedDate;
    private CollectionTime receivedTime;
    private String comment;
    private String source;
    /**
     * Set by the twelve- and ten-argument constructors; after the eight-argument one, typeName and
     * typeEncoding are null.
     */
    private String typeName;
    private String typeEncoding;
    private IDHandle idHandle;
    private SampleLinkLevelEnum linkLevel;

    /**
     * Full form. Many parameters share a type (several Strings, two Date and CollectionTime
     * pairs), so swapping two of them still compiles. The order is handle, lab id, link level,
     * comment, collection date and time, received date and time, then type, source, type name and
     * encoding.
     */
    public SpecimenInfo(IDHandle idHandle, String labId, SampleLinkLevelEnum linkLevel, String comment, Date collectionDate, CollectionTime collectionTime, Date receivedDate, CollectionTime receivedTime, String type, String source, String typeName, String typeEncoding) {
        this.idHandle = idHandle;
        this.labId = labId;
        this.linkLevel = linkLevel;
        this.comment = comment;
        this.collectionDate = collectionDate;
        this.collectionTime = collectionTime;
        this.receivedDate = receivedDate;
        this.receivedTime = receivedTime;
        this.type = type;
        this.source = source;
        this.typeName = typeName;
        this.typeEncoding = typeEncoding;
    }

    /**
     * Same as the full form minus the received date and time, which stay null. The assignments run
     * in a different order but set the same fields.
     */
    public SpecimenInfo(IDHandle idHandle, String labId, SampleLinkLevelEnum linkLevel, String comment, Date collectionDate, CollectionTime collectionTime, String type, String source, String typeName, String typeEncoding) {
        this.labId = labId;
        this.comment = comment;
        this.collectionDate = collectionDate;
        this.collectionTime = collectionTime;
        this.type = type;
        this.source = source;
        this.typeName = typeName;
        this.typeEncoding = typeEncoding;
        this.idHandle = idHandle;
        this.linkLevel = linkLevel;
    }

    /**
     * Shortest form: the received date and time, the type name and the type encoding are all left
     * null.
     */
    public SpecimenInfo(IDHandle idHandle, String labId, SampleLinkLevelEnum linkLevel, String comment, Date collectionDate, CollectionTime collectionTime, String type, String source) {
        this.idHandle = idHandle;
        this.labId = labId;
        this.linkLevel = linkLevel;
        this.comment = comment;
        this.collectionDate = collectionDate;
        this.collectionTime = collectionTime;
        this.type = type;
        this.source = source;
    }

    public String getLabId() {
        return labId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Date getCollectionDate() {
        return collectionDate;
    }

    public void setCollectionDate(Date collectionDate) {
        this.collectionDate = collectionDate;
    }

    public CollectionTime getCollectionTime() {
        return collectionTime;
    }

    public void setCollectionTime(CollectionTime collectionTime) {
        this.collectionTime = collectionTime;
    }

    public Date getReceivedDate() {
        return receivedDate;
    }

    public CollectionTime getReceivedTime() {
        return receivedTime;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getTypeEncoding() {
        return typeEncoding;
    }

    public IDHandle getIdHandle() {
        return idHandle;
    }

    public void setIdHandle(IDHandle idHandle) {
        this.idHandle = idHandle;
    }
}
