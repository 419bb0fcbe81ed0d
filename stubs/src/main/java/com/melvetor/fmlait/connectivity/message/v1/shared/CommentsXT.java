// Stand-in for the FMLA-IT middleware connectivity library (com.melvetor.fmlait): JAXB bean of the list of
// comments.
package com.melvetor.fmlait.connectivity.message.v1.shared;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "v1_shared_commentsXT", propOrder = { "comment" })
public class CommentsXT {

    private List<CommentXT> comment;

    public List<CommentXT> getComment() {
        if (comment == null) {
            comment = new ArrayList<CommentXT>();
        }
        return comment;
    }
}
