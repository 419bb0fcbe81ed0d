/*
 * Filters upload messages for a BCI link on two flags: whether auto-transfer messages are accepted
 * and whether preliminary data may be sent. Either constructor sets these flags, and accept passes
 * a message only when both checks pass.
 */
package com.melvetor.ren.bs.bci;

import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.common.value.bci.entity.DataManagementUpdateInfo;

/**
 * Defines a BCI Request message selector.
 */
public class DefaultBciMessageSelector implements BciMessageSelector
{
    private  static final CommonLogger logger = new CommonLogger(DefaultBciMessageSelector.class);

    /**
     * Expression that marks a selector as rejecting auto-transfer messages.
     */
    public static final String EXP = "AutoTransfer IS NULL";

    private String          expression;
    private boolean         acceptAutoTransfers = true;
    private boolean         isPreliminaryEnabled = false;

    /**
     * Constructor
     * 
     * @param expressionToUse  
     *        The expression used to select messages
     */
    public DefaultBciMessageSelector(String expressionToUse)
    {
        expression = expressionToUse;


        // Only this exact expression turns auto transfers off; any other value, null included,
        // keeps them accepted. Preliminary data stays disabled with this constructor.
        if (EXP.equals(expressionToUse))
        {
            acceptAutoTransfers = false;
        }
    }

    /**
     * Constructor
     * 
     * @param acceptAT  (accept auto transfers?)
     *        Should autotransfer messages be accepted by this message selector.
     * @param preliminaryEnabled
     * 		  Indicates whether enabled for preliminary data              
     */
    public DefaultBciMessageSelector(boolean acceptAT, boolean preliminaryEnabled)
    {
        acceptAutoTransfers = acceptAT;
        isPreliminaryEnabled = preliminaryEnabled;

        // When auto transfers are accepted, the expression stays null.
        if (!acceptAT)
        {
            expression = EXP;
        }
    }

    
    public String getExpression()
    {
        return expression;
    }
    
    public boolean getAcceptAutoTransfers()
    {
        return acceptAutoTransfers;
    }

    /* (non-Javadoc)
     * @see com.melvetor.ren.bs.bci.BciMessageSelector#accept(com.melvetor.ren.common.value.bci.entity.DataManagementUpdateInfo)
     */
    @Override
    public boolean accept(DataManagementUpdateInfo message)
    {
        // Short-circuits, so the preliminary check runs only for messages that pass the
        // auto-transfer check. Example: with auto transfers accepted and preliminary disabled, a
        // preliminary message that is not an auto transfer returns false.
        return checkAutoTransfer(message) && checkPreliminary(message);
    }

    /**
     * Check for autotransfer
     */
    protected boolean checkAutoTransfer(DataManagementUpdateInfo message)
    {
		boolean isAutoTransfer = message.isAutoTransfer();

		logger.debug("accept()", "Auto transfer property for upload message is " + isAutoTransfer);
		logger.debug("accept()", "acceptAutoTransfers for this link is " + acceptAutoTransfers);

		// Messages that are not auto transfers always pass. An auto-transfer message passes only
		// when this selector accepts auto transfers.
		if (!acceptAutoTransfers && isAutoTransfer)
		{
			logger.debug("accept()", "Auto transfers disabled.  Auto transfer message has been filtered.");
			return false;
		}

        return true;
    }
    
    /**
     * Check for preliminary
     */
    protected boolean checkPreliminary(DataManagementUpdateInfo message)
    {
    	boolean result = true;
		boolean isPreliminaryIsolate = message.isPreliminary();

		// Only preliminary messages can fail this check.
		if (isPreliminaryIsolate && !isPreliminaryEnabled)
		{
		    result = false;
			logger.debug("accept()", "NOT sending preliminary data because link is disabled for preliminary");
		}

        return result;
    }

}
