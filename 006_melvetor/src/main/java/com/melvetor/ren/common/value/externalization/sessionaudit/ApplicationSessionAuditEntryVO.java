/*
 * Represents one audit entry for an application event, built either from explicit values or from
 * an offloaded database record. The value constructor passes the event enum's event type and text
 * to the superclass as strings, and also keeps the enum itself and a secondary sort order. The
 * record constructor turns the stored event-type and description strings back into enums. It then
 * delegates to the value constructor.
 */
package com.melvetor.ren.common.value.externalization.sessionaudit;

import com.melvetor.common.value.RenSessionAuditEntryVO;
import com.melvetor.ren.common.enums.externalization.sessionaudit.ApplicationEventEnum;
import com.melvetor.ren.common.enums.externalization.sessionaudit.AuditTrailSource;
import com.melvetor.ren.common.enums.externalization.sessionaudit.RenSessionAuditContextTypeEnum;
import com.melvetor.ren.offload.vo.OffloadedAuditEntryVO;

import java.util.Date;

public class ApplicationSessionAuditEntryVO extends RenSessionAuditEntryVO{

	private static final long serialVersionUID = 1L;
	private ApplicationEventEnum applicationEventEnum = null;
	/**
	 * Stays 0 unless a constructor supplies it; the record constructor fills it from the record
	 * id.
	 */
	private long secondarySortOrder = 0;
	
    public ApplicationSessionAuditEntryVO(Date timestamp, long secondarySortOrder, String username,  String userFullName, RenSessionAuditContextTypeEnum contextType,
    		ApplicationEventEnum eventDescription, String oldValue, String newValue, String comment, AuditTrailSource source){
    	// The superclass receives both the enum's event type and its text, so the string form and
    	// the enum kept below describe the same event.
    	super(timestamp, username, userFullName, contextType, eventDescription.getEventType().toString(), eventDescription.toString(), 
    			oldValue, newValue, comment, source);
    	this.secondarySortOrder = secondarySortOrder;
    	setApplicationEventEnum(eventDescription);
    }
	
	public ApplicationSessionAuditEntryVO(OffloadedAuditEntryVO dbvo, AuditTrailSource offloadSource){
		// The record's id becomes the secondary sort order, and the caller's offload source
		// replaces any source stored in the record.
		this(dbvo.getEventDate(), dbvo.getId(), dbvo.getUserId(), dbvo.getUserFullName(), 
				RenSessionAuditContextTypeEnum.toEnum(dbvo.getEventType()),
				ApplicationEventEnum.toEnum(dbvo.getEventDescription()),
				dbvo.getOldVal(), dbvo.getNewVal(), dbvo.getComment(), offloadSource);
	}
	
    public void setApplicationEventEnum(ApplicationEventEnum applicationEventEnum) {
		this.applicationEventEnum = applicationEventEnum;
	}

	public ApplicationEventEnum getApplicationEventEnum() {
		return applicationEventEnum;
	}

	public long getSecondarySortOrder() {
		return secondarySortOrder;
	}

	
}
