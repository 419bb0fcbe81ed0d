/*
 * Lazily builds the cassette mapping strategies on first lookup and hands them out by
 * CassetteMappingTypeEnum key. The map is filled once, inside the synchronized builder, from
 * whatever the setters supplied by then, so every setter must run before the first
 * createMappingStrategy call. The bench entry is the injected strategy; the setup tech strategy is
 * built here with a query holding the technologist list read from ViolationBS at that moment.
 */
package com.melvetor.ren.bs.cassette.mapping.impl;

import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.bs.cassette.AbstractCassetteMappingStrategy;
import com.melvetor.ren.bs.config.GeneralConfigBS;
import com.melvetor.ren.bs.externalization.sessionaudit.impl.UsernameStrategy;
import com.melvetor.ren.bs.violation.ViolationBS;
import com.melvetor.ren.common.value.UserInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Creates cassette mapping strategies by type, with the corresponding stuff already applied
 * 
 * 
 */
public class CassetteMappingStrategyFactory {

	private final static CommonLogger logger = new CommonLogger(
			CassetteMappingStrategyFactory.class);

	/**
	 * Raw map from type to strategy, null until the first lookup; its entries are not replaced
	 * afterwards.
	 */
	private Map mappingStrategyMap;
	private GeneralConfigBS generalConfigBS;
	private ViolationBS violationBS;
	private UsernameStrategy usernameStrategy;
	private BenchNameMappingStrategy benchNameMappingStrategy;

	public CassetteMappingStrategyFactory() {
	}
	
	/**
	 * generic method to create a mapping strategy by type
	 * 
	 * 
	 * @param mappingType
	 * @return the mapping strategy registered for the type, or null
	 */
	public AbstractCassetteMappingStrategy createMappingStrategy(CassetteMappingTypeEnum mappingType){
		// Builds the map only if it is still null, so repeated calls return the same instances;
		// the cast relies on every stored value being a cassette strategy.
		createMappingStrategyMap();
		return (AbstractCassetteMappingStrategy)mappingStrategyMap.get(mappingType);
	}
	
	
	/**
	 * creates the default cassette mapping strategies in order
	 * @return the default cassette mapping strategies
	 */
	public AbstractCassetteMappingStrategy[] createDefaultCassetteMappingStrategies(){
		// Fixed order: bench, then setup tech; the bench slot is null if no bench strategy was
		// set.
		AbstractCassetteMappingStrategy[] cardMappingStrategies = {
				createMappingStrategy(CassetteMappingTypeEnum.BENCH),
				createMappingStrategy(CassetteMappingTypeEnum.SETUP_TECH)
		};
		
		return cardMappingStrategies;
	}
	

	//default creation methods
    //---------------------------------
	private synchronized void createMappingStrategyMap(){
		
		if (mappingStrategyMap == null) {
			mappingStrategyMap = new HashMap();
			mappingStrategyMap.put(CassetteMappingTypeEnum.BENCH, benchNameMappingStrategy);
			mappingStrategyMap.put(CassetteMappingTypeEnum.SETUP_TECH, createDefaultSetupTechMappingStrategy());
		}
	}
	
	/**
	 * 
	 * @return SetupTechNameMappingStrategy with default DefaultSetupTechMappingQuery inside
	 */
	private SetupTechNameMappingStrategy createDefaultSetupTechMappingStrategy(){
		SetupTechNameMappingStrategy techStrategy = new SetupTechNameMappingStrategy();
		DefaultSetupTechMappingQuery setupQuery = new DefaultSetupTechMappingQuery();
		
		// The technologist array is fetched once here and stored in the query, so technologists
		// added later are not seen by this strategy.
		setupQuery.setTechnologistList(getTechnologistList());
		techStrategy.setMappingQuery(setupQuery);
		techStrategy.setUsernameStrategy(usernameStrategy);
		
		techStrategy.setConfigBS(generalConfigBS);
		
		return techStrategy;
	}	
	
	
	private UserInfo[] getTechnologistList() {
		return violationBS.getTechnologistList();
	}

	public void setViolationBS(ViolationBS violationBS) {
		this.violationBS = violationBS;
	}

	
	public void setGeneralConfigBS(GeneralConfigBS generalConfigBS) {
		this.generalConfigBS = generalConfigBS;
	}

	public void setBenchNameMappingStrategy(
			BenchNameMappingStrategy benchNameMappingStrategy) {
		this.benchNameMappingStrategy = benchNameMappingStrategy;
	}
	
	public void setUsernameStrategy(UsernameStrategy usernameStrategy) {
		this.usernameStrategy = usernameStrategy;
	}
}
