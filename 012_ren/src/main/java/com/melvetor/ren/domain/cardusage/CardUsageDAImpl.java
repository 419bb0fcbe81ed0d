package com.melvetor.ren.domain.cardusage;

import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.common.enums.CardTypeEnum;
import com.melvetor.ren.common.enums.cardusage.CardUsageReportTypeEnum;
import com.melvetor.ren.common.enums.isolate.IsolateQCTypeEnum;
import com.melvetor.ren.common.value.config.InstrumentInfo;
import com.melvetor.ren.common.value.reporting.CardUsageSearchCriteriaVO;
import com.melvetor.ren.common.value.reporting.CardUsageVO;
import com.melvetor.ren.domain.GenericDAImpl;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.Query;
import org.hibernate.criterion.Conjunction;
import org.hibernate.criterion.Disjunction;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.ProjectionList;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.transform.Transformers;

/**
 * This class implements the DA objects required for operations pertaining to global card usage.
 */
public class CardUsageDAImpl extends GenericDAImpl<CardUsage, Long> implements CardUsageDA {

	private final CommonLogger logger = new CommonLogger(CardUsageDAImpl.class);

	/**
	 * Each result row is one group with its count. The summary report groups only by card name and
	 * type. Other reports also split by instrument and QC flag, so one card used on two
	 * instruments gives two rows.
	 */
	@Override
	public List<CardUsageVO> getCardUsageVOsByCriteria(final CardUsageReportTypeEnum reportTypeEnum,
			final CardUsageSearchCriteriaVO cardUsageSearchCriteriaVO) {

		Criteria criteria = newCriteria();

		// Result this in a projection list so we can retrieve distinct results
		// with the count
		ProjectionList projection = Projections.projectionList();

		projection.add(Projections.groupProperty("cardName"), "cardTypeName");
		projection.add(Projections.count("cardName"), "count");
		projection.add(Projections.groupProperty("cardType"), "cardTypeEnum");

		// Only add these elements if we're not running the "summary" report
		if (!CardUsageReportTypeEnum.SUMMARY_REPORT.equals(reportTypeEnum)) {
			projection.add(Projections.groupProperty("instrumentName"), "instrumentName");
			projection.add(Projections.groupProperty("instrumentSerialNumber"), "instrumentSerial");
			projection.add(Projections.groupProperty("qc"), "qcIsolate");
		}

		criteria.setProjection(projection);

		// Add the supplied criteria
		if (cardUsageSearchCriteriaVO.getStartTestedDate() != null) {
			// Both date bounds are inclusive. Either may be null to leave that side of the range
			// open.
			criteria.add(Restrictions.ge("testedDate", cardUsageSearchCriteriaVO.getStartTestedDate()));
		}

		if (cardUsageSearchCriteriaVO.getEndTestedDate() != null) {
			criteria.add(Restrictions.le("testedDate", cardUsageSearchCriteriaVO.getEndTestedDate()));
		}

		if (cardUsageSearchCriteriaVO.getCardUsageIsolateTypeEnum() != null) {
			// The isolate type is reduced to a boolean. QC matches rows where qc is true, and any
			// other type matches rows where qc is false.
			criteria.add(Restrictions.eq("qc", IsolateQCTypeEnum.QC.equals(cardUsageSearchCriteriaVO
					.getCardUsageIsolateTypeEnum())));
		}

		// Build the disjunction of card types
		Disjunction disjunction = Restrictions.disjunction();
		// For each card type, a null list means every card of that type, an empty list matches no
		// card of that type, and otherwise only the named cards match. The AST and ID branches are
		// combined with OR.
		if (cardUsageSearchCriteriaVO.getAstCardTypes() == null) {
			// If no criteria was specified, just get all ASTs
			disjunction.add(Restrictions.eq("cardType", CardTypeEnum.AST));
		} else {
			Conjunction conjunction = Restrictions.conjunction();
			conjunction.add(Restrictions.eq("cardType", CardTypeEnum.AST));
			if (!cardUsageSearchCriteriaVO.getAstCardTypes().isEmpty()) {
				conjunction.add(Restrictions.in("cardName", cardUsageSearchCriteriaVO.getAstCardTypes()));
			} else {
				// If no card names were supplied, we'll want to just get no
				// cards, and add a nonsense test on the card names
				conjunction.add(Restrictions.eq("cardName", ""));
			}
			disjunction.add(conjunction);
		}

		if (cardUsageSearchCriteriaVO.getIdCardTypes() == null) {
			// If no criteria was specified, just get all IDs
			disjunction.add(Restrictions.eq("cardType", CardTypeEnum.ID));
		} else {
			Conjunction conjunction = Restrictions.conjunction();
			conjunction.add(Restrictions.eq("cardType", CardTypeEnum.ID));
			if (!cardUsageSearchCriteriaVO.getIdCardTypes().isEmpty()) {
				conjunction.add(Restrictions.in("cardName", cardUsageSearchCriteriaVO.getIdCardTypes()));
			} else {
				// If no card names were supplied, we'll want to just get no
				// cards, and add a nonsense test on the card names
				conjunction.add(Restrictions.eq("cardName", ""));
			}
			disjunction.add(conjunction);
		}

		criteria.add(disjunction);

		// Restrict to the selected instrument serial numbers
		if (cardUsageSearchCriteriaVO.getInstrumentInfos() != null) {
			// A null instrument list leaves instruments unfiltered. An empty list matches no
			// serial number.
			if (!cardUsageSearchCriteriaVO.getInstrumentInfos().isEmpty()) {
				List<InstrumentInfo> infos = cardUsageSearchCriteriaVO.getInstrumentInfos();
				List<String> serials = new ArrayList<String>();
				for (InstrumentInfo info : infos) {
					serials.add(info.getSerialNumber());
				}
				criteria.add(Restrictions.in("instrumentSerialNumber", serials));
			} else {
				// Otherwise get no instruments
				criteria.add(Restrictions.eq("instrumentSerialNumber", ""));
			}
		}

		// Lot number
		if (cardUsageSearchCriteriaVO.getLotNumber() != null
				&& !cardUsageSearchCriteriaVO.getLotNumber().trim().isEmpty()) {
			// Add a filter on the lot number
			criteria.add(Restrictions.eq("lotNumber", cardUsageSearchCriteriaVO.getLotNumber()));
		}

		// Order by the instrument and QC flag
		if (!CardUsageReportTypeEnum.SUMMARY_REPORT.equals(reportTypeEnum)) {
			// Instrument and QC ordering applies only when those columns are grouped. The summary
			// report does not project them.
			criteria.addOrder(Order.asc("instrumentName"));
			criteria.addOrder(Order.asc("instrumentSerialNumber"));
			criteria.addOrder(Order.asc("qc"));
		}
		// Order by the card type and name
		criteria.addOrder(Order.desc("cardType"));
		// Within each card type, rows are sorted by card name.
		criteria.addOrder(Order.asc("cardName"));

		// Tell the criteria to return our results as a CardUsageVO
		criteria.setResultTransformer(Transformers.aliasToBean(CardUsageVO.class));

		// Each projection alias must match a CardUsageVO property name, or aliasToBean cannot
		// populate it.
		return criteria.list();
	}

	@Override
	public CardUsage getByAssayId(long assayId) {

		Criteria criteria = this.newCriteria();
		criteria.add(Restrictions.eq("assayId", assayId));
		return (CardUsage) criteria.uniqueResult();
	}

	@Override
	public int deleteBefore(Date testedDate) {
		// A null date deletes nothing and returns 0.
		if (testedDate == null) {
			return 0;
		}
		// This deletes all rows tested strictly before the specified date,
		// excluding the date itself.

		Calendar cal = Calendar.getInstance();
		cal.setTime(testedDate);
		// Stepping back one millisecond turns the inclusive comparison into a strict one. A row
		// tested exactly at the given time is kept, while one tested a millisecond earlier is
		// deleted.
		cal.add(Calendar.MILLISECOND, -1);

		// Use an HQL query to generate the DELETE statement
		String queryString = "delete CardUsage cu where cu.testedDate <= :testedDate";
		Query query = this.getSession().createQuery(queryString);
		query.setParameter("testedDate", cal.getTime());
		// The bulk delete runs in the database and bypasses any CardUsage objects already loaded
		// in the session.
		int rowsDeleted = query.executeUpdate();
		return rowsDeleted;
	}
}
