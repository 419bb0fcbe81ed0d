/*
 * Base for business services that judge stored isolate downloads; it holds the card definition and
 * general configuration services, which are injected through setters. Subclasses use it to check
 * that a download exists without an error flag, and whether it falls outside the configured
 * retention period. generalConfigBS must be set before isDownloadExpired is called with a non-null
 * download, since that method reads the retention days from it.
 */
package com.melvetor.ren.bs.bci;

import com.melvetor.ren.bs.config.GeneralConfigBS;
import com.melvetor.ren.bs.disposable.CardDefinitionBS;
import com.melvetor.ren.domain.bci.AbstractBciDownloadIsolate;
import com.melvetor.ren.domain.configuration.GeneralConfiguration;
import com.melvetor.ren.share.date.RenDateUtil;

import java.util.Date;
import java.util.concurrent.TimeUnit;

public abstract class BciDownloadIsolateBSImpl {
	protected CardDefinitionBS cardDefinitionBS;
	protected GeneralConfigBS generalConfigBS;

	public CardDefinitionBS getCardDefinitionBS() {
		return cardDefinitionBS;
	}

	protected boolean isDownloadWithNoError(AbstractBciDownloadIsolate download) {
		return download != null && !download.hasDownloadError();
	}
	
	protected boolean isDownloadExpired(Date creationDate, AbstractBciDownloadIsolate isolateDownload) {
		if (isolateDownload != null) {
			long downloadTime = RenDateUtil.getDateAt1201AM(isolateDownload.getCreationDate());
			long creationTime = RenDateUtil.getDateAt1201AM(creationDate);
			
			long timeWindow = Math.abs(downloadTime - creationTime);
			// Both dates go through RenDateUtil.getDateAt1201AM, and the absolute difference is
			// used, so argument order doesn't matter; the conversion truncates, so 47 hours counts
			// as 1 day. With a retention of 2, a 3-day gap is expired but 2 days is not. A null
			// download is never expired.
			long timeWindowInDays = TimeUnit.DAYS.convert(timeWindow, TimeUnit.MILLISECONDS);
	
			//calculates if the time window is bigger than the configured isolate download retention days.
			GeneralConfiguration configuration = generalConfigBS.getGeneralConfiguration();
			return timeWindowInDays > configuration.getTimeToMaintainIsolateDownload();
		}
		return false;
	}

	public void setCardDefinitionBS(CardDefinitionBS cardDefinitionBS) {
		this.cardDefinitionBS = cardDefinitionBS;
	}

	public GeneralConfigBS getGeneralConfigBS() {
		return generalConfigBS;
	}

	public void setGeneralConfigBS(GeneralConfigBS generalConfigBS) {
		this.generalConfigBS = generalConfigBS;
	}
}
