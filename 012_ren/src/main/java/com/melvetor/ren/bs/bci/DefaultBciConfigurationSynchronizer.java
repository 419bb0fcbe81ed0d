/*
 * Reconciles the stored BCI link configurations with the links the BCI server reports, and makes
 * sure a BCI Net link exists when BCI Net is enabled. synchronize first runs the serial pass,
 * which reads stored serial configurations through bciConfigBS and the server's link list through
 * the admin connection, then matches them by name in manageBciLinkChanges. It then runs the Net
 * pass, which creates the Net link through linkInitializer. Both collaborators are set through
 * setters and must be in place before synchronize is called.
 */
package com.melvetor.ren.bs.bci;

import com.melvetor.common.exception.RuntimeSystemException;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.bs.bci.rest.BciLinkAdminManagedConnection;
import com.melvetor.ren.bs.bci.rest.LinkSummary;
import com.melvetor.ren.bs.bci.util.BciConnectionUtil;
import com.melvetor.ren.bs.bci.wo.LinkInitializer;
import com.melvetor.ren.common.enums.bci.BciLinkTypeEnum;
import com.melvetor.ren.common.exceptions.bci.comm.BciIOException;
import com.melvetor.ren.common.exceptions.bci.comm.SessionClosedException;
import com.melvetor.ren.domain.bci.BciConfiguration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;

import org.hibernate.HibernateException;

public class DefaultBciConfigurationSynchronizer implements BciConfigurationSynchronizer
{
	private static final CommonLogger logger = new CommonLogger(DefaultBciConfigurationSynchronizer.class);
	private static final String SKIPPING_SYNC_BCI_SERIAL_CONFIG = "SKIPPING " + DefaultBciConfigurationSynchronizer.class.getSimpleName() + ".syncronizeBciSerialConfiguration";
	/**
	 * Position passed to linkInitializer when the BCI Net link is created.
	 */
	private static final int BCI_NET_LINK_POSITION = 4;

	
	private LinkInitializer linkInitializer;
	
	private BciConfigBS bciConfigBS;
		
	public void setLinkInitializer(LinkInitializer linkInitializer)
	{
		this.linkInitializer = linkInitializer;
	}
	public void setBciConfigBS(BciConfigBS bciConfigBS)
	{
		this.bciConfigBS = bciConfigBS;
	}
	
	/* (non-Javadoc)
	 * @see com.melvetor.ren.bs.bci.BciConfigurationSynchronizer#synchronize(com.melvetor.ren.bs.bci.rest.BciLinkAdminManagedConnection)
	 */
	@Override
	public void synchronize(BciLinkAdminManagedConnection adminConn) throws BciIOException 
	{
		try
		{
			// The serial pass needs a ready server connection and is skipped otherwise; the Net
			// pass below uses only stored data, so it runs either way.
			if(BciConnectionUtil.isConnectionReady(adminConn, SKIPPING_SYNC_BCI_SERIAL_CONFIG))
			{		
				syncronizeBciSerialConfiguration(adminConn);
			}

			syncronizeBciNetConfiguration();
			
		}
		catch (HibernateException e)
		{
			// Hibernate failures from either pass are logged and rethrown unchecked with a generic
			// internal-error message, while a BciIOException from the serial pass propagates
			// unchanged.
			logger.debug("synchronize()", "Hibernate error occured synchronizing the BCI link configurations.", e);
			throw new RuntimeSystemException("Failed to Synchronize BCI Configurations", RuntimeSystemException.INTERNAL_ERROR_MESSAGE);
		}
	}

	private void syncronizeBciNetConfiguration()
	{
		
		if (bciNetIsEnabledAndNoBciNetLinkConfigurationExists())
		{	
			logger.debug("syncronizeBciNetConfiguration()", "Synchronizer creating BCI Net Configuration for link name [lis]");	

			// The link is named "lis" with port value "FTP" at the fixed Net position.
			linkInitializer.createLink(BCI_NET_LINK_POSITION, "lis", "FTP", BciLinkTypeEnum.BCI_NET);
		}
		
	}

	private void syncronizeBciSerialConfiguration(BciLinkAdminManagedConnection adminConn) throws BciIOException
	{
		List<BciConfiguration> v2sListOfBciSerialConfigs = bciConfigBS.getBciConfigurationsForBciSerial();
			
		LinkSummary[] bciListOfBciSerialLinks;
		try
		{
			bciListOfBciSerialLinks = adminConn.getListOfLinks();
		}
		catch (SessionClosedException e1)
		{
			// A closed session ends only the serial pass, and synchronize still goes on to the Net
			// pass.
			logger.info("syncronizeBciSerialConfiguration()", SKIPPING_SYNC_BCI_SERIAL_CONFIG + " - Due to getting a " + e1.getClass().getName() + ".");
			
			return;
		}
		
		// The guard avoids building the count messages when FINER logging is off.
		if (logger.isLoggable(Level.FINER))
		{
			logger.finer("syncronizeBciSerialConfiguration()", "Synchronizing persistent BCI Serial links with server configuration.");
				
			logger.finer("syncronizeBciSerialConfiguration()", "BCI RS232 GUI has " + bciListOfBciSerialLinks.length + " configured Serial Links");	
			logger.finer("syncronizeBciSerialConfiguration()", "VITEK has " + v2sListOfBciSerialConfigs.size() + " Serial BCI Link Configurations");
		}
		
		manageBciLinkChanges(v2sListOfBciSerialConfigs, bciListOfBciSerialLinks);
	}

	/**
	 * Matches stored serial configurations to server links by link name and treats the leftovers
	 * on each side as renames, new links or removed links. Example: stored A, B, C against server
	 * A, D refreshes A, then pairs D with one of B or C as a rename and deletes the other. If the
	 * stored list holds two configurations with the same name, the later one replaces the earlier
	 * in the map, so the earlier one is neither updated nor deleted.
	 */
	void manageBciLinkChanges(List<BciConfiguration> v2sListOfBciSerialConfigs, LinkSummary[] bciListOfBciSerialLinks)
	{
		HashMap<String, LinkSummary> bciMapOfBciSerialLinks = new HashMap<String, LinkSummary>();
		HashMap<String, BciConfiguration> v2sMapOfBciSerialConfigs = new HashMap<String, BciConfiguration>();
			
		logger.finer("manageBciLinkChanges()","Start manageBciLinkChanges");

		for(BciConfiguration bciConfig: v2sListOfBciSerialConfigs)
		{
			v2sMapOfBciSerialConfigs.put(bciConfig.getBciLinkName(), bciConfig);
		}

		// Each server link either takes its stored match out of the V2S map or is set aside as
		// unmatched, so after this loop both maps hold only unmatched entries.
		for(LinkSummary linkSummary: bciListOfBciSerialLinks)
		{
			String linkSummaryName = linkSummary.getName();
			BciConfiguration existingBciConfigurationFromV2S = v2sMapOfBciSerialConfigs.get(linkSummaryName);
			
			if(existingBciConfigurationFromV2S != null)
			{
				logger.debug("manageBciLinkChanges()", "Found existing BCI RS232 GUI link name in V2S: " + linkSummary + " (refresh comPort value)");
				
				// remove so that we don't end up processing this one later
				// any items left in the V2S map are "extra links" or renamed links
				v2sMapOfBciSerialConfigs.remove(linkSummaryName);
				updateBciConfiguration(existingBciConfigurationFromV2S, linkSummary);
			}
			else
			{
				logger.debug("manageBciLinkChanges()", "Found a BCI RS232 GUI link that is not known in V2S: " + linkSummary + " (rename or new link)");
				
				bciMapOfBciSerialLinks.put(linkSummaryName, linkSummary);
			}
		}
			
		if(v2sMapOfBciSerialConfigs.size() > 0)
		{
			if(bciMapOfBciSerialLinks.size() > 0)
			{
				// With exactly one leftover on each side, the stored configuration is taken as the
				// renamed server link: stored B against server D becomes D.
				if(v2sMapOfBciSerialConfigs.size() == 1 && bciMapOfBciSerialLinks.size() == 1)
				{
					LinkSummary bciLinkDefinition = bciMapOfBciSerialLinks.values().iterator().next();
					BciConfiguration v2sLinkDefinition = v2sMapOfBciSerialConfigs.values().iterator().next();
				
					logger.debug("manageBciLinkChanges()", "Case 1: Renaming BCI RS232 GUI link in V2S, from: " + v2sLinkDefinition + ", to " + bciLinkDefinition);
					updateBciConfiguration(v2sLinkDefinition, bciLinkDefinition);
				}
				else
				{
					logger.warning("manageBciLinkChanges()", "Multiple unmatched links in v2s and Bci maps");
					// Leftover stored configurations are paired with unmatched server links in
					// HashMap iteration order, not by any property, so which stored entry gets
					// which new name cannot be predicted. Server links beyond the stored count
					// become new configurations, and stored entries beyond the server count are
					// deleted.
					ArrayList<BciConfiguration> v2sExtraConfigs = new ArrayList<BciConfiguration>(v2sMapOfBciSerialConfigs.values());
						
					for(LinkSummary linkSummary: bciMapOfBciSerialLinks.values())
					{
						if (v2sExtraConfigs.size() > 0)
						{
							BciConfiguration v2sLinkDefinition = v2sExtraConfigs.remove(0);
							
							logger.debug("manageBciLinkChanges()", "Case 2: Renaming BCI RS232 GUI link in V2S, from: " + v2sLinkDefinition + ", to " + linkSummary);
							updateBciConfiguration(v2sLinkDefinition, linkSummary);
						}
						else
						{
							logger.debug("manageBciLinkChanges()", "Case 3: Creating new BCI RS232 GUI link in V2S: " + linkSummary);
							createBciConfiguration(linkSummary);
						}
					}
						
					for(BciConfiguration bciConfig : v2sExtraConfigs)
					{
						logger.debug("manageBciLinkChanges()", "Case 4: Deleting extra BCI RS232 GUI link in V2S: " + bciConfig);
						deleteBciConfiguration(bciConfig);
					}
				}
			}
			else
			{
				// no links in BCI GUI, so delete the links in V2S
				for(BciConfiguration bciConfig : v2sMapOfBciSerialConfigs.values())
				{
					// With no unmatched server links, every leftover stored configuration is
					// deleted.
					logger.debug("manageBciLinkChanges()", "Case 5: Deleting extra BCI RS232 GUI link in V2S: " + bciConfig);
					deleteBciConfiguration(bciConfig);
				}
			}
		}
		else
		{
			
			if(bciMapOfBciSerialLinks.size() >0)
			{
				for(LinkSummary linkSummary : bciMapOfBciSerialLinks.values())
				{
					// No stored configuration is left to rename, so every unmatched server link
					// becomes a new configuration.
					logger.debug("manageBciLinkChanges()","Case 6: Creating new BCI RS232 GUI link in V2S: " + linkSummary);
					createBciConfiguration(linkSummary);
				}
			}
			else
			{
				logger.finer("manageBciLinkChanges()","Case 7: No link changes.");
			}
		}
			
		logger.finer("manageBciLinkChanges()","Finish manageBciLinkChanges");
	}

	void createBciConfiguration(LinkSummary linkSummary)
	{
		 logger.finer("createBciConfiguration()", "Creating BCI Configuration for link: " + linkSummary);
		 
		 // The server link id becomes the link position, and its serial port becomes the port
		 // value.
		 linkInitializer.createLink(linkSummary.getId(), linkSummary.getName(),
				 					      linkSummary.getSerialPort(), BciLinkTypeEnum.BCI_SERIAL);
		 
	}

	void deleteBciConfiguration(BciConfiguration bciConfig)
	{
		logger.finer("deleteBciConfiguration()", "Deleting BCI Configuration for link: " + bciConfig);
		
		bciConfigBS.deleteBciConfiguration(bciConfig);
	}

	/**
	 * Sets the entity's fields only and does not call bciConfigBS to save them. If the server name
	 * is reserved for BCI Net while Net is enabled, the entity keeps its old name and port and an
	 * alarm is raised instead, so a rename to a reserved name leaves the stored link under its old
	 * name.
	 */
	void updateBciConfiguration(BciConfiguration bciConfig, LinkSummary linkSummary)
	{
	    // if the name is invalid do not persist, send an alarm
	    if (nameIsReservedForBciNet(linkSummary.getName())) 
	    {
	        sendBciAlarm(linkSummary.getName());
	    }
	    else 
	    {
	        // it is safe to persist the name 
	        logger.debug("updateBciConfiguration()", "Updating BCI Configuration for link: " + bciConfig);
                
            bciConfig.setBciCommunicationPort(linkSummary.getSerialPort());
            bciConfig.setBciLinkName(linkSummary.getName());
        }
	}

    private void sendBciAlarm(String linkName)
    {
        logger.debug("updateBciConfiguration()", "Invalid BCI Link Name: " + linkName);
        bciConfigBS.sendInvalidBciLinkNameAlarm(linkName);
    }

    private boolean nameIsReservedForBciNet(String linkName)
    {
        // The reserved-name check runs first, so the Net configuration is fetched only for names
        // reserved for BCI Net.
        return bciConfigBS.nameIsReservedForBciNet(linkName) && bciConfigBS.getBciNetConfiguration().isBciNetEnabled();
    }

	private boolean bciNetIsEnabledAndNoBciNetLinkConfigurationExists()
	{
	    // Without a stored Net configuration, the Net link is never created.
	    if (bciConfigBS.getBciNetConfiguration() == null)
        {
            return false;
        }
		return bciConfigBS.getBciNetConfiguration().isBciNetEnabled() && bciConfigBS.getBciConfigurationForBciNet() == null;
		
	}
	

}
