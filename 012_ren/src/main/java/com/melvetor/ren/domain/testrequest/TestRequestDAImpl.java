/*
 * Reads and saves test requests, and on every save and most reads decorates each one with its
 * active specimen and a matching isolate found through the injected specimen and isolate DAs.
 * Queries build criteria, run them, then pass the results through decorateTestRequest, either
 * singly or via decorateList. The concrete mapped class is chosen per call from the general
 * configuration's external communication option. The three collaborators are set through setters
 * and must be in place before any decorating read, save or getPersistentClass call.
 */
package com.melvetor.ren.domain.testrequest;

import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.common.enums.ExtCommunicationOptionEnum;
import com.melvetor.ren.domain.GeneralConfigurationDA;
import com.melvetor.ren.domain.GenericDAImpl;
import com.melvetor.ren.domain.HlsTestRequest;
import com.melvetor.ren.domain.MylaTestRequest;
import com.melvetor.ren.domain.SpecimenDA;
import com.melvetor.ren.domain.TestRequest;
import com.melvetor.ren.domain.isolate.Isolate;
import com.melvetor.ren.domain.isolate.IsolateDA;
import com.melvetor.ren.hibernate.util.HibernateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Restrictions;

@SuppressWarnings("unchecked")
public class TestRequestDAImpl extends GenericDAImpl<TestRequest,Long> implements TestRequestDA {

	private SpecimenDA specimenDA;
	private IsolateDA isolateDA;
	private GeneralConfigurationDA generalConfigurationDA;

    private static final CommonLogger logger =new CommonLogger(TestRequestDAImpl.class);

	@Override
	public List<TestRequest> getTestRequestByLabId(String labId){
		Criteria criteria = newCriteria();
		criteria.add(Restrictions.eq("labId", labId));
		return decorateList(criteria);		
	}

	@Override
	public List<TestRequest> getTestRequestByLabIdIsolateNumber(String labId, String isolateNumber) {
		Criteria criteria = newCriteria();
		criteria.add(Restrictions.conjunction().
				add(Restrictions.eq("labId", labId)).
				add(Restrictions.eq("isolateNum", isolateNumber)));
		return decorateList(criteria);
	}

	// A blank isolate number is stored as null
	@Override
	public TestRequest save(TestRequest testRequest){
		testRequest.setIsolateNum(
				StringUtils.isBlank(testRequest.getIsolateNum()) ? null : testRequest.getIsolateNum()
		);
		// Decoration runs before super.save, so the object passed on already carries the looked-up
		// specimen and isolate links.
		this.decorateTestRequest(testRequest);
		return super.save(testRequest);
	}
	
	/**
	 * Decorates the test request with the active specimen for its lab id and
	 * the first active committed non-QC isolate matching its lab id and isolate number.
	 * @param testRequest
	 */
	void decorateTestRequest(TestRequest testRequest){
		// Null arrives from uniqueResult or getById when nothing matches; returning early lets
		// callers decorate without checking.
		if (testRequest == null) {
			return;
		}
		String labId = testRequest.getLabId();
		// A blank lab id leaves any existing specimen untouched rather than clearing it.
		if (StringUtils.isNotBlank(labId) ) {
			testRequest.setSpecimen(specimenDA.getActiveSpecimenByLabId(labId));
		}

		// Runs for any lab id, blank included; when nothing matches, the request's existing
		// isolate is kept.
		List<Isolate> isolateMatches = isolateDA.getActiveCommittedNonQCIsolatesByLabIDAndIsolateNumber(labId,testRequest.getIsolateNum());
		if (null != isolateMatches && isolateMatches.size()>0)
		{
			// With several matches the first in list order wins and one warning names the request
			// id; e.g. two matches for lab id L1, isolate 2 link the first and log once.
			testRequest.setIsolate(isolateMatches.get(0));
			if (isolateMatches.size() > 1)
			{
				logger.warning("decorateTestRequest", "Multipe isolates match test request id : "+ testRequest.getId());
			}
		}
	}

	@Override
	public TestRequest getAstTestRequestByIsolate(Isolate isolate) {
		// Without a specimen there is no lab id to search by, so null is returned before any
		// query.
		if (isolate.getSpecimen() == null){
			return null;
		}
		return getAstTestRequestByLabIdIsolateNumber(isolate.getSpecimen().getLabId(), isolate.getIsolateNum());
	}

	@Override
	public TestRequest getIdTestRequestByIsolate(Isolate isolate) {
		if (isolate.getSpecimen() == null){
			return null;
		}
		return getIdTestRequestByLabIdIsolateNumber(isolate.getSpecimen().getLabId(), isolate.getIsolateNum());
	}

	@Override
	public TestRequest getTestRequestByOrderNumber(String placerOrderNumber) {		
		Criteria criteria = newCriteria();
		criteria.add(Restrictions.eq("placerOrderNumber", placerOrderNumber));
		// uniqueResult gives null when no order number matches and throws if several do.
		TestRequest testRequest = (TestRequest)criteria.uniqueResult();
		decorateTestRequest(testRequest);
		return testRequest;	
	}

	private List<TestRequest> decorateList(Criteria criteria){
		List<TestRequest> testRequestList = criteria.list();
		for(TestRequest testRequest :testRequestList){
			decorateTestRequest(testRequest);
		}
		return testRequestList;
	}

	@Override
	public TestRequest getAstTestRequestByLabIdIsolateNumber(String labId, String isolateNumber) {
		Criteria criteria = newCriteria();
		// Joins the request type encoding and keeps only the AST classification; the ID variant
		// below differs only in matching "ID".
		criteria.createCriteria("testRequestTypeEncoding").
		add(Restrictions.eq("testTypeClassification", "AST"));
		criteria.add(Restrictions.eq("labId", labId));
		criteria.add(Restrictions.eq("isolateNum", isolateNumber));		
		TestRequest testRequest = (TestRequest)criteria.uniqueResult();
		decorateTestRequest(testRequest);
		return testRequest;						
	}

	@Override
	public TestRequest getIdTestRequestByLabIdIsolateNumber(String labId, String isolateNumber) {
		Criteria criteria = newCriteria();
		criteria.createCriteria("testRequestTypeEncoding").
		add(Restrictions.eq("testTypeClassification", "ID"));
		criteria.add(Restrictions.eq("labId", labId));
		criteria.add(Restrictions.eq("isolateNum", isolateNumber));		
		TestRequest testRequest = (TestRequest)criteria.uniqueResult();
		decorateTestRequest(testRequest);
		return testRequest;						
	}

	@Override
	public List<TestRequest> getAllUnAssociatedSpecimenAndIssolateTestRequests(Date receivedDate){
		Session session = HibernateUtil.getCurrentSession();
		// Uses getPersistentClass directly, aliased TestRequest, and keeps requests received on or
		// before the date, boundary included.
		Criteria criteria = session.createCriteria(getPersistentClass(),"TestRequest")
				.add(Restrictions.le("receivedDate", receivedDate));
		List<TestRequest> decoratedList = decorateList(criteria);
		List<TestRequest> unAssociatedTestRequests = new ArrayList<TestRequest>();
		for(TestRequest testRequest: decoratedList){
			// Kept only when no specimen was found and the isolate is absent or inactive; e.g. a
			// request with no specimen but an active isolate is dropped, while one with neither is
			// kept.
			if(null == testRequest.getSpecimen() && (null == testRequest.getIsolate() || !testRequest.getIsolate().isActive())){
				unAssociatedTestRequests.add(testRequest);
			}
		}
		return unAssociatedTestRequests;		
	}

	@Override
	public List<TestRequest> getAllUndecoratedTestRequestByIsolate(Isolate isolate) {
		// Matches on the isolate's own lab id rather than its specimen's, and returns the results
		// without decorating them.
		Criteria criteria = newCriteria().
				add(Restrictions.conjunction()
						.add(Restrictions.eq("labId", isolate.getLabId()))
						.add(Restrictions.eq("isolateNum", isolate.getIsolateNum())));

		return criteria.list();
	}

	@Override
	public void setSpecimenDA(SpecimenDA specimenDA) {
		this.specimenDA = specimenDA;
	}

	@Override
	public void setIsolateDA(IsolateDA isolateDA) {
		this.isolateDA = isolateDA;
	}

	@Override
	public void setGeneralConfigurationDA(
			GeneralConfigurationDA generalConfigurationDA) {
		this.generalConfigurationDA = generalConfigurationDA;
	}

	
	@Override
	public TestRequest getById(long id) {
		
		// Decorated after loading, like the other single-result reads.
		TestRequest testRequest = super.getById(id);
		decorateTestRequest(testRequest);
		return testRequest;
	}
	
	@Override
	protected Class<? extends TestRequest> getPersistentClass() {
		
		// Queried on every call; OPTION_MYLA maps to MylaTestRequest and every other option to
		// HlsTestRequest.
		ExtCommunicationOptionEnum extCommunicationOption 
			= generalConfigurationDA.getSingleInstance().getExtCommunicationOption(); 
		
		if(extCommunicationOption.equals(ExtCommunicationOptionEnum.OPTION_MYLA)) {
			return MylaTestRequest.class;
		}
		
		return HlsTestRequest.class;
	}
}
