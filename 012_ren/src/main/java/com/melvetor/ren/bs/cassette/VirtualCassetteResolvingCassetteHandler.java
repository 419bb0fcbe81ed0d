/*
 * Finalizes a loaded cassette by logging its number and creation date, then handing it with the
 * configured matching strategy to the virtual-cassette service for reconciliation. Both
 * collaborators are injected through setters and must be set before finalizeCassetteLoading is
 * called.
 */
package com.melvetor.ren.bs.cassette;

import com.melvetor.common.exception.SystemException;
import com.melvetor.ren.domain.cassette.Cassette;

import java.util.logging.Logger;

public class VirtualCassetteResolvingCassetteHandler extends
                                              AbstractCassetteHandler
{
    private static Logger logger = Logger
            .getLogger(VirtualCassetteResolvingCassetteHandler.class.getName());

    private NewVirtualCassetteBS virtualCassetteBS;

    /** Matching strategy to apply. */
    private CassetteMatchingStrategy matchingStrategy;

    @Override
    public void finalizeCassetteLoading(final Cassette cassette) throws SystemException
    {
        //the actions which will be performed when a cassette is finalized
        logger.fine("Finalizing cassette " + cassette.getCassetteNumber() + " , "
                    + cassette.getCreationDate() + " (" + cassette.getCreationDate().getTime()
                    + ") ");

        // virtualCassetteBS must already be set or this call throws NullPointerException. The log
        // statement above likewise needs a non-null creation date.
        virtualCassetteBS.reconcileWithVirtualCassette(cassette, matchingStrategy);

    }

    public void setVirtualCassetteBS(final NewVirtualCassetteBS virtualCassetteBS)
    {
        this.virtualCassetteBS = virtualCassetteBS;
    }

    public void setMatchingStrategy(CassetteMatchingStrategy matchingStrategy)
    {
        this.matchingStrategy = matchingStrategy;
    }

}
