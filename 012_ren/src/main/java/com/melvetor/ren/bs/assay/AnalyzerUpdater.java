package com.melvetor.ren.bs.assay;

import com.melvetor.common.exception.CreateBSException;
import com.melvetor.common.exception.ReadBSException;
import com.melvetor.common.exception.UpdateBSException;
import com.melvetor.ren.bs.aes.AESBS;
import com.melvetor.ren.bs.config.SRFConfigBS;
import com.melvetor.ren.common.enums.isolate.AnalysisTypeEnum;
import com.melvetor.ren.common.exceptions.bci.DataManagementCompositeException;
import com.melvetor.ren.common.value.isolate.IsolateContext;
import com.melvetor.ren.domain.assay.ASTAssay;
import com.melvetor.ren.domain.assay.IDAssay;
import com.melvetor.ren.domain.isolate.Isolate;

/**
 * Runs the ID, AST and AES analyses of an isolate. Calls into IDAssayBS, ASTAssayBS and AESBS made through
 * doAnalysis are serialized, since doAnalysis synchronizes on the {@link AssayBSImpl} class.
 */
public class AnalyzerUpdater
{
   /**
    * All four collaborators are injected through setters and must be set before doAnalysis.
    */
   private SRFConfigBS srfConfigBS;

private IDAssayBS idAssayBS;
   private ASTAssayBS astAssayBS;
   private AESBS aesBS;

   /**
    * Given the kind of analysis needed (via kind) analyse the various assays in the isolate.
    *
    * @param isolateContext an IsolaetContext containing an Isolate and ID Reader data.
    * @param kind which assays we need to analyse.
    * @return the analyzed Isolate.
    * @throws ReadBSException on error
    * @throws UpdateBSException on error
    * @throws CreateBSException on error
    */
   public Isolate doAnalysis(IsolateContext isolateContext, AnalysisTypeEnum kind) throws ReadBSException,
         UpdateBSException, CreateBSException, DataManagementCompositeException
   {
      // The lock is the AssayBSImpl Class object, shared by every AnalyzerUpdater instance. It
      // also excludes static synchronized methods of AssayBSImpl, and it is held for the whole
      // analysis.
      synchronized (AssayBSImpl.class)
      {
         return doAnalysisImpl(isolateContext, kind);
      }
   }

   /**
    * Internal function to perform analysis on the given Isolate, kind specfies which assay will be run.
    *
    * @param isolateContext the context holding the Isolate to work on.
    * @param kind which analyses are requested.
    * @return the filled in Isolate.
    * @throws ReadBSException on error.
    * @throws UpdateBSException on error.
    * @throws CreateBSException on error.
    */
   private Isolate doAnalysisImpl(IsolateContext isolateContext, AnalysisTypeEnum kind)
         throws ReadBSException, UpdateBSException, CreateBSException, DataManagementCompositeException
   {
      Isolate isolate = isolateContext.getIsolate();
      IDAssay idAssay = isolate.getIdAssay();

      if (AnalysisTypeEnum.ID.equals(kind))
      {
         // Only the ID-alone kind checks requiresIDAnalysis. ID_AST and ID_AST_AES call do_ID
         // whenever an ID assay exists.
         if (this.requiresIDAnalysis(idAssay))
         {
            this.do_ID(idAssay);
         }
      }
      else if (AnalysisTypeEnum.AST.equals(kind))
      {
         this.do_AST(isolateContext);
      }
      else if (AnalysisTypeEnum.AES.equals(kind))
      {
         // The expert system runs only when the isolate has at least one AST assay.
         if (isolate.getASTAssayList().size() > 0)
         {
            doAES(isolateContext);

         }
      }
      else if (AnalysisTypeEnum.ID_AST.equals(kind))
      {
         this.do_ID(idAssay);
         this.do_AST(isolateContext);
      }
      else if (AnalysisTypeEnum.AST_AES.equals(kind))
      {
         // do_AST_AES returns the context's isolate, so this is the same object read at the top.
         isolate = this.do_AST_AES(isolateContext);
      }
      else if (AnalysisTypeEnum.ID_AST_AES.equals(kind))
      {
         this.do_ID(idAssay);
         isolate = this.do_AST_AES(isolateContext);
      }
      else
      {
         // A null kind lands here, and "null" appears in the message.
         throw new IllegalStateException(
               "Unexpected value for AnalysisTypeEnum " + (kind == null ? null : kind.getCode()));
      }
      return isolate;
   }

   private Isolate do_AST_AES(IsolateContext isolateContext) throws ReadBSException, CreateBSException,
         UpdateBSException
   {
      Isolate isolate = isolateContext.getIsolate();

      if (isolate.getASTAssayList().size() > 0)
      {
         // AST analysis always precedes the expert system in the combined kinds. With no AST
         // assays, neither runs.
         this.do_AST(isolateContext);
         this.doAES(isolateContext);
      }

      return isolate;
   }

   /**
    * Runs the expert system on the isolate; QC isolates are skipped.
    *
    * @param isolateContext the context holding the isolate.
    * @throws ReadBSException on error
    * @throws CreateBSException on error
    * @throws UpdateBSException on error
    */
   private void doAES(IsolateContext isolateContext) throws ReadBSException, CreateBSException, UpdateBSException
   {
      // QC isolates never go through the expert system, whatever kind was requested.
      if(!isolateContext.getIsolate().isQCIsolate()){
      aesBS.expertize(isolateContext);
      }
   }

   /**
    * Perform identifications Analysis.
    *
    * @param idAssayBO IDAssayBO to work on
    * @throws ReadBSException on error
    */
   private void do_ID(IDAssay idAssayBO) throws ReadBSException
   {
      // A missing ID assay is silently skipped.
      if (idAssayBO == null) return;
      boolean srfEnabled = this.srfConfigBS.getEnableSRFAnalysis();
      this.idAssayBS.doAnalysis(idAssayBO, true, false, srfEnabled);
   }

   /**
    * Perform Antibiotics susceptibilities Analysis.
    *
    * @param context the context holding the Isolate to work on.
    */
   private void do_AST(IsolateContext context)
   {
      Isolate isolateBO = context.getIsolate();
      for (ASTAssay astAssayBO : isolateBO.getASTAssayList())
      {
         // Each AST assay is analysed with the context's preliminary request flag.
         this.astAssayBS.doAnalysis(astAssayBO, true, false, context.isPrelimRequest());
      }
   }

   /**
    * Does the isolate require ID analysis.
    *
    * @param idAssay which might require ID analysis.
    * @return true if ID data exists or SRF Analysis is enabled.
    */
   protected boolean requiresIDAnalysis(IDAssay idAssay) throws ReadBSException
   {
      if (idAssay == null) return false;
      if (this.srfConfigBS.getEnableSRFAnalysis()) return true;
      // With SRF analysis off, ID analysis is needed only when offline ancillary results exist.
      // For example, an ID assay with no such results is skipped.
      return idAssay.getOfflineAncillaryResults().size() > 0;
   }

   /**
    * Setter for the {@link IDAssayBS} used for ID Analysis.
    * 
    * @param bs the BS to use.
    */
   public void setIdAssayBS(IDAssayBS bs)
   {
      this.idAssayBS = bs;
   }

   /**
    * Setter for the {@link ASTAssayBS} used for AST Analysis.
    * 
    * @param bs the BS to use.
    */
   public void setAstAssayBS(ASTAssayBS bs)
   {
      this.astAssayBS = bs;
   }

   /**
    * Setter for the {@link AESBS} used for Expert System Analysis.
    * 
    * @param bs the BS to use.
    */
   public void setAesBS(AESBS bs)
   {
      this.aesBS = bs;
   }

   /**
    * Setter for SRFConfigBS.
    * @param srfConfigBS new srfConfigBS instance to set.
    */
   public void setSrfConfigBS(SRFConfigBS srfConfigBS)
   {
      this.srfConfigBS = srfConfigBS;
   }
}
