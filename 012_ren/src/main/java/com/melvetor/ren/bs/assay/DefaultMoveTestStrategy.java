/*
 * Adds the isolate number, lab id and taxon checks to a move-test strategy and rejects the move
 * with an UpdateBSException that carries a SystemMessage. The checks run in that order and the
 * first mismatch throws, so only one difference is reported per call.
 */
package com.melvetor.ren.bs.assay;

import com.melvetor.common.exception.UpdateBSException;
import com.melvetor.common.message.SystemMessage;
import com.melvetor.ren.domain.isolate.Isolate;
import com.melvetor.ren.share.message.RenSystemMessageCode;

import java.io.Serializable;
import java.util.logging.Logger;

public class DefaultMoveTestStrategy extends AbstractMoveTestStrategy
{
	private static final Logger logger = Logger.getLogger( DefaultMoveTestStrategy.class.getName() );

    /**
     * Perform the remaining isolate consistency checks.
     */
	@Override
	protected void additionalIsolateConsistencyChecks( Isolate srcIsolate, Isolate dstIsolate )
			throws UpdateBSException
	{
		logger.fine( "Checking Isolate Consistency with all restrictions." );

		// Isolate Num
		if( !bothNullOrEqual( srcIsolate.getIsolateNum(), dstIsolate.getIsolateNum() ) )
		{
			String sourceValue = srcIsolate.getIsolateNum();
			String targetValue = dstIsolate.getIsolateNum();
			throw new UpdateBSException("SourceNum : " + sourceValue + ", targetNum: " + targetValue,
					new SystemMessage( RenSystemMessageCode.MOVE_DIFFERENT_ISOLATE_NUMBER, new Serializable[]{ sourceValue, targetValue } ));
		}

		// Lab Id
		if( !bothNullOrEqual( srcIsolate.getLabId(), dstIsolate.getLabId() ) )
		{
			String sourceValue = srcIsolate.getLabId();
			String targetValue = dstIsolate.getLabId();
			throw new UpdateBSException("SourceLabId : " + sourceValue + ", targetLabId: " + targetValue,
					new SystemMessage( RenSystemMessageCode.MOVE_DIFFERENT_LAB_ID, new Serializable[]{ sourceValue, targetValue } ));
		}

		// Taxon (Organism)
		if( !bothNullOrEqual( srcIsolate.getTaxon(), dstIsolate.getTaxon() ) )
		{
			// A missing taxon is shown as "???" so the message still names both sides; for
			// example, a null source against an organism named X gives "???" and X.
			String sourceValue = srcIsolate.getTaxon() == null ? "???" : srcIsolate.getTaxon().getName();
			String targetValue = dstIsolate.getTaxon() == null ? "???" : dstIsolate.getTaxon().getName();
			throw new UpdateBSException("SourceTaxon: " + sourceValue + ", targetTaxon: " + targetValue,
					new SystemMessage( RenSystemMessageCode.MOVE_DIFFERENT_ORGANISM_NAME, new Serializable[]{ sourceValue, targetValue } ));
		}
	}

}
