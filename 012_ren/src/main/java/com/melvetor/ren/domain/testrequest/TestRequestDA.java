package com.melvetor.ren.domain.testrequest;

import com.melvetor.ren.domain.GeneralConfigurationDA;
import com.melvetor.ren.domain.GenericDA;
import com.melvetor.ren.domain.SpecimenDA;
import com.melvetor.ren.domain.TestRequest;
import com.melvetor.ren.domain.isolate.Isolate;
import com.melvetor.ren.domain.isolate.IsolateDA;

import java.util.Date;
import java.util.List;

public interface TestRequestDA extends GenericDA<TestRequest, Long> {


	/**
	 * Each result is decorated with its specimen and isolate.
	 */
	List<TestRequest> getTestRequestByLabId(String labId);

	List<TestRequest> getTestRequestByLabIdIsolateNumber(String labId, String isolateNumber);

	/**
	 * Returns the AST test request matching the lab id of the isolate's specimen
	 * and the isolate number, or null when the isolate has no specimen.
	 * @param isolate
	 * @return
	 */
	TestRequest getAstTestRequestByIsolate(Isolate isolate);

	/**
	 * Null when no AST request matches; expects at most one per lab id and isolate number,
	 * otherwise the lookup throws.
	 */
	TestRequest getAstTestRequestByLabIdIsolateNumber(String labId, String isolateNumber);

	/**
	 * Returns the ID test request matching the lab id of the isolate's specimen
	 * and the isolate number, or null when the isolate has no specimen.
	 * @param isolate
	 * @return
	 */
	TestRequest getIdTestRequestByIsolate(Isolate isolate);

	/**
	 * Null when no ID request matches; the same single-match rule applies as for AST.
	 */
	TestRequest getIdTestRequestByLabIdIsolateNumber(String labId, String isolateNumber);

	/**
	 * Matches the placer order number; the result is decorated, and is null when none matches.
	 */
	TestRequest getTestRequestByOrderNumber(String placerAccession);

	/**
	 * Tells this Test Request DA who it can talk to.
	 */
	void setSpecimenDA(SpecimenDA specimenDA);
	/**
	 * All three collaborators must be set before any query runs, because decoration and the choice
	 * of persistent class depend on them.
	 */
	void setIsolateDA(IsolateDA isolateDA);
	void setGeneralConfigurationDA(GeneralConfigurationDA generalConfigurationDA);
	
	/**
	 * Returns the test requests received on or before the given date that have
	 * no specimen and no active isolate.
	 * 
	 * @param receivedDate
	 * @return TestRequest list
	 */
	List<TestRequest> getAllUnAssociatedSpecimenAndIssolateTestRequests(Date receivedDate);
	
	/**
	 * Returns the undecorated test requests matching the isolate's lab id and isolate number.
	 * @param isolate
	 * @return
	 */
	List<TestRequest> getAllUndecoratedTestRequestByIsolate(Isolate isolate);
	
	/**
	 * Returns the test request with the given id, decorated with its specimen and isolate.
	 * @param Id
	 * @return
	 */
	TestRequest getById(long Id);
}
