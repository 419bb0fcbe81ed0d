/*
 * Declares data access for coded comments: lookups by code or by comment text, similarity search,
 * ordered listing of custom entries, bulk deletion by kind, and building match patterns.
 */
package com.melvetor.ren.domain.codedcomment;

import com.melvetor.ren.domain.GenericDA;

import java.util.List;

public interface CodedCommentDA extends GenericDA<CodedComment, Long> {
    List<CodedComment> getCustomSortedByCode();
    
    List<CodedComment> getSimilarCommentsSortedByCode(final String comment);
    
    CodedComment getByCode(final String code);
    
    CodedComment getByComment(final String comment);
    
    void deleteCustomCodedComments();
    
    void deletePredefinedCodedComments();
    
    String createMatchQuery(final String comment);
}
