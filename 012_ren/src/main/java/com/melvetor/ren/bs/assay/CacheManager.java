/*
 * Caches QC data per card-definition id: AST antibiotic lists and ID biochemical arrays, each in
 * its own synchronized map. On a miss, each getter fetches the data from QualityControlBS for the
 * assay it was given and stores it. Later calls for the same card definition return the stored
 * object whatever assay they pass. No method here removes entries, and qualityControlBS must be
 * set before the first miss.
 */
package com.melvetor.ren.bs.assay;

import com.melvetor.common.exception.ReadBSException;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.ast.ASTQCAntibiotic;
import com.melvetor.ren.ast.RenASTCardDefinition;
import com.melvetor.ren.bs.qc.QualityControlBS;
import com.melvetor.ren.domain.assay.ASTAssay;
import com.melvetor.ren.domain.assay.IDAssay;
import com.melvetor.ren.id.RenIDCardDefinition;
import com.melvetor.ren.id.RenQCBiochemical;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Cache Manager: provides a central place to host the code
 * that controls the caching of QC data per card definition
 *  
 */

public final class CacheManager {

	private QualityControlBS qualityControlBS;

	/**
	 * Keyed by card-definition id; the method-level lock below also guards the check-then-put
	 * sequence.
	 */
	private Map<Long, List<ASTQCAntibiotic>> cardDefToQCAntibioticMap = 
												Collections.synchronizedMap(new HashMap<Long, List<ASTQCAntibiotic>>());
	private Map<Long, RenQCBiochemical[]> cardDefToQCBiochemicalMap = 
												Collections.synchronizedMap(new HashMap<Long, RenQCBiochemical[]>());
		
	private static final CommonLogger logger = new CommonLogger(CacheManager.class);
	
	public CacheManager() {
    }
	
	/**
	 * Both lifecycle hooks have empty bodies and leave the caches untouched.
	 */
	public synchronized void activateSpring(  ) {
		
	}
	
	public synchronized void passivate() {
	}
	
	/**
	 * Because the method is synchronized, concurrent misses for one id fetch only once. A null
	 * result from getQCData is stored as null and so triggers another fetch on the next call.
	 */
	public synchronized List<ASTQCAntibiotic> getQCAntibiotics(ASTAssay astAssayBO,
			RenASTCardDefinition cardDefinition) throws ReadBSException{
		Long cardDefId = new Long(cardDefinition.getId());
		List<ASTQCAntibiotic> qcAntibiotics = 
											cardDefToQCAntibioticMap.get(cardDefId);
		
		logger.debug("getQCAntibioticsFromCache", "Cached qcAntibiotics for card " 
				+ cardDefinition.getCardCode() + " = " + qcAntibiotics);
		if (qcAntibiotics == null) {
			qcAntibiotics = qualityControlBS.getQCData(astAssayBO);
			cardDefToQCAntibioticMap.put(cardDefId, qcAntibiotics);
		} 
		return qcAntibiotics;
	}
	
	public synchronized RenQCBiochemical[] getQCBiochems(IDAssay idAssay,
			RenIDCardDefinition cardDefinition)throws ReadBSException {
		// The primitive id is autoboxed to Long for both the lookup and the put.
		long cardDefId = cardDefinition.getId();
		RenQCBiochemical[] qcBiochemicals = cardDefToQCBiochemicalMap.get(cardDefId);
		logger.fine("Cached qcBiochemicals for card " 
						+ cardDefinition.getCardCode() + " = " + qcBiochemicals);
		// As with antibiotics, a null fetch result is not treated as a cached value.
		if (qcBiochemicals == null) {
			qcBiochemicals = qualityControlBS.getQCData(idAssay);
			cardDefToQCBiochemicalMap.put(cardDefId, qcBiochemicals);
		}
		return qcBiochemicals;
	}
	
	/**
	 * @param qualityControlBS The qualityControlBS to set.
	 */
	public void setQualityControlBS(QualityControlBS qualityControlBS) {
		this.qualityControlBS = qualityControlBS;
	}
}
