/*
 * Implements coded-comment access with Hibernate criteria over the inherited session helpers. The
 * predefined flag tells custom entries from predefined ones, and both listing and similarity
 * search keep only custom entries, ordered by code. Similarity search turns free text into a LIKE
 * pattern through createMatchQuery. It then matches that pattern case-insensitively through an
 * example probe.
 */
package com.melvetor.ren.domain.codedcomment;

import com.melvetor.ren.domain.GenericDAImpl;

import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.criterion.Example;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;

public class CodedCommentDAImpl extends GenericDAImpl<CodedComment, Long> implements CodedCommentDA {
    @Override
    public List<CodedComment> getCustomSortedByCode() {
        final Criteria crit = this.newCriteria();
        crit.add(Restrictions.eq("predefined", false));
        crit.addOrder(Order.asc("code"));
        return (List)crit.list();
    }
    
    @Override
    public List<CodedComment> getSimilarCommentsSortedByCode(final String comment) {
        final String query = this.createMatchQuery(comment);
        final CodedComment codedComment = new CodedComment();
        codedComment.setComment(query);
        // enableLike makes the comment compare with LIKE, so the % runs from createMatchQuery act
        // as wildcards; for example 'Ab-c d' becomes 'ab%c%d'.
        final Example example = Example.create(codedComment).ignoreCase().enableLike();
        final Criteria crit = this.newCriteria();
        crit.add(example);
        crit.add(Restrictions.eq("predefined", false));
        crit.addOrder(Order.asc("code"));
        return (List)crit.list();
    }
    
    @Override
    public CodedComment getByCode(final String code) {
        final CodedComment codedComment = new CodedComment();
        codedComment.setCode(code);
        final Example example = Example.create(codedComment).ignoreCase();
        // Keeps the probe's predefined value out of the match, so both custom and predefined
        // entries are found; uniqueResult fails if more than one row matches and returns null if
        // none does.
        example.excludeProperty("predefined");
        final Criteria crit = this.newCriteria();
        crit.add(example);
        return (CodedComment)crit.uniqueResult();
    }
    
    @Override
    public CodedComment getByComment(final String comment) {
        final CodedComment codedComment = new CodedComment();
        codedComment.setComment(comment);
        final Example example = Example.create(codedComment).ignoreCase();
        example.excludeProperty("predefined");
        final Criteria crit = this.newCriteria();
        crit.add(example);
        return (CodedComment)crit.uniqueResult();
    }
    
    @Override
    public void deleteCustomCodedComments() {
        this.deleteCodedComments(false);
    }
    
    @Override
    public void deletePredefinedCodedComments() {
        this.deleteCodedComments(true);
    }
    
    private void deleteCodedComments(final boolean predefined) {
        final Criteria crit = this.newCriteria();
        crit.add(Restrictions.eq("predefined", predefined));
        final List<CodedComment> codedComments = (List<CodedComment>)crit.list();
        // Deletes the loaded entities one at a time through the inherited delete, then flushes
        // once after the loop.
        for (final CodedComment codedComment : codedComments) {
            this.delete(codedComment);
        }
        this.flush();
    }
    
    @Override
    public String createMatchQuery(final String comment) {
        final StringBuffer query = new StringBuffer();
        final String lowerCaseComment = comment.toLowerCase();
        for (int i = 0; i < comment.length(); ++i) {
            if (Character.isLetterOrDigit(lowerCaseComment.charAt(i))) {
                query.append(lowerCaseComment.charAt(i));
            }
            else if (query.length() == 0 || query.charAt(query.length() - 1) != '%') {
                query.append('%');
            }
        }
        return query.toString();
    }
}
