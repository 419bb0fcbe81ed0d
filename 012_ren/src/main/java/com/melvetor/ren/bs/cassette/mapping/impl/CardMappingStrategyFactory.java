/*
 * Builds the card mapping strategies, wires each with the services held in this factory's fields,
 * and hands them out by CardMappingTypeEnum key. Setters must run before activateSpring, which
 * copies the current field values into each strategy as it builds the map; later setter calls do
 * not reach strategies already built. Lookups return the same shared instances on every call. The
 * organism ID and offline test strategies each carry a default query object, while the QC
 * accession strategy is used as injected.
 */
package com.melvetor.ren.bs.cassette.mapping.impl;

import com.melvetor.ren.bs.ast.ASTKnowledgeBaseBS;
import com.melvetor.ren.bs.cassette.AbstractCardMappingStrategy;
import com.melvetor.ren.bs.cassette.mapping.OfflineAssayResultCreator;
import com.melvetor.ren.bs.cassette.mapping.OrganismIdTranslator;
import com.melvetor.ren.bs.cassette.mapping.validation.AbstractCardValidationStrategy;
import com.melvetor.ren.bs.cassette.mapping.validation.QCShipmentValidation;
import com.melvetor.ren.bs.clinical.SpecimenBS;
import com.melvetor.ren.bs.config.GeneralConfigBS;
import com.melvetor.ren.bs.externalization.sessionaudit.impl.UsernameStrategy;
import com.melvetor.ren.domain.commonkb.KBOrganismDA;
import com.melvetor.ren.domain.isolate.IsolateDA;

import java.util.HashMap;
import java.util.Map;

/**
 * Creates card mapping strategies by type, with the corresponding stuff applied
 * 
 * 
 */
public class CardMappingStrategyFactory {
	
	/**
	 * Null until activateSpring runs, so lookups before activation fail.
	 */
	private Map<CardMappingTypeEnum, AbstractCardMappingStrategy> mappingStrategyMap;
	private GeneralConfigBS generalConfigBS;
	private UsernameStrategy usernameStrategy;
	/**
	 * Registered as given rather than built here; if it was never set, the QC_ACCESSION_ID entry
	 * is null.
	 */
	private QCAccessionIdMappingStrategy qcAccessionIdMappingStrategy;
	private SpecimenBS specimenBS;
	private ASTKnowledgeBaseBS astKnowledgeBaseBS;
	private KBOrganismDA organismDA;
	private IsolateDA isolateDA;
	private QCCardHelper qcCardHelper;

	private CardMappingStrategyFactory() {
	}

	/**
	 * Each call builds a new map and new strategies from the current fields and replaces the old
	 * map, so callers holding earlier instances keep the old ones.
	 */
	public void activateSpring(){
		mappingStrategyMap = createMappingStrategyMap();
	}
	
private Map<CardMappingTypeEnum, AbstractCardMappingStrategy> createMappingStrategyMap(){
		
		Map<CardMappingTypeEnum, AbstractCardMappingStrategy> mappingStrategyMap =
			new HashMap<>();
		
		mappingStrategyMap.put(CardMappingTypeEnum.ACCESSION_ID,createAccessionIdMappingStrategry());
		mappingStrategyMap.put(CardMappingTypeEnum.QC_ACCESSION_ID, qcAccessionIdMappingStrategy);
		mappingStrategyMap.put(CardMappingTypeEnum.ORGANISM_ID, createDefaultOrganismIDMappingStrategy());
		mappingStrategyMap.put(CardMappingTypeEnum.OFFLINE_TEST, createDefaultOfflineMappingStrategy());
		mappingStrategyMap.put(CardMappingTypeEnum.ORGANISM_QUANTITY, createOrganismQuantityMappingStrategy());
		
		return mappingStrategyMap;
	}
	
	/**
	 * Builds a fresh instance on every call from the current fields; the map keeps the one built
	 * during activation.
	 */
	public AbstractCardMappingStrategy createAccessionIdMappingStrategry() {
		AccessionIdMappingStrategy accessionIdStrategy = new AccessionIdMappingStrategy();
		accessionIdStrategy.setSpecimenBS(specimenBS);
		accessionIdStrategy.setIsolateDA(isolateDA);
		accessionIdStrategy.setGeneralConfigBS(generalConfigBS);
		accessionIdStrategy.setQcCardHelper(qcCardHelper);
		
		return accessionIdStrategy;
	}

	/**
	 * generic method to create a mapping strategy by type
	 * 
	 * 
	 * @param mappingType
	 * @return the mapping strategy registered for the type, or null
	 */
	public AbstractCardMappingStrategy createMappingStrategy(CardMappingTypeEnum mappingType){
		// Returns the shared instance built at activation, not a new one; a type with no entry
		// yields null.
		return mappingStrategyMap.get(mappingType);
	}
	
	//default creation methods
    //---------------------------------
	
	/**
	 * 
	 * @return OrganismIDMappingStrategy with default DefaultOrganismMappingQuery inside
	 */
	private OrganismIdMappingStrategy createDefaultOrganismIDMappingStrategy(){
		OrganismIdMappingStrategy organismStrategy = new OrganismIdMappingStrategy();
		organismStrategy.setConfigBS(generalConfigBS);
		organismStrategy.setUsernameStrategy(usernameStrategy);
		
		// The query gets a new DefaultOrganismIdTranslator, and the injected organismDA replaces
		// the KBOrganismDAImpl that the query's constructor created.
		DefaultOrganismMappingQuery organismQuery = new DefaultOrganismMappingQuery();
		OrganismIdTranslator orgTranslator = new DefaultOrganismIdTranslator();
		organismQuery.setOrganismIdTranslator(orgTranslator);
		 
		organismQuery.setOrganismDA(organismDA);
		organismStrategy.setMappingStrategy(organismQuery);
		organismStrategy.setQcCardHelper(qcCardHelper);
		
		return organismStrategy;
	}
	
	/**
	 * 
	 * @return OfflineTestMappingStrategy with default DefaultOfflineTestMappingQuery inside
	 */
	private OfflineTestIdMappingStrategy createDefaultOfflineMappingStrategy(){
		OfflineTestIdMappingStrategy offlineStrategy = new OfflineTestIdMappingStrategy();
		
		offlineStrategy.setConfigBS(generalConfigBS);
		offlineStrategy.setUsernameStrategy(usernameStrategy);
		
		// The query keeps the IDOfflineTestDAImpl from its own constructor for the first lookup;
		// only the AST knowledge base fallback and the result creator come from here.
		DefaultOfflineTestMappingQuery offlineMappingQuery = new DefaultOfflineTestMappingQuery();
		offlineMappingQuery.setAstKnowledgeBaseBS(astKnowledgeBaseBS);
		OfflineAssayResultCreator resultCreator = new DefaultOfflineAssayResultCreator();
		offlineMappingQuery.setOfflineAssayResultCreator(resultCreator);
		
		offlineStrategy.setMappingStrategy(offlineMappingQuery);
		offlineStrategy.setQcCardHelper(qcCardHelper);
		
		return offlineStrategy;
	}
	
	/**
	 * 
	 * @return OrganismQuantityMappingStrategy
	 */
	private OrganismQuantityMappingStrategy createOrganismQuantityMappingStrategy(){
		// No mapping query is attached, unlike the organism ID and offline strategies; only
		// config, username strategy and QC card helper are set.
		OrganismQuantityMappingStrategy orgQuantityStrategy = new OrganismQuantityMappingStrategy();
		orgQuantityStrategy.setConfigBS(generalConfigBS);
		orgQuantityStrategy.setUsernameStrategy(usernameStrategy);
		orgQuantityStrategy.setQcCardHelper(qcCardHelper);
		
		return orgQuantityStrategy;
	}
	
	/**
	 * 
	 * @return QCShipmentValidation
	 */
	public AbstractCardValidationStrategy createValidationStrategy(){
		// Not cached in the map: each call returns a new validation built from the current fields.
		QCShipmentValidation qcValidation = new QCShipmentValidation();
		qcValidation.setUsernameStrategy(usernameStrategy);
		qcValidation.setQcCardHelper(qcCardHelper);
		
		return qcValidation;
	}

	/**
	 * creates the default card mapping strategies in order
	 * @return the default card mapping strategies
	 */
	public AbstractCardMappingStrategy[] createDefaultCardMappingStrategies(){
		// Fixed order: accession ID, QC accession ID, organism ID, offline test, organism
		// quantity; each slot is the map's shared instance, or null where the map has none, e.g.
		// the QC slot when no QC strategy was injected.
		AbstractCardMappingStrategy[] cardMappingStrategies = {
			createMappingStrategy(CardMappingTypeEnum.ACCESSION_ID),
			createMappingStrategy(CardMappingTypeEnum.QC_ACCESSION_ID),
			createMappingStrategy(CardMappingTypeEnum.ORGANISM_ID),
			createMappingStrategy(CardMappingTypeEnum.OFFLINE_TEST),
			createMappingStrategy(CardMappingTypeEnum.ORGANISM_QUANTITY)
		};
			
		return cardMappingStrategies;
	}

	public void setGeneralConfigBS(GeneralConfigBS generalConfigBS) {
		this.generalConfigBS = generalConfigBS;
	}

	public void setQcAccessionIdMappingStrategy(
			QCAccessionIdMappingStrategy qcMappingStrategy) {
		this.qcAccessionIdMappingStrategy = qcMappingStrategy;
	}
	
	public void setSpecimenBS(SpecimenBS spBS) {
		this.specimenBS = spBS;
	}
	
	public void setAstKnowledgeBaseBS(ASTKnowledgeBaseBS astKnowledgeBaseBS) {
		this.astKnowledgeBaseBS = astKnowledgeBaseBS;
	}

	public void setOrganismDA(KBOrganismDA organismDA) {
		this.organismDA = organismDA;
	}

	public void setIsolateDA(IsolateDA isolateDA) {
		this.isolateDA = isolateDA;
	}

	public void setUsernameStrategy(UsernameStrategy usernameStrategy) {
		this.usernameStrategy = usernameStrategy;
	}

	public void setQcCardHelper(QCCardHelper qcCardHelper) {
		this.qcCardHelper = qcCardHelper;
	}
}
