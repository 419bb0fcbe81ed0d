// Stand-in for the FMLA-IT middleware connectivity library (com.melvetor.fmlait): JAXB bean of the v5
// specimen.
package com.melvetor.fmlait.connectivity.message.v5.specimen;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

import com.melvetor.fmlait.connectivity.message.v1.shared.CommentXT;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "v5_specimen_specimenXT", propOrder = { "specimenID", "isolateNumber", "collectionDateTime", "receivedDateTime", "specimenDescriptors", "comment" })
public class SpecimenXT {

    private String specimenID;
    private String isolateNumber;
    private String collectionDateTime;
    private String receivedDateTime;
    private SpecimenDescriptorsXT specimenDescriptors;
    private CommentXT comment;

    public String getSpecimenID() {
        return specimenID;
    }

    public void setSpecimenID(String specimenID) {
        this.specimenID = specimenID;
    }

    public String getIsolateNumber() {
        return isolateNumber;
    }

    public void setIsolateNumber(String isolateNumber) {
        this.isolateNumber = isolateNumber;
    }

    public String getCollectionDateTime() {
        return collectionDateTime;
    }

    public void setCollectionDateTime(String collectionDateTime) {
        this.collectionDateTime = collectionDateTime;
    }

    public String getReceivedDateTime() {
        return receivedDateTime;
    }

    public void setReceivedDateTime(String receivedDateTime) {
        this.receivedDateTime = receivedDateTime;
    }

    public SpecimenDescriptorsXT getSpecimenDescriptors() {
        return specimenDescriptors;
    }

    public void setSpecimenDescriptors(SpecimenDescriptorsXT specimenDescriptors) {
        this.specimenDescriptors = specimenDescriptors;
    }

    public CommentXT getComment() {
        return comment;
    }

    public void setComment(CommentXT comment) {
        this.comment = comment;
    }
}
