/*
 * Deletes AES phenotype graphical representations that no isolate refers to. The constructor reads
 * the batch size from RENProperties under the removeOrphanGraphic prefix and keeps 40 when there
 * is none. execute gathers every referenced id from isolate_aes_information_graphic through native
 * SQL on the current Hibernate session. It then passes that keep-set and the batch size to the
 * purge call of a business service that is looked up lazily. A current Hibernate session must
 * exist when execute runs.
 */
package com.melvetor.ren.bs.endofday;

import com.melvetor.aes.ds.pgr.AesPhenotypeGraphicalRepresentationVOBS;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.aes.util.AESBSLookupUtil;
import com.melvetor.ren.hibernate.util.HibernateUtil;
import com.melvetor.ren.share.primitives.RENProperties;

import java.math.BigInteger;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import org.hibernate.Query;
import org.hibernate.Session;

public class RemoveOrphanAesGraphicsTask extends EndOfDayTask{

	protected static final Logger logger = new CommonLogger(RemoveOrphanAesGraphicsTask.class.getName());

    private static final String REMOVE_ORPHAN_PREFIX = "REN.endOfDay.removeOrphanGraphic.";
	/**
	 * Default used unless the batchSize property holds a valid integer.
	 */
	private int batchSize = 40;
	
	private  AesPhenotypeGraphicalRepresentationVOBS aesPhenotypeGraphicalRepresentationVOBS;
    
	/**
	 * constructor -- sets the batch size from property REN.endOfDay.removeOrphanGraphic.batchSize
	 */
	public RemoveOrphanAesGraphicsTask(){

		Map<String, String> map = RENProperties
				.getPropertyList(REMOVE_ORPHAN_PREFIX);

		Integer batchSizeValue = getPropertyValue(map, REMOVE_ORPHAN_PREFIX
				+ "batchSize");

		if (batchSizeValue == null) {
			logger.info("could not find property value for + '"
					+ REMOVE_ORPHAN_PREFIX + "batchSize'. Using default = "
					+ batchSize);
		}
		else {
			logger.info("setting batch size to value = " + batchSizeValue);
			batchSize = batchSizeValue;

		}
		
	}
	
    /**
     * Returns null when the key is absent or its value does not parse; for example "25" gives 25,
     * while "abc" logs a severe message and gives null.
     */
    protected Integer getPropertyValue(Map<String,String> map, String key){
    	
    	Integer value = null;
    	
    	if (map.keySet().contains(key)){
    		String valueStr = map.get(key);
    		try{
    		   value = Integer.parseInt(valueStr);
    		}catch(NumberFormatException ex){
    			value = null;
    			logger.severe("the property '" + valueStr + "' is not an integer");
    		}
    	}
    	return value;
    }

	@Override
	public void execute() throws Exception {
		//fetch Aes graphicIds that are not orphans
		Set<Integer> nonOrphans= getNonOrphanAesGraphicIds();

		//  remove orphans
		int numOrphansRemoved = getAesPhenotypeGraphicalRepresentationVOBS().purgeAesPhenotypeGraphicalRepresentations(nonOrphans, batchSize );
	
		logger.info("RemoveAesGraphic : # orphans removed = " + numOrphansRemoved);
	}

    /**
     * returns the ids that are not orphans
     * 
     * @return set of non-orphan ids
     */
    protected Set<Integer> getNonOrphanAesGraphicIds() {

        Set<Integer> nonOrphans = new HashSet<Integer>();

    	Session session = HibernateUtil.getCurrentSession();

        String qryStr = "select aes_phenotype_graphical_representation_ref from isolate_aes_information_graphic";

        Query query = session.createSQLQuery(qryStr);

        // The native query result is taken as a list of BigInteger through an unchecked
        // conversion.
        List<BigInteger> list = query.list();

        for (BigInteger id :list){
        	// Null references are skipped, and repeated ids collapse into one entry in the set.
        	if (id != null){
        		int idInt = id.intValue(); 
        		nonOrphans.add(idInt);
        	}
        }
        
        return nonOrphans; 

    }
	
	private  AesPhenotypeGraphicalRepresentationVOBS getAesPhenotypeGraphicalRepresentationVOBS(){
		
		// The lookup happens only on first use, unless the setter has already supplied an
		// instance.
		if (aesPhenotypeGraphicalRepresentationVOBS == null){
			aesPhenotypeGraphicalRepresentationVOBS  = AESBSLookupUtil.getAesPhenotypeGraphicalRepresentationVOBS();
		}
		return aesPhenotypeGraphicalRepresentationVOBS;
	}
	
	public void  setAesPhenotypeGraphicalRepresentationVOBS( AesPhenotypeGraphicalRepresentationVOBS aesPhenotypeGraphicalRepresentationVOBS){
		this.aesPhenotypeGraphicalRepresentationVOBS = aesPhenotypeGraphicalRepresentationVOBS;
	}


}
