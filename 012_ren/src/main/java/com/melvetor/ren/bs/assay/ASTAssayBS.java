package com.melvetor.ren.bs.assay;

import com.melvetor.common.exception.CreateBSException;
import com.melvetor.common.reporting.renderer.RendererParams;
import com.melvetor.ren.domain.assay.ASTAssay;
import com.melvetor.ren.jna.analysis.ASTAnalysisMgr;
import com.melvetor.ren.jna.analysis.AnalysisException;
import com.melvetor.ren.share.primitives.CardBarCode;

import fr.melvetor.pepito.fwk.bs.BS;

/**
 * Business service for AST assays. The doAnalysis overloads differ only in their flags. The assay
 * passed in must not be held in a transaction. Callers of AliquotBS:getIsolate must wrap that call
 * in a Hibernate transaction afterwards.
 */
public interface ASTAssayBS extends BS, AssayBS {
	
	String getMicIntVersion();
	
	/**
    *  return AESVersion if AES initialized 
    **/
   String getAESVersion();
   /**
    * Return AESKnowledgeBaseVersion if AES initialized, NULL otherwise 
    * 
    * @return the current AES knowledge base version, or null
    */
   String getAesKnowledgeBaseVersion();

	/**
	 * @precondition: assay held in args MUST NOT be in transaction
	 * @postcondition: calling AliquotBS:getIsolate code must be wrapped in Hibernate transaction
	 * 
	 * Triggers an analysis of the assay, which can force reanalysis (if 
	 * analysis is already in place)
	 */
	public void doAnalysis(ASTAssay astAssay, boolean isForceReanalysis, boolean performExceptionProcessing);

	/**
	 * @precondition: assay held in args MUST NOT be in transaction
	 * @postcondition: calling AliquotBS:getIsolate code must be wrapped in Hibernate transaction
	 * 
	 * Triggers an analysis of the assay, which can force reanalysis (if 
	 * analysis is already in place), and can skip processing by the 
	 *  exception processor.
	 */
	public void doAnalysis(ASTAssay astAssay, boolean isForceReanalysis, boolean skipExceptionProcessor, boolean saveResults);

	/**
	 * @precondition: assay held in args MUST NOT be in transaction
	 * @postcondition: calling AliquotBS:getIsolate code must be wrapped in Hibernate transaction
	 * 
	 * Triggers an analysis of the assay, which can force reanalysis (if 
	 * analysis is already in place), and can skip processing by the 
	 *  exception processor.
	 */
	public void doAnalysis(ASTAssay astAssay, boolean isForceReanalysis, boolean skipExceptionProcessor, boolean saveResults, 
	                                                     boolean notifyAnalysisComplete);
	

	/**
	 * Retrieve assay based on bar code
	 * 
	 * @precondition: no JDBC connection exists to current thread
	 * 
	 * @param cbc barcode
	 * @return
	 */
	@Override
	public ASTAssay getASTAssay(CardBarCode cbc);
	
	
	/**
	 * Break abstraction layer a bit to provide access to analysis engine
	 * 
	 * @return
	 */
	public ASTAnalysisMgr getAnalysisEngine();
	
	/**
	 * Generate the card details report for an antibiotic susceptibility test.
	 * 
	 * @precondition: no Vector of AST results is passed. 
	 * @postcondition: findAssayTestInfo() and findMicValues() have not been called on the
	 * test result.
	 * 
	 * @param astAssay
	 * @return
	 * @throws CreateBSException
	 */
	public RendererParams createCardDetailsReport( ASTAssay astAssay ) throws CreateBSException;

	/**
	 * Lab-report counterpart of createCardDetailsReport. Failures are raised as CreateBSException.
	 */
	public RendererParams createCardLabReport( ASTAssay astAssay ) throws CreateBSException;
	
	/**
	 * Exposure of AST test creation functionality in isolate engine
	 * 
	 * @param test
	 * @throws AnalysisException
	 */
	public void createAnalysisEngineTest(ASTAssay test) throws AnalysisException;
	/**
	 * Counterpart of createAnalysisEngineTest. Removes the analysis engine test identified by key
	 * and reports failures as AnalysisException.
	 */
	public void deleteTest(String key) throws AnalysisException;
	
}
