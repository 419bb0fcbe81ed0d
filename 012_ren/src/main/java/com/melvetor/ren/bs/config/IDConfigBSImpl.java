/*
 * Reads and updates ID configuration. This covers the slashline resolution map and card eject time
 * held in the single ID configuration record, plus the per-card streamline QC flags kept in a
 * separate table. Each update first asks the violation service whether the user is authorized and
 * refuses the change otherwise. Card settings for display are built by joining every ID card
 * definition with its stored QC record, using a default with streamline off for cards that have
 * none and dropping SRF cards. Updates compare the incoming flags with the stored records and save
 * only those that changed.
 */
package com.melvetor.ren.bs.config;

import com.melvetor.common.exception.ReadBSException;
import com.melvetor.common.exception.SystemException;
import com.melvetor.common.exception.UpdateBSException;
import com.melvetor.common.message.SystemMessage;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.bs.RenBaseBS;
import com.melvetor.ren.bs.disposable.CardDefinitionBS;
import com.melvetor.ren.bs.violation.ViolationBS;
import com.melvetor.ren.common.exceptions.RenDSInternalException;
import com.melvetor.ren.common.value.config.EjectTimeEnum;
import com.melvetor.ren.common.value.config.IdCardConfigInfo;
import com.melvetor.ren.common.value.config.SlashlineOrgInfo;
import com.melvetor.ren.common.value.config.exceptions.IdCardConfigInfoCheckedException;
import com.melvetor.ren.commonkb.KBOrganism;
import com.melvetor.ren.domain.IDConfigurationDA;
import com.melvetor.ren.domain.IDConfigurationDAImpl;
import com.melvetor.ren.domain.commonkb.KBOrganismDA;
import com.melvetor.ren.domain.commonkb.KBOrganismDAImpl;
import com.melvetor.ren.domain.configuration.IdStreamlineQcConfig;
import com.melvetor.ren.domain.configuration.IdStreamlineQcConfigDA;
import com.melvetor.ren.domain.configuration.IdStreamlineQcConfigDAImpl;
import com.melvetor.ren.hibernate.KBHandle;
import com.melvetor.ren.id.RenIDCardDefinition;
import com.melvetor.ren.share.message.RenSystemMessageCode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class IDConfigBSImpl extends RenBaseBS implements IDConfigBS {
	/**
	 * getIdCardConfigByCardCode appends the requested card code to this prefix in its exception
	 * message.
	 */
	public static final String STREAMLINE_INFO_NOT_FOUND_MESSAGE ="Streamline info not found for Card Code: ";

	/**
	 * Logger.
	 */	
	private static final CommonLogger logger = new CommonLogger( IDConfigBSImpl.class );
	
	/**
	 * Violation Business Service component.
	 */
	private ViolationBS violationBS;
	
	/**
	 * Card Definition Business Service component.
	 */
	private CardDefinitionBS cardDefinitionBS;
	
	/**
	 * KB Organism Data Access component.
	 */
	private KBOrganismDA organismDA = new KBOrganismDAImpl();
	
	/**
	 * ID Configuration Data Access component.
	 */
	private IDConfigurationDA idConfigDA = new IDConfigurationDAImpl();
	
	
	/**
	 * Get the Slashline Resolution Map
	 */
	@Override
	public Map<KBOrganism, KBOrganism> getSlashlineResolvedMap() throws ReadBSException {
		// Reads the map from the single ID configuration record on every call, with nothing kept
		// in this class.
		return idConfigDA.getSingleInstance().getSlashlineResolutionMap();
	}
	
	/**
	 * Get the Resolved Slashline Taxon.  If not specified then null is returned 
	 */
	@Override
	public KBOrganism getAutoResolvedSlashlineTaxon( KBOrganism slashlineTaxon ) throws ReadBSException {
		KBOrganism resolvedTaxon = null;
		// A null taxon, a taxon whose mnemonic matches no key, and a key stored with a null value
		// all return null. The update method can store such null values.
		if ( slashlineTaxon != null ) {
			// Match on the mnemonic, since organism names are not unique
			Map<KBOrganism, KBOrganism> slashMap = getSlashlineResolvedMap();
			Set<KBOrganism> keySet = slashMap.keySet();
			Iterator<KBOrganism> iterator = keySet.iterator();
			while( iterator.hasNext() ) {
				KBOrganism organism = iterator.next();
				// The first key with an equal mnemonic wins, so if two keys share a mnemonic the
				// result depends on the map's iteration order.
				if ( organism.getMnemo().equals( slashlineTaxon.getMnemo() ) ) {
					resolvedTaxon = slashMap.get( organism );
					
					break;
				}
			}
		}
		return resolvedTaxon;
	}
	
	/**
	 * Get the Eject Time Enum from IDConfigurationDA
	 */
	@Override
	public EjectTimeEnum getEjectTimeEnum() throws ReadBSException {
		return idConfigDA.getSingleInstance().getCardEjectionTime();
	}
		
	
	
	
	/**
	 * Update the 'Resolved Slashline Organism' lists
	 */
	@Override
	public void updateSlashlineOrgList( SlashlineOrgInfo[] slashlineOrganismList ) throws UpdateBSException {
		
		// Authorization is checked before the array is read, so an unauthorized caller gets
		// CONFIG_USER_NOT_AUTHORIZED_ERROR even with a null list.
		try {	
			/* Check if user is authorized */
			if ( !violationBS.isUserAuthorized() )
			{
				logger.warning( "isUserAuthorized", "User is not Supervisor" );
				throw new UpdateBSException("User is not Supervisor and is not authorized to update Config",
				                            new SystemMessage( RenSystemMessageCode.CONFIG_USER_NOT_AUTHORIZED_ERROR ) );
			}
			
			// The map is rebuilt from scratch and replaces the stored one in a single write. Any
			// slashline organism left out of the array, or sent without a resolved organism, is
			// removed from the stored map.
			Map<KBOrganism, KBOrganism> resolvedOrgMap = new HashMap<KBOrganism, KBOrganism>();
			for ( int bug_idx = 0; bug_idx < slashlineOrganismList.length; bug_idx++ ) {
				if ( slashlineOrganismList[bug_idx].getResolvedOrganism() != null ) {				
                    
                    KBHandle slashlineHandle  = slashlineOrganismList[bug_idx].getKBHandle();
                    // Any bad entry aborts the whole update, and nothing is written because the
                    // single write happens only after the loop.
                    if (slashlineHandle == null) {
                        throw new UpdateBSException( "Missing Slashline Organism Handle",
                                                     new SystemMessage( RenSystemMessageCode.ID_CONFIG_UPDATE_RESOLVED_SLASH_MAP_FAILURE ) );                     
                    }

                    // The key is the organism loaded by id, not the object sent by the caller, so
                    // it carries the stored mnemonic used later for lookups.
                    KBOrganism slashlineTaxon = organismDA.getById(slashlineHandle.getId());
                    if (slashlineTaxon == null) 
                        throw new UpdateBSException( "Could not locate taxon from  Slashline Organism Handle",
                                                     new SystemMessage( RenSystemMessageCode.ID_CONFIG_UPDATE_RESOLVED_SLASH_MAP_FAILURE ) );
                    
                    KBHandle resolvedOrgHandle = slashlineOrganismList[bug_idx].getResolvedOrganism().getKBHandle();
                    KBOrganism resolvedOrg = null;
                    // A resolved organism whose handle is null is not an error. The slashline
                    // taxon is then mapped to null, and getAutoResolvedSlashlineTaxon returns null
                    // for it.
                    if ( resolvedOrgHandle != null ) {
                        resolvedOrg = organismDA.getById(resolvedOrgHandle.getId());
                        if ( resolvedOrg == null )
                            throw new UpdateBSException( "Could not locate taxon from  resolved Organism Handle",
                                                         new SystemMessage( RenSystemMessageCode.ID_CONFIG_UPDATE_RESOLVED_SLASH_MAP_FAILURE ) );
                    }
                    
					// If the array lists the same slashline taxon twice, the later entry
					// overwrites the earlier one.
					resolvedOrgMap.put( slashlineTaxon, resolvedOrg);
					
				}
			}
			
			this.idConfigDA.getSingleInstance().setSlashlineResolutionMap( resolvedOrgMap );
			
		}
		catch ( SystemException e ) {
			// System failures from the data access are wrapped under the resolution-map failure
			// code, with the original kept as the cause.
			throw new UpdateBSException( "Error in updateSlashlineOrgList",
			                             new SystemMessage( RenSystemMessageCode.ID_CONFIG_UPDATE_RESOLVED_SLASH_MAP_FAILURE ),
			                             e );
		}
	}

	/**
	 * Update the 'Eject Time Enum
	 */
	@Override
	public void updateEjectTimeEnum( EjectTimeEnum ejectEnum ) throws UpdateBSException {
		
		// As with the slashline update, authorization comes before the write.
		try {	
			/* Check if user is authorized */
			if ( !violationBS.isUserAuthorized() )
			{
				logger.warning( "isUserAuthorized", "User is not Supervisor" );
				throw new UpdateBSException("User is not Supervisor and is not authorized to update Config",
				                            new SystemMessage( RenSystemMessageCode.CONFIG_USER_NOT_AUTHORIZED_ERROR ) );
			}
		
			idConfigDA.getSingleInstance().setCardEjectionTime( ejectEnum );

		}
		catch ( UpdateBSException e ) {
			// Rethrown unchanged so the authorization failure keeps its own message code instead
			// of the eject-time failure code.
			throw e;
		}
		catch ( SystemException e ) {
			throw new UpdateBSException( "Error in updateEjectTimeEnum",
			                             new SystemMessage( RenSystemMessageCode.ID_CONFIG_UPDATE_EJECT_TIME_FAILURE ),
			                             e );
		}	
		
	}

    /* (non-Javadoc)
     * @see com.melvetor.ren.bs.config.IDConfigBS#getIdCardConfigByCardCode(String)
     */
	@Override
	public IdCardConfigInfo getIdCardConfigByCardCode(String cardCode) throws IdCardConfigInfoCheckedException {
		// When the card code exists but belongs to an SRF card, the conversion below returns null,
		// so the method returns null without throwing.
		IdStreamlineQcConfigDA idStreamlineQcConfigDA = new IdStreamlineQcConfigDAImpl();
		IdStreamlineQcConfig idQcConfig = idStreamlineQcConfigDA.getIdStreamlineQcConfigByCardCode(cardCode);
		IdCardConfigInfo idCardConfig = null;
		if (idQcConfig != null) {
			idCardConfig = getIdCardConfigInfoFromPostGres(idQcConfig);
		}
		else {
			throw new IdCardConfigInfoCheckedException(STREAMLINE_INFO_NOT_FOUND_MESSAGE + cardCode);
		}
		return idCardConfig;
	}
	

    /* (non-Javadoc)
     * @see com.melvetor.ren.bs.config.IDConfigBS#getIdCardConfigs()
     */
	@Override
	public IdCardConfigInfo[] getIdCardConfigs() {

		// The join starts from all ID card definitions, not from the stored QC records, so cards
		// with no record still appear.
		RenIDCardDefinition[] cardList = this.cardDefinitionBS.getAllIDCardDefinitions();
		IdStreamlineQcConfigDA idStreamlineQcConfigDA = new IdStreamlineQcConfigDAImpl();
		IdStreamlineQcConfig[] qcConfigList = idStreamlineQcConfigDA.getIdStreamlineQcConfigs();

		return getIdCardConfigsForDisplay(cardList, qcConfigList);
	}

	protected IdCardConfigInfo[] getIdCardConfigsForDisplay(RenIDCardDefinition[] cardList,
			IdStreamlineQcConfig[] qcConfigList) {
		

		// Stored records are indexed by card code, and if two records share a card code the later
		// one in the array wins.
		HashMap<String, IdStreamlineQcConfig> qcConfigMap = new HashMap<String, IdStreamlineQcConfig>();
		for (IdStreamlineQcConfig qcConfig : qcConfigList) {
			qcConfigMap.put(qcConfig.getIdCardDefinition().getCardCode(), qcConfig);
		}

		List<IdCardConfigInfo> configList = new ArrayList<IdCardConfigInfo>();
		for (RenIDCardDefinition idCardDefinition : cardList) {
			IdCardConfigInfo idCardConfig = null;
			IdStreamlineQcConfig idQcConfig = qcConfigMap.get(idCardDefinition.getCardCode());
			// Cards with no stored record get a default with streamline QC off. It is shown but
			// not saved here.
			if (idQcConfig == null) {
				idQcConfig = new IdStreamlineQcConfig();
				idQcConfig.setIdCardDefinition(idCardDefinition);
				idQcConfig.setStreamlineQc(false);
			}
			idCardConfig = getIdCardConfigInfoFromPostGres(idQcConfig);

			// SRF cards come back null and are skipped, so the result can be shorter than the card
			// list.
			if (idCardConfig != null) {
				// The info built from the QC record carries that record's id, so the card
				// definition id is set separately here.
				idCardConfig.setCarddefId(idCardDefinition.getId());
				configList.add(idCardConfig);
			}
		}

		// The zero-length array only fixes the element type, and toArray allocates a correctly
		// sized one.
		IdCardConfigInfo[] arr = new IdCardConfigInfo[0];

		return configList.toArray(arr);
	}

	protected IdCardConfigInfo getIdCardConfigInfoFromPostGres(IdStreamlineQcConfig idQcConfig) {
		// SRF cards are excluded from streamline QC configuration by returning null, and every
		// caller shown here handles that null.
		if (idQcConfig.getIdCardDefinition().isSrfCard()) {
			return null;
		} else {
			IdCardConfigInfo idCardConfig = new IdCardConfigInfo();
			// The record id goes through Long and is narrowed to int, so values beyond the int
			// range would not survive.
			idCardConfig.setId(new Long(idQcConfig.getId()).intValue());
			idCardConfig.setCardName(idQcConfig.getIdCardDefinition().getCardName());
			idCardConfig.setCardDescription(idQcConfig.getIdCardDefinition().getCardDescription());
			idCardConfig.setStreamLineQc(idQcConfig.isStreamlineQc());

			return idCardConfig;
		}
	}

	/* (non-Javadoc)
     * @see com.melvetor.ren.bs.config.IDConfigBS#updateIdCardConfigList(com.melvetor.ren.common.value.config.IdCardConfigInfo[])
     */
	@Override
	public void updateIdCardConfigList(IdCardConfigInfo[] idCardConfigsToUpdate) throws RenDSInternalException {
		// The catch below takes every Throwable, including the authorization UpdateBSException, so
		// callers always see a RenDSInternalException with the original as its cause.
		try {	
			/* Check if user is authorized */
			if ( !violationBS.isUserAuthorized() )
			{
				logger.warning( "isUserAuthorized", "User is not Supervisor" );
				throw new UpdateBSException("User is not Supervisor and is not authorized to update Config",
				                            new SystemMessage( RenSystemMessageCode.CONFIG_USER_NOT_AUTHORIZED_ERROR ) );
			}
		
			IdStreamlineQcConfigDA idStreamlineQcConfigDA = new IdStreamlineQcConfigDAImpl();
			IdStreamlineQcConfig[] qcConfigList = idStreamlineQcConfigDA.getIdStreamlineQcConfigs();
			// Only records whose streamline flag actually differs are saved, so sending an
			// unchanged list writes nothing.
			List<IdStreamlineQcConfig> updatedQcConfigList = determineChangedConfigs(idCardConfigsToUpdate, qcConfigList);
			for (IdStreamlineQcConfig idStreamlineQcConfig : updatedQcConfigList) {
				idStreamlineQcConfigDA.save(idStreamlineQcConfig);
			}

		}
		catch (Throwable th ) {
			logger.warning("updateIdCardConfigList", th.getLocalizedMessage(),th);
			throw new RenDSInternalException(th);
		}
		
	}

	/**
	 * Matches incoming infos to stored records by id and changes the stored objects in place. For
	 * example, if the incoming list has id 5 with streamline on and the stored record 5 has it
	 * off, the record is set on and returned. A stored record 6 absent from the input stays
	 * untouched, and incoming ids with no stored record are ignored.
	 */
	private List<IdStreamlineQcConfig> determineChangedConfigs(IdCardConfigInfo[] idCardConfigsToUpdate,
			IdStreamlineQcConfig[] qcConfigList) {
		HashMap<Long, IdCardConfigInfo> cardConfigInfoMap = new HashMap<Long, IdCardConfigInfo>();
		for (IdCardConfigInfo idCardConfigInfo : idCardConfigsToUpdate) {
			// The int id is boxed as Long so it equals the Long keys looked up at 588, since an
			// Integer key would never equal a Long.
			cardConfigInfoMap.put(new Long(idCardConfigInfo.getId()), idCardConfigInfo);
		}
		
		List<IdStreamlineQcConfig> updatedQcConfigList = new ArrayList<IdStreamlineQcConfig>();
		for (IdStreamlineQcConfig idStreamlineQcConfig : qcConfigList) {
			IdCardConfigInfo idCardConfigInfo = cardConfigInfoMap.get(new Long(idStreamlineQcConfig.getId()));
			if (idCardConfigInfo != null) {
				if (idCardConfigInfo.isStreamLineQc() != idStreamlineQcConfig.isStreamlineQc()) {
					idStreamlineQcConfig.setStreamlineQc(idCardConfigInfo.isStreamLineQc());
					updatedQcConfigList.add(idStreamlineQcConfig);
				}
			}
		}
		return updatedQcConfigList;
	}	
	
	
	/**
	 * @param cardDefinitionBS
	 *            The Card Definition Business Service component object to set.
	 */
	public void setCardDefinitionBS( CardDefinitionBS cardDefinitionBS ) {
		this.cardDefinitionBS = cardDefinitionBS;
	}

	/**
	 * @param vioBS
	 *            The Violation Business Service component object to set.
	 */
	public void setViolationBS( ViolationBS vioBS ) {
		this.violationBS = vioBS;
	}

	/**
	 * @param orgDA
	 *            The KB Organism Data Access component object to set.
	 */
	public void setOrganismDA( KBOrganismDA orgDA ) {
		// Replaces the KBOrganismDAImpl created at field initialization.
		this.organismDA = orgDA;
	}
	
	/**
	 * @param configDA
	 *            The ID Configuration Data Access component object to set.
	 */
	public void setIdConfigDA( IDConfigurationDA configDA ) {
		// Replaces the IDConfigurationDAImpl created at field initialization.
		this.idConfigDA = configDA;
	}
}
