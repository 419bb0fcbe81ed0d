// Stand-in for the FMLA-IT middleware connectivity library (com.melvetor.fmlait): JAXB bean of the v4
// identified organism.
package com.melvetor.fmlait.connectivity.message.v4.ident;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

import com.melvetor.fmlait.connectivity.message.v1.shared.CodeNameXT;
import com.melvetor.fmlait.connectivity.message.v1.shared.CommentXT;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "v4_ident_identificationItemXT", propOrder = { "organism", "bioNumber", "percentProbability", "organismModifier", "idComment" })
public class IdentificationItemXT {

    private CodeNameXT organism;
    private String bioNumber;
    private String percentProbability;
    private CodeNameXT organismModifier;
    private CommentXT idComment;

    public CodeNameXT getOrganism() {
        return organism;
    }

    public void setOrganism(CodeNameXT organism) {
        this.organism = organism;
    }

    public String getBioNumber() {
        return bioNumber;
    }

    public void setBioNumber(String bioNumber) {
        this.bioNumber = bioNumber;
    }

    public String getPercentProbability() {
        return percentProbability;
    }

    public void setPercentProbability(String percentProbability) {
        this.percentProbability = percentProbability;
    }

    public CodeNameXT getOrganismModifier() {
        return organismModifier;
    }

    public void setOrganismModifier(CodeNameXT organismModifier) {
        this.organismModifier = organismModifier;
    }

    public CommentXT getIdComment() {
        return idComment;
    }

    public void setIdComment(CommentXT idComment) {
        this.idComment = idComment;
    }
}
