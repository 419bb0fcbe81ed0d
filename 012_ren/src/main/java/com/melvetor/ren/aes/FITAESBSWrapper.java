package com.melvetor.ren.aes;

import com.melvetor.aes.vo.parameter.AesParameterSetVO;
import com.melvetor.common.exception.DSException;
import com.melvetor.common.util.authentication.SubjectLocalisationWO;
import com.melvetor.common.util.lock.LockLeaseWO;
import com.melvetor.microbio.antibiogram.ds.exception.LockDSException;
import com.melvetor.microbio.antibiogram.vo.VOId;
import com.melvetor.microbio.antibiogram.vo.breakpoint.AtbgBreakpointSetVO;
import com.melvetor.microbio.antibiogram.vo.common.reagent.AtbgDrugVO;
import com.melvetor.microbio.antibiogram.vo.common.taxonomy.AtbgTaxonVO;
import com.melvetor.microbio.antibiogram.vo.document.AtbgGuidelineVO;
import com.melvetor.microbio.antibiogram.vo.result.AtbgInterpretativeCategoryVO;
import com.melvetor.microbio.antibiogram.vo.sample.AtbgInfectionSiteVO;

import java.util.List;

/**
 * Wrap AES FIT methods to expose appropriate signatures.
 */
public interface FITAESBSWrapper {
    /**
     * Getter for parameter set list.
     * 
     * @return The list of all parameter sets
     * @throws DSException in case of pb with the AESBS invocation
     */
    List<AesParameterSetVO> getParameterSetList() throws DSException;
    /**
     * Method to select and activate a given parameter set.
     * 
     * @param a_parameterSet the parameter set to activate
     * @param a_localisation the subject localisation object to drive the modification process
     * @throws DSException in case of pb with the AESBS invocation
     */
    void activateParameterSet(AesParameterSetVO a_parameterSet, SubjectLocalisationWO a_localisation) throws DSException;
    /**
     * Method to delete a given parameter set.
     * 
     * @param a_parameterSet the parameter set to delete
     * @param a_localisation the subject localisation object to drive the modification process
     * @throws DSException in case of pb with the AESBS invocation
     */
    void deleteParameterSet(AesParameterSetVO a_parameterSet, SubjectLocalisationWO a_localisation) throws DSException;
    /**
     * Method to create a new parameter set from a modified one.
     * 
     * @param a_parameterSet the parameter set to use as a base for new one
     * @param a_newParaSetName name of the new parameter set
     * @param a_newParaSetDescription description of the new parameter set
     * @param a_localisation the subject localisation object to drive the modification process
     * @throws DSException in case of pb with the AESBS invocation
     * @return the newly created parameter set
     */
    AesParameterSetVO createParameterSet(AesParameterSetVO a_parameterSet, String a_newParaSetName,
                                         String a_newParaSetDescription, SubjectLocalisationWO a_localisation)
    throws DSException;
    /**
     * Method to create a new parameter set and MIC guideline from a modified one.
     * 
     * @param a_parameterSet the parameter set to use as a base for new one
     * @param a_newParaSetName name of the new parameter set
     * @param a_newParaSetDescription description of the new parameter set
     * @param a_parsMICGuideline the MIC guideline associated with a_parameterSet (to be targeted by modifications)
     * @param a_customMICGuidelineName name of the resulting custom MIC guideline
     * @param a_localisation the subject localisation object to drive the modification process
     * @throws DSException in case of pb with the AESBS invocation
     * @return the newly created parameter set
     */
    AesParameterSetVO createParameterSetAndMICGuideline(AesParameterSetVO a_parameterSet, String a_newParaSetName,
                                                        String a_newParaSetDescription, AtbgGuidelineVO a_parsMICGuideline,
                                                        String a_customMICGuidelineName, SubjectLocalisationWO a_localisation)
    throws DSException;
    
    /**
    * <p>Get List &lt; ATBGBreakpointSet &gt; within a Guideline.</p>
    * @param a_guideline Guideline to look
    * @throws DSException 
    * @return a list of VOItems that represent the breakpoints sets in the given guideline
    */
    List<AtbgBreakpointSetVO> getBreakpointSetList(AtbgGuidelineVO a_guideline) throws DSException;
    
    /**
     * Get root taxon bundle.
     * @return the generic root taxon
     */
    AtbgTaxonVO getRootTaxon() throws DSException;
    
    /**
     * Begin critical section.
     * 
     * @return The lease granted by the lock mechanism.
     * @throws LockDSException in case of pb with the AESBS invocation
     */
    LockLeaseWO lockAES(SubjectLocalisationWO a_localisation) throws LockDSException;
    /**
     * End critical section 
     * 
     * @param a_localisation the subject localisation / context to be given to the lock mechanism
     * @throws LockDSException in case of pb with the AESBS invocation
     */
    void unlockAES(SubjectLocalisationWO a_localisation) throws LockDSException;
    
    /**
     * Create a new Guideline
     * 
     * @param a_guideline the guideline to use as a base for new one
     * @param a_newName name of the new guideline
     * @throws DSException in case of pb with the AESBS invocation
     * @return the newly created guideline
     */
    public AtbgGuidelineVO createGuideline(AtbgGuidelineVO a_guideline, String a_newName) throws DSException;
    
    /**
     * <p>Get Infection Site List.</p>
     * @throws DSException 
     * @return the list of infection sites (VOItem-based)
     */
    public List<AtbgInfectionSiteVO> getInfectionSiteList() throws DSException;
    
    /**
     * <p>Get Drug List.</p> 
     * @throws DSException 
     * @return the list of drugs (VOItem-based)
    */
    public List<AtbgDrugVO> getDrugList() throws DSException;
    
    /**
     * <p>Delete Breakpoint Set.</p>
     * @param a_atbgBreakpointSetVO Breakpoint to delete
     * @param a_localisation the subject localisation to be given to the edition mechanism
     * @throws DSException 
     */
    public void deleteBreakpointSet(AtbgBreakpointSetVO a_atbgBreakpointSetVO, SubjectLocalisationWO a_localisation) throws DSException;
    
    /**
    * <p>Create Breakpoint Set.</p>
    * @param a_guideline : the guideline where the breakpoint set belongs to
    * @param a_taxonVOId : the taxon (VOId) the breakpoint set deals with
    * @param a_drugVOId : the drug (VOId) the breakpoint set deals with
    * @param a_infectionSiteVOId : the infection site (VOId) the breakpoint set deals with
    * @param a_localisation the subject localisation to be given to the edition mechanism
    * @throws DSException 
    * @return the newly created breakpoint
    */
    public AtbgBreakpointSetVO createBreakpointSet(AtbgGuidelineVO a_guideline, VOId a_taxonVOId, VOId a_drugVOId, VOId a_infectionSiteVOId, 
                                                 SubjectLocalisationWO a_localisation) throws DSException;
    
    /**
    * <p>Create Breakpoint value.</p>
    * @param a_atbgGuidelineVO Guideline
    * @param a_atbgBreakpointSetVO Breakpoint set that will get the value
    * @param a_atbgInterpretativeCategoryVO Interpretative category for the new value
    * @param a_valueMinInf the inf limit of the breakpoint range
    * @param a_valueMaxSup the sup limit of the breakpoint range
    * @throws DSException 
    */
    public void createBreakpointValue(AtbgGuidelineVO a_atbgGuidelineVO, 
                                    AtbgBreakpointSetVO a_atbgBreakpointSetVO, 
                                    AtbgInterpretativeCategoryVO a_atbgInterpretativeCategoryVO, 
                                    double a_valueMinInf, double a_valueMaxSup) throws DSException;
    
    /**
    * <p>Get List &lt; InterpretativeCategory &gt;</p>
    * @throws DSException 
    * @return the list of interpretative categories (VOItem-based)
    */
    public List<AtbgInterpretativeCategoryVO> getBreakpointInterpretativeCategoryList() throws DSException;
    
    /**
     * Extend the acquired lease.
     * @param a_lockLease The original lease acquired before
     * @param a_localisation the subject localisation object to drive the modification process
     * @return  The new LockLeaseWO produced.
     * @throws LockDSException in case of pb with the AESBS invocation
     */
    LockLeaseWO extendLease(LockLeaseWO a_lockLease, SubjectLocalisationWO a_localisation) throws LockDSException;

}
