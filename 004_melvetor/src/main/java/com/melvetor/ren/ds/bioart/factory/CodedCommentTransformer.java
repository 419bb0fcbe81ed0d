package com.melvetor.ren.ds.bioart.factory;

import com.melvetor.ren.common.value.config.bioart.CodedCommentInfo;
import com.melvetor.ren.domain.codedcomment.CodedComment;

import java.util.ArrayList;
import java.util.List;

/**
 * Transformer class for BioARTCodedComment related (Domain <-> Info) transformations
 */
public abstract class CodedCommentTransformer {

    /**
     * Convert CodedComment to CodedCommentInfo
     *
     * @param codedComment
     * @return CodedCommentInfo
     */
    public static CodedCommentInfo toInfo(CodedComment codedComment) {

        // The id goes through the constructor and the other four fields through setters. A null
        // codedComment throws NullPointerException here.
        CodedCommentInfo info = new CodedCommentInfo(codedComment.getId());

        info.setCode(codedComment.getCode());
        info.setPredefined(codedComment.isPredefined());
        info.setComment(codedComment.getComment());
        info.setDrugMnemo(codedComment.getDrugMnemo());

        return info;
    }

    /**
     * Convert List<CodedComment> to List<CodedCommentInfo>
     *
     * @param codedComments
     * @return List<CodedCommentInfo>
     */
    public static List<CodedCommentInfo> toInfos(List<CodedComment> codedComments) {
        // Returns a new list even for null input, so callers can iterate the result without a null
        // check.
        List<CodedCommentInfo> codedCommentInfos = new ArrayList<CodedCommentInfo>();

        if (codedComments != null) {
            for (CodedComment codedComment : codedComments) {
                CodedCommentInfo info = toInfo(codedComment);
                codedCommentInfos.add(info);
            }
        }

        return codedCommentInfos;
    }

    /**
     * Convert CodedCommentInfo to CodedComment
     *
     * @param codedCommentInfo
     * @return CodedComment
     */
    public static CodedComment toDomain(CodedCommentInfo codedCommentInfo) {

        // Delegates to the two-argument overload so both paths copy exactly the same fields.
        CodedComment domain = new CodedComment();
        toDomain(codedCommentInfo, domain);
        return domain;
    }

    /**
     * Convert CodedCommentInfo to CodedComment
     *
     * @param codedCommentInfo
     * @param domain           CodedComment
     */
    public static void toDomain(CodedCommentInfo codedCommentInfo, CodedComment domain) {

        // Every field of domain is overwritten, including its id, so an existing object takes on
        // the info's identity.
        domain.setId(codedCommentInfo.getId());
        domain.setCode(codedCommentInfo.getCode());
        domain.setPredefined(codedCommentInfo.isPredefined());
        domain.setComment(codedCommentInfo.getComment());
        domain.setDrugMnemo(codedCommentInfo.getDrugMnemo());
    }

    /**
     * Convert List<CodedCommentInfo> to List<CodedComment>
     *
     * @param codedCommentInfos
     * @return List<CodedComment>
     */
    public static List<CodedComment> toDomains(List<CodedCommentInfo> codedCommentInfos) {
        // Null input gives an empty list, and each element becomes its own new CodedComment.
        List<CodedComment> domains = new ArrayList<CodedComment>();

        if (codedCommentInfos != null) {
            for (CodedCommentInfo codedCommentInfo : codedCommentInfos) {
                CodedComment domain = toDomain(codedCommentInfo);
                domains.add(domain);
            }
        }

        return domains;
    }
}
