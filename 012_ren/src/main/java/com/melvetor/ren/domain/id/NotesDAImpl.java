package com.melvetor.ren.domain.id;

import com.melvetor.ren.domain.GenericDAImpl;
import com.melvetor.ren.hibernate.util.HibernateUtil;
import com.melvetor.ren.id.Notes;

import java.util.logging.Logger;

import org.hibernate.Criteria;
import org.hibernate.criterion.Restrictions;

/**
 * This class have all the methods to get
 * Notes data
 */
public class NotesDAImpl
		extends
		GenericDAImpl<Notes, Long>
		implements
		NotesDA {

	private static final Logger logger = Logger
			.getLogger(NotesDAImpl.class
					.getName());

	/**
	 * Returns the Notes
	 * data for a specific noteId
	 */
	@Override
	public Notes getByNoteId(
			long noteId) {

		Criteria criteria = HibernateUtil
				.getCurrentSession()
				.createCriteria(
						Notes.class);
		// Filters on the id property with the long value; uniqueResult returns null when no note
		// matches.
		criteria.add(Restrictions.eq(
				"id",
				noteId));
		Notes renNotes = (Notes) criteria
				.uniqueResult();
		return renNotes;
	}
}
