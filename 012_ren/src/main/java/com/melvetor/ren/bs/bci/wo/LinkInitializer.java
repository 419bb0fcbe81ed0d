/*
 * Builds and saves a new link configuration filled with defaults read from BciConfigBS and the org
 * modifier data access object. createLink first rejects a serial link whose name BciConfigBS
 * reports as reserved; it raises an alarm and returns null. Otherwise it attaches field
 * configurations (serial links only), then the general, org quantity, offline test, antibiotic and
 * offline test result translation configurations. It then adjusts duplicate organism host codes
 * and saves. setBciConfigBS must be called before createLink, because every path through it uses
 * that service.
 */
package com.melvetor.ren.bs.bci.wo;

import com.melvetor.common.exception.RuntimeSystemException;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.bs.bci.BciConfigBS;
import com.melvetor.ren.common.enums.bci.BciDirectionalityEnum;
import com.melvetor.ren.common.enums.bci.BciLinkTypeEnum;
import com.melvetor.ren.domain.bci.BciAntibioticTranslation;
import com.melvetor.ren.domain.bci.BciAntibioticTranslationConfiguration;
import com.melvetor.ren.domain.bci.BciConfiguration;
import com.melvetor.ren.domain.bci.BciField;
import com.melvetor.ren.domain.bci.BciFieldConfiguration;
import com.melvetor.ren.domain.bci.BciOfflineTestResultTranslation;
import com.melvetor.ren.domain.bci.BciOfflineTestResultTranslationConfiguration;
import com.melvetor.ren.domain.bci.BciOfflineTestTranslation;
import com.melvetor.ren.domain.bci.BciOfflineTestTranslationConfiguration;
import com.melvetor.ren.domain.bci.BciOrgQtyTranslationConfiguration;
import com.melvetor.ren.domain.bci.BciTranslation;
import com.melvetor.ren.domain.bci.BciTranslationConfiguration;
import com.melvetor.ren.domain.configuration.OrgModifier;
import com.melvetor.ren.domain.configuration.OrgModifierDA;
import com.melvetor.ren.domain.configuration.OrgModifierDAImpl;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.HibernateException;

/**
 * LinkInitializer initializes the default configuration for a new BCI Link.
 */
public class LinkInitializer
{
	private static final CommonLogger logger = new CommonLogger( LinkInitializer.class );
	
	private BciConfigBS bciConfigBS;
	/**
	 * Defaults to a new OrgModifierDAImpl. setOrgModifierDA replaces it, and the replacement is
	 * used the next time org quantity defaults are built.
	 */
	private OrgModifierDA orgModifierDA = new OrgModifierDAImpl();

	
	public void setBciConfigBS( BciConfigBS bciConfigBS )
	{
		this.bciConfigBS = bciConfigBS;
	}
	
	/**
	 * Returns the saved configuration, or null when the name is rejected. A HibernateException
	 * while building or saving is logged as fatal and rethrown as a RuntimeSystemException.
	 */
	public BciConfiguration createLink( int position, String linkName, String commPort, BciLinkTypeEnum bciLinkType )
	{
		BciConfiguration bciConfig = null;
		
		if ( nameIsReservedForBciNet( linkName, bciLinkType ))
		{
			sendBciAlarm( linkName );
		}
		else
		{
			try
			{
				bciConfig = new BciConfiguration( position, linkName, commPort, bciLinkType );
				// Only serial links get default field configurations; for other link types the
				// field list is never set here.
				if( BciLinkTypeEnum.BCI_SERIAL.equals( bciLinkType ) )
				{
					bciConfig.setBciFieldConfigurations( getDefaultBciFieldConfiguration( ) );
				}
				bciConfig.setBciTranslationConfigurations( getDefaultBciTranslationConfigurations( bciConfig ) );
				bciConfig.setBciOrgQtyTranslationConfigurations( getDefaultBciOrgQtyTranslationConfigurations( ) );
				bciConfig.setBciOfflineTestTranslationConfigurations( getDefaultBciOfflineTestTranslationConfigurations( ) );
				bciConfig.setBciAntibioticTranslationConfigurations( getDefaultBciAntibioticTranslationConfigurations( bciConfig ) );
				bciConfig.setBciOfflineTestResultTranslationConfigurations( getDefaultBciOfflineTestResultTranslationConfigurations( ) );
				// Runs after every translation list is attached and before the save, so any
				// changes it makes to bciConfig are part of what is persisted.
				bciConfigBS.updateDuplicateOrganismHostCodeToUnknown( bciConfig );
				bciConfigBS.saveBciConfiguration( bciConfig );
			}
			catch ( HibernateException e )
			{
				String errorMsg = "Failed to save data for BCI Link [" + linkName + "]";
				logger.fatal( "LinkInitializer.createLink",  errorMsg, e );
				// The HibernateException is recorded in the fatal log entry, but it is not passed
				// as the cause of the new exception.
				throw new RuntimeSystemException( errorMsg, RuntimeSystemException.INTERNAL_ERROR_MESSAGE );
			}
		}
		return bciConfig;
	}
	
	/**
	 * Creates one configuration for each known translation, built from its getAixCode() value and
	 * linked back to bciConfig. The org quantity, offline test and offline test result builders
	 * below do not set this back-reference.
	 */
	private List<BciTranslationConfiguration> getDefaultBciTranslationConfigurations( BciConfiguration bciConfig )
	{
		List<BciTranslationConfiguration> bciTranslationConfigs = new ArrayList<BciTranslationConfiguration>( );

		//get all BCI Translations
		List<BciTranslation> allBciTranslations = bciConfigBS.getTranslations( );
		for ( BciTranslation bciTranslation : allBciTranslations )
		{
			BciTranslationConfiguration translationConfig = new BciTranslationConfiguration( bciTranslation.getAixCode( ), bciTranslation );
			translationConfig.setBciConfiguration( bciConfig );
			bciTranslationConfigs.add( translationConfig );
		}

		return bciTranslationConfigs;
	}

	/**
	 * Only active org modifiers get an entry, each built from getOrgModifier() and the modifier
	 * object itself.
	 */
	private List<BciOrgQtyTranslationConfiguration> getDefaultBciOrgQtyTranslationConfigurations( )
	{
		List<BciOrgQtyTranslationConfiguration> bciOrgQtyTranslationConfigs = new ArrayList<BciOrgQtyTranslationConfiguration>( );
		
		//get all Org Modifiers
		List<OrgModifier> orgModifiers = this.orgModifierDA.getActiveOrgModifiers( );
		for ( OrgModifier orgModifier : orgModifiers )
		{
			bciOrgQtyTranslationConfigs.add( new BciOrgQtyTranslationConfiguration( orgModifier.getOrgModifier( ), orgModifier ) );
		}
		
		return bciOrgQtyTranslationConfigs;
	}

	/**
	 * One configuration per offline test translation, built from its getAixCode() value; an empty
	 * source list gives an empty result.
	 */
	private List<BciOfflineTestTranslationConfiguration> getDefaultBciOfflineTestTranslationConfigurations( )
	{
		List<BciOfflineTestTranslationConfiguration> bciOfflineTestTranslationConfigs = new ArrayList<BciOfflineTestTranslationConfiguration>( );

		//get all BCI Translations
		List<BciOfflineTestTranslation> allBciOfflineTestTranslations = bciConfigBS.getOfflineTestTranslations( );
		for ( BciOfflineTestTranslation bciOfflineTestTranslation : allBciOfflineTestTranslations )
		{
			bciOfflineTestTranslationConfigs.add( new BciOfflineTestTranslationConfiguration( bciOfflineTestTranslation.getAixCode( ), bciOfflineTestTranslation ) );
		}

		return bciOfflineTestTranslationConfigs;
	}

	/**
	 * Same pattern for offline test result translations, again without a back-reference to the
	 * link configuration.
	 */
	private List<BciOfflineTestResultTranslationConfiguration> getDefaultBciOfflineTestResultTranslationConfigurations( )
	{
		List<BciOfflineTestResultTranslationConfiguration> bciOfflineTestTranslationConfigs = new ArrayList<BciOfflineTestResultTranslationConfiguration>( );

		//get all BCI Translations
		List<BciOfflineTestResultTranslation> allBciOfflineTestResultTranslations = bciConfigBS.getOfflineTestResultTranslations( );
		for ( BciOfflineTestResultTranslation bciOfflineTestResultTranslation : allBciOfflineTestResultTranslations )
		{
			bciOfflineTestTranslationConfigs.add( new BciOfflineTestResultTranslationConfiguration( bciOfflineTestResultTranslation.getAixCode( ), bciOfflineTestResultTranslation ) );
		}

		return bciOfflineTestTranslationConfigs;
	}

	/**
	 * Like the general translations, each antibiotic entry is linked back to bciConfig before it
	 * is added.
	 */
	private List<BciAntibioticTranslationConfiguration> getDefaultBciAntibioticTranslationConfigurations( BciConfiguration bciConfig )
	{
		List<BciAntibioticTranslationConfiguration> bciAntibioticTranslationConfigs = new ArrayList<BciAntibioticTranslationConfiguration>( );

		//get all BCI Translations
		List<BciAntibioticTranslation> allBciAntibioticTranslations = bciConfigBS.getAntibioticTranslations( );
		for ( BciAntibioticTranslation bciAntibioticTranslation : allBciAntibioticTranslations )
		{
			BciAntibioticTranslationConfiguration translationConfig = new BciAntibioticTranslationConfiguration( bciAntibioticTranslation.getAixCode( ), bciAntibioticTranslation );
			translationConfig.setBciConfiguration( bciConfig );
			bciAntibioticTranslationConfigs.add( translationConfig );
		}

		return bciAntibioticTranslationConfigs;
	}

	/**
	 * Upload entries come before download entries, and each passes its field's isSelected() value
	 * through as the initial selection. A field supported in both directions therefore produces
	 * two entries, one for each direction.
	 */
	private List<BciFieldConfiguration> getDefaultBciFieldConfiguration( )
	{
		List<BciFieldConfiguration> bciFieldConfigs = new ArrayList<BciFieldConfiguration>( );
		
		//get all bci fields that are supported for upload
		List<BciField> supportedUploadFields = bciConfigBS.getSupportedBciFieldsForUpload( );
		//set up default configuration for upload fields
		for ( BciField bciField : supportedUploadFields )
		{
			bciFieldConfigs.add( new BciFieldConfiguration( BciDirectionalityEnum.UPLOAD, bciField.isSelected( ), bciField ) );
		}

		//get all bci fields that are supported for download
		List<BciField> supportedDownloadFields = bciConfigBS.getSupportedBciFieldsForDownload( );
		
		
		//set up default configuration for download fields
		for ( BciField bciField : supportedDownloadFields )
		{
			bciFieldConfigs.add( new BciFieldConfiguration( BciDirectionalityEnum.DOWNLOAD, bciField.isSelected( ), bciField ) );
		}
		
		return bciFieldConfigs;
	}


	/**
	 * Logs at debug level and leaves raising the alarm to BciConfigBS.
	 */
	private void sendBciAlarm( String linkName )
	{
		logger.debug( "sendBciAlarm()", "Invalid BCI Link Name: " + linkName );
		this.bciConfigBS.sendInvalidBciLinkNameAlarm( linkName );
	}


	/**
	 * For example, a reserved name with BCI_SERIAL returns true, so createLink raises the alarm;
	 * the same name with another link type returns false and the link is created.
	 */
	private boolean nameIsReservedForBciNet( String linkName, BciLinkTypeEnum bciLinkType)
	{
		// if link type is BCINet, then it will be accepted even if the linkname is BCINet 
		return bciConfigBS.nameIsReservedForBciNet( linkName) 
						&& BciLinkTypeEnum.BCI_SERIAL.equals( bciLinkType );
	}

	
	/**
	 * Replaces the default data access object used for org quantity defaults.
	 */
	public void setOrgModifierDA(OrgModifierDA orgModifierDA)
	{
		this.orgModifierDA = orgModifierDA;
	}
}
