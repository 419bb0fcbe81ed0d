// Stand-in for the FMLA-IT middleware connectivity library (com.melvetor.fmlait): JAXB bean of the v6
// identification result.
package com.melvetor.fmlait.connectivity.message.v6.ident;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

import com.melvetor.fmlait.connectivity.message.v1.shared.CodeNameXT;
import com.melvetor.fmlait.connectivity.message.v1.shared.CommentsXT;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "v6_ident_identificationsXT", propOrder = { "confidence", "idents", "userIdCommentList" })
public class IdentificationsXT {

    private CodeNameXT confidence;
    private IdentificationItemsXT idents;
    private CommentsXT userIdCommentList;

    public CodeNameXT getConfidence() {
        return confidence;
    }

    public void setConfidence(CodeNameXT confidence) {
        this.confidence = confidence;
    }

    public IdentificationItemsXT getIdents() {
        return idents;
    }

    public void setIdents(IdentificationItemsXT idents) {
        this.idents = idents;
    }

    public CommentsXT getUserIdCommentList() {
        return userIdCommentList;
    }

    public void setUserIdCommentList(CommentsXT userIdCommentList) {
        this.userIdCommentList = userIdCommentList;
    }
}
