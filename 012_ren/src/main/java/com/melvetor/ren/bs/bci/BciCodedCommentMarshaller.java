package com.melvetor.ren.bs.bci;

import com.melvetor.ren.bs.bci.wo.upload.BciEnums;
import com.melvetor.ren.domain.codedcomment.CodedComment;

import java.util.List;

public class BciCodedCommentMarshaller {

    private static final String CODED_COMMENT_MESSAGE_TYPE = "COD";

    /**
     * Marshalls from Coded Comment entities to string format required by observa tool. Fields are separated by "|".
     * @param codedComments The CodedComment entities
     * @return the marshalled string result
     */
    public String marshall(List<CodedComment> codedComments) {
        // Example with one comment (code C1, text x): type field + "COD|" + code field + "C1|" +
        // text field + "x|" + end field.
        StringBuilder builder = new StringBuilder();
        builder.append(BciEnums.BciFieldEnum.MESSAGE_TYPE.getFieldCode()).append(CODED_COMMENT_MESSAGE_TYPE);
        // An empty list yields only the type and end fields. A null code or text is appended as
        // "null".
        for (final CodedComment codedComment : codedComments) {
            builder.append("|")
                    .append(BciEnums.BciFieldEnum.USER_COMMENT_CODE.getFieldCode()).append(codedComment.getCode())
                    .append("|").append(BciEnums.BciFieldEnum.USER_COMMENT_TEXT.getFieldCode()).append(codedComment.getComment());
        }
        builder.append("|").append(BciEnums.BciFieldEnum.MESSAGE_END.getFieldCode());
        return builder.toString();
    }
}
