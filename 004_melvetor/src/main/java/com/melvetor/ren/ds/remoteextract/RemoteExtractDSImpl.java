package com.melvetor.ren.ds.remoteextract;

import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.common.enums.isolate.IsolateStateEnum;
import com.melvetor.ren.common.exceptions.RenDSInternalException;
import com.melvetor.ren.domain.RenScrollableIsolateSearchResults;
import com.melvetor.ren.domain.SessionAuditEntry;
import com.melvetor.ren.domain.assay.ASTAssay;
import com.melvetor.ren.domain.assay.Assay;
import com.melvetor.ren.domain.isolate.Isolate;
import com.melvetor.ren.domain.isolate.IsolateDA;

import fr.melvetor.pepito.fwk.bs.AbstractBS;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Host Interface Data Server implementation that provides general extraction
 * methods.
 * 
 */
public class RemoteExtractDSImpl extends AbstractBS implements RemoteExtractDS
{

	/**
	 * Implementation of <code>CommonLogger</code> for logging.
	 */
	private static final CommonLogger logger = new CommonLogger(
			RemoteExtractDSImpl.class.getName());

	/**
	 * IsolateDA.
	 */
	private IsolateDA isolateDA;

	/**
	 * Processor which converts list of Isolates into DataExtractIsolates.
	 */
	private DataExtractIsolatesProcessor processor = new DataExtractIsolatesProcessor();


	/**
	 * {@inheritDoc}
	 */
	@Override
	@Transactional(readOnly = true, propagation = Propagation.REQUIRED)
	public List<DataExtractIsolate> getIsolates(
			final Date lastExtracted, final String[] cardTypes)
			throws RenDSInternalException
	{
		// Every failure, checked or unchecked, is logged as fatal and rethrown wrapped in
		// RenDSInternalException, so callers only ever see that one type.
		try
		{
			List<Isolate> isolates = getRenIsolates(lastExtracted, cardTypes);
			return processor.processIsolates(isolates);
		}
		catch (Exception e)
		{
			logger.fatal("getIsolates()", "Exception within Ren Core.", e);
			throw new RenDSInternalException(e);
		}
	}

	/**
	 * Pull all of the completed {@link com.melvetor.ren.domain.isolate.Isolate}'s
	 * from Ren which have an Audit timestamp which is after lastExtracted
	 * {@link Date} and have susceptibility results which match one the given
	 * array of card types.
	 * 
	 * @param lastExtracted
	 *        {@link Date} of last generation.
	 * @param cardTypes
	 *        Array of Strings of available card types.
	 * @return ArrayList Hibernate implementations of
	 *         {@link com.melvetor.ren.domain.isolate.Isolate}'s.
	 */
	@SuppressWarnings("unchecked")
	protected List<Isolate> getRenIsolates(
			final Date lastExtracted, final String[] cardTypes)
	{
		// Select all of the available Isolate's
		RenScrollableIsolateSearchResults originalIsolates = isolateDA.search(Boolean.TRUE, Boolean.FALSE, null, null);
		// All matches are collected into memory before returning, so the scrollable results are
		// fully read here.
		List<Isolate> resultIsolates = new ArrayList<Isolate>();

		// Check the state and Timestamp of each
		while (originalIsolates.next())
		{
			Isolate isolate = originalIsolates.getCurrent();

			// An isolate is skipped if its state is below NEEDS_REVIEW, it is DELETED, it has no
			// AST assay on a listed card, or it has no audit after lastExtracted. A null
			// lastExtracted turns off the audit test, so every other match is returned.
			if (isolate.getState().isLessThan(IsolateStateEnum.NEEDS_REVIEW)
					|| IsolateStateEnum.DELETED.equals(isolate.getState())
					|| !containsMatchingCardType(isolate, cardTypes)
					|| ( lastExtracted != null && 
					!hasNewerAudit(lastExtracted, isolate.getIsolateAuditEntryList())))
			{
				continue;
			}
			resultIsolates.add(isolate);
		}

		return resultIsolates;
	}

	/**
	 * Set isolateDA.
	 * 
	 * @param isolateDA
	 *        the isolateDA to set
	 */
	public void setIsolateDA(final IsolateDA isolateDA)
	{
		this.isolateDA = isolateDA;
	}

	/**
	 * Search through the assays to find if any of the assays were run on a card
	 * which is a member of the given array of {@link String}s.
	 * 
	 * @param renIsolate
	 *        Specimen Hibernate implementation of a
	 *        {@link com.melvetor.ren.domain.isolate.Isolate}.
	 * @param cardTypes
	 *        Array of Strings of available card types.
	 * @return True if any one of the assays match a card type, false otherwise
	 *         (or if there are no assays).
	 */
	private static boolean containsMatchingCardType(
			final Isolate renIsolate, final String[] cardTypes)
	{
		for (Assay renAssay : renIsolate.getAssays())
		{
			// Only AST assays count; null entries and other assay kinds are passed over.
			if (renAssay != null && renAssay instanceof ASTAssay)
			{
				String assayCardName =
					renAssay.getCardDefinition().getCardName();
				// Card names are compared with String.equals, so case must match exactly. A null
				// cardTypes makes Arrays.asList throw once an AST assay is reached.
				if (Arrays.asList(cardTypes).contains(assayCardName))
				{
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Determine if we have a newer audit entry with a later timestamp than the
	 * supplied last extract Date.
	 * 
	 * @param lastExtractCal
	 *        {@link Date} of last general extraction.
	 * @param audits
	 *        {@link List} of available
	 *        {@link com.melvetor.ren.domain.isolate.IsolateAuditEntry} for
	 *        the {@link com.melvetor.ren.domain.isolate.Isolate}
	 * @return True if we found a newer audit entry, false otherwise.
	 */
	private static boolean hasNewerAudit(
		final Date lastExtractCal, final List<? extends SessionAuditEntry> audits)
	{
		if (lastExtractCal == null)
		{
			return true; // auto-yes if lastExtract is null
		}
		if (audits != null && audits.size() > 0)
		{
			for (SessionAuditEntry audit : audits)
			{
				// The comparison is strictly after: an audit stamped exactly at lastExtracted does
				// not count as newer.
				if (audit.getTimestamp().after(lastExtractCal))
				{
					return true;
				}
			}
		}
		return false;
	}
}
