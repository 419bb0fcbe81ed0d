package com.melvetor.ren.bs.assay;

import com.melvetor.common.exception.ReadBSException;
import com.melvetor.common.exception.UpdateBSException;
import com.melvetor.common.message.CommonSystemMessageCode;
import com.melvetor.common.message.SystemMessage;
import com.melvetor.ren.domain.assay.ASTAssay;
import com.melvetor.ren.domain.ast.RenDrug;
import com.melvetor.ren.domain.result.ASTAnalysisResult;
import com.melvetor.ren.hibernate.util.HibernateUtil;

import java.util.List;

public class ASTDrugReportingStatusHelperImpl implements ASTDrugReportingStatusHelper {

	/**
	 * Set the reporting status for a given drug mnemo
	 * @param drugMnemo
	 * @param enableReporting
	 * @throws UpdateBSException 
	 */
	@Override
	public void setDrugReportingStatus(List<ASTAnalysisResult> analysisResults, String drugMnemo, boolean enableReporting) throws UpdateBSException {
		ASTAnalysisResult result = getResultForDrug(analysisResults,drugMnemo);
		// An unknown mnemo changes nothing and saves nothing.
		if(result == null) return;
		result.setReportingStatus(enableReporting);
		// Requires a current Hibernate session on this thread.
		HibernateUtil.getCurrentSession().saveOrUpdate(result);	
	}

	/**
	 * Convenience method to get the reporting status for a given drug mnemo
	 * @precondition: isolate loaded in current transaction
	 * @postcondition: isolate loaded in current transaction
	 * 
	 * @param astAssay
	 * @param drugMnemo
	 * @return
	 * @throws ReadBSException 
	 */
	@Override
	public boolean getDrugReportingStatus( ASTAssay astAssay, String drugMnemo ) throws ReadBSException
	{		
		// A null result on the assay throws NullPointerException here, which is outside the
		// ReadBSException conversion below.
		List<ASTAnalysisResult> analysisResults = astAssay.getResult().getAnalysisResults();

		return getDrugReportingStatus(analysisResults, drugMnemo);
	}

	@Override
	public boolean getDrugReportingStatus(List<ASTAnalysisResult> analysisResults, String drugMnemo)throws ReadBSException
	{
		boolean retval = true;

		try {
			ASTAnalysisResult astResult = getResultForDrug(analysisResults, drugMnemo);

			if( astResult == null)
			{
				// no result for this drug: reported by default
				retval = true;
			}
			else
			{
				retval = astResult.getReportingStatus();
			}
			
			return retval;
		}catch(Exception ex) {
			// Any failure during lookup, such as a null list or a result with no drug, is turned
			// into ReadBSException.
			throw new ReadBSException("error obtaining drug reporting status", new SystemMessage(CommonSystemMessageCode.INTERNAL_ERROR), ex);
		}
	}
	
	@Override
	public boolean getDrugReportingStatus(List<ASTAnalysisResult> analysisResults, RenDrug drug) {
		// Defaults to reported when no result matches. Unlike the mnemo overload, exceptions here
		// are not wrapped.
		boolean retval = true;
		for(ASTAnalysisResult analysisResult : analysisResults ) {
			if( analysisResult.getDrug().getMnemo().equals(drug.getMnemo()) ) {
				retval = analysisResult.getReportingStatus();
				break;
			}
		}
		return retval;
	}
	
	/**
	 * Convenience method to get the AST result associated with the given drug
	 * mnemo
	 * 
	 * @param drugMnemo
	 * @return
	 */
	@Override
	public ASTAnalysisResult getResultForDrug( List<ASTAnalysisResult> analysisResults, String drugMnemo )
	{
		// The first matching result wins and later duplicates are ignored. Returns null when
		// nothing matches. A null drugMnemo throws NullPointerException.
		ASTAnalysisResult returnResult = null;

		for( int i=0;i<analysisResults.size();i++)
		{			
			//if here is a match						
			if(drugMnemo.equals( analysisResults.get(i).getDrug().getMnemo() ) )
			{
				returnResult = analysisResults.get(i);
				break;
			}
		}

		return returnResult;
	}

	
}
