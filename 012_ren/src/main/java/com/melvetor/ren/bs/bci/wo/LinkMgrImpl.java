/*
 * Manages links by building a fresh BciLinkWO for every stored configuration on each request. It
 * sends results to links with upload enabled and passes link callbacks on to registered listeners.
 * getLinks reloads all configurations under the shared BciConfigLock, registers this manager as
 * each link's callback, and returns the new set. sendResults collects failures link by link, so
 * every link is tried before one composite exception is thrown. onMessage and onError forward to
 * the callback support, which is how download data and errors from links reach registered
 * callbacks.
 */
package com.melvetor.ren.bs.bci.wo;

import com.melvetor.common.exception.RuntimeSystemException;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.bs.bci.BciConfigBS;
import com.melvetor.ren.bs.bci.BciConfigLock;
import com.melvetor.ren.bs.bci.protocol.BciConnectionFactory;
import com.melvetor.ren.common.exceptions.bci.BciMarshallingException;
import com.melvetor.ren.common.exceptions.bci.DataManagementCompositeException;
import com.melvetor.ren.common.exceptions.bci.DataManagementException;
import com.melvetor.ren.common.exceptions.bci.DataManagementIOException;
import com.melvetor.ren.common.value.bci.entity.DataManagementDownloadInfo;
import com.melvetor.ren.common.value.bci.entity.DataManagementUpdateInfo;
import com.melvetor.ren.domain.bci.BciConfiguration;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LinkMgrImpl implements LinkMgr
{
	private static final CommonLogger logger = new CommonLogger( LinkMgrImpl.class );
	
	private BciConfigBS bciConfigBS;
	private DataManagementCallbackSupport callbackSupport = new DataManagementCallbackSupport();

	private final BciConnectionFactory connectionFactory;
	
	public LinkMgrImpl( BciConnectionFactory connectionFactory, BciConfigBS bciConfigBS)
	{
		super();
		this.connectionFactory = connectionFactory;
		this.bciConfigBS = bciConfigBS;
	}

	public Collection<BciLinkWO> getLinks()
	{
		// This lock and the one taken inside refresh are the same monitor, and a Java thread can
		// take a monitor it already holds.
		synchronized ( BciConfigLock.getInstance() )
		{
			// Each call builds new link objects; nothing is cached between calls.
			Map<String, BciLinkWO> links = refresh();
			return links.values();
		}
	}

	private Map<String, BciLinkWO> refresh()
	{
		Map<String, BciLinkWO> links = new HashMap<String, BciLinkWO>();

		logger.debug( "refresh()", "Refreshing links...");

		synchronized ( BciConfigLock.getInstance() )
		{
			List<BciConfiguration> bciConfigs = bciConfigBS.getAllBciConfigurations();

			for ( BciConfiguration bciConfig : bciConfigs )
			{
				logger.debug( "refresh", "Updating data for link " + bciConfig.getBciLinkName());
				BciLinkWO linkWO = createBciWO(bciConfig);
				linkWO.registerCallback( this );
				// Links are keyed by name, so when two configurations share a name only the last
				// one is kept.
				links.put( bciConfig.getBciLinkName(), linkWO );
			}
		}
		logger.debug( "refresh()", "Finished refreshing links.");
		return links;
		
	}

	/**
	 * Protected factory method; it reads the analysis system name from BciConfigBS again for each
	 * link it creates.
	 */
	protected BciLinkWO createBciWO(BciConfiguration bciConfig)
	{
		BciLinkWO linkWO = new BciLinkWO(bciConfig, bciConfigBS.getBciNetConfiguration().getAnalysisSystemName(), this.connectionFactory);
		return linkWO;
	}
	
	public boolean sendResults( DataManagementUpdateInfo data ) throws DataManagementCompositeException
	{
		
		Collection<BciLinkWO> bciLinkWOs = getLinks();
		DataManagementCompositeException compEx = null;
		boolean sent = false;
		
		for ( BciLinkWO bciLink : bciLinkWOs )
		{
			try
			{
				logger.debug( "sendResults()", "Sending data to link " + bciLink.getLinkName() );
				// Links with upload disabled are skipped without error and do not set sent.
				if(bciLink.isUploadEnabled()) {
					bciLink.send(data);
					sent = true;
				}
			}
			catch ( BciMarshallingException e )
			{
				compEx = addException( compEx, e );
			}
			catch ( DataManagementIOException e )
			{
				compEx = addException( compEx, e );
			}
			catch ( Throwable t ) {
				RuntimeSystemException systemException = new RuntimeSystemException( "An unexpected error occured processing a BCI Message", RuntimeSystemException.INTERNAL_ERROR_MESSAGE, t );
				compEx = addException( compEx, new DataManagementException( systemException ));
			}
		}
		
		// Thrown even when some links sent successfully, so the boolean is returned only when no
		// link failed.
		if ( compEx != null  )
		{
			throw compEx;
		}
		
		return sent;
	}
	
	/**
	 * Creates the composite on the first failure and adds later ones to it; for example, two
	 * failing links give one composite holding two exceptions.
	 */
	private DataManagementCompositeException addException( DataManagementCompositeException compEx, DataManagementException ex )
	{
		if ( compEx == null )
		{
			compEx = new DataManagementCompositeException( ex );
		}
		else
		{
			compEx.addException( ex );
		}
		
		return compEx;
	}

	public void registerCallback( DataManagementCallback callback )
	{
		callbackSupport.registerCallback( callback );
	}

	public void unregisterCallback( DataManagementCallback callback )
	{
		callbackSupport.unregisterCallback( callback );
	}

	public void onMessage( DataManagementDownloadInfo info )
	{
		callbackSupport.onMessageCallback( info );
	}

	public void onError( DataManagementException ex )
	{
		callbackSupport.onErrorCallback( ex );
	}

}
