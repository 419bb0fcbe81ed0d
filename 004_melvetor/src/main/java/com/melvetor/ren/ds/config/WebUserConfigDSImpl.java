/*
 * Converts the stored web client settings to and from WebUserConfigInfo values, and leaves storage
 * to the injected WebUserConfigBS. The settings are the arranged grid columns and the rows per
 * search page. Reads run in a read-only transaction. Writes check the incoming values before
 * anything is passed on, so a rejected request stores nothing.
 */
package com.melvetor.ren.ds.config;

import com.melvetor.common.exception.ValidationException;
import com.melvetor.common.message.CommonSystemMessageCode;
import com.melvetor.common.message.SystemMessage;
import com.melvetor.ren.bs.RenBaseBS;
import com.melvetor.ren.bs.config.WebUserConfigBS;
import com.melvetor.ren.common.value.config.WebUserConfigInfo;
import com.melvetor.ren.common.value.config.WebUserConfigInfo.WebUserConfigInfoColumn;
import com.melvetor.ren.domain.configuration.WebUserConfiguration;
import com.melvetor.ren.domain.configuration.WebUserConfigurationColumn;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import org.springframework.transaction.annotation.Transactional;

/**
 * This Data Source class provides methods for querying information pertaining to the Web Client UI state. 
 */
public class WebUserConfigDSImpl extends RenBaseBS implements WebUserConfigDS {

	/**
	 * Injected through setWebUserConfigBS. Every data method dereferences it, so it must be set
	 * before any of them is called.
	 */
	private WebUserConfigBS webUserConfigBS;
	
	@Override
	@Transactional(readOnly = true)
	public WebUserConfigInfo getWebUserConfigInfo() {
		
		WebUserConfiguration webUserConfiguration = webUserConfigBS.getWebUserConfiguration();
		
		List<WebUserConfigurationColumn> hibColumns = webUserConfiguration.getArrangedColumns();
		// The LinkedHashSet keeps the stored column order and drops any column equal to an earlier
		// one, as judged by WebUserConfigInfoColumn's equals. It is then copied into an ArrayList
		// for the returned value.
		LinkedHashSet<WebUserConfigInfoColumn> arrangedColumns = new LinkedHashSet<WebUserConfigInfoColumn>(hibColumns.size());
		
		for(WebUserConfigurationColumn hCol: hibColumns) {
			arrangedColumns.add(new WebUserConfigInfoColumn(hCol.getSelector(), hCol.getWidth()));
		}
		
		int rowsPerSearchPage = webUserConfiguration.getRowsPerSearchPage();
		WebUserConfigInfo webUserConfigInfo = new WebUserConfigInfo(new ArrayList<WebUserConfigInfoColumn>(arrangedColumns), rowsPerSearchPage);
		
		return webUserConfigInfo;
	}

	@Override
	@Transactional(readOnly = false)
	public void setWebUserConfigInfo(WebUserConfigInfo webUserConfigInfo) throws ValidationException {
		
		int pageSize = webUserConfigInfo.getRowsPerSearchPage();
		// Both bounds are inclusive: 1 and 999 pass, while 0 and 1000 are rejected before anything
		// else is checked.
		if(pageSize < 1 || pageSize > 999) {
			String message = "Invalid page size - it must be within 1-999.";
			throw new ValidationException(new SystemMessage(message, CommonSystemMessageCode.VALIDATION_FAILURE));
		}
				
		//Preparing the persistable WebUserConfiguration instance from the consumer provided data.
		WebUserConfiguration webUserConfiguration = new WebUserConfiguration();
			
		//Push the rows per page...
		webUserConfiguration.setRowsPerSearchPage(pageSize);
		
		//Push the grid arrangement...
		List<WebUserConfigurationColumn> arrangedColumns = new ArrayList<WebUserConfigurationColumn>();
		
		//While copying column data, verify that one of the columns is the full isolate number...
		boolean hasIsolateNum = false;
		// Duplicate columns are kept here, unlike on the read path. A null selector makes the
		// equals call throw NullPointerException.
		for(WebUserConfigInfoColumn col : webUserConfigInfo.getArrangedColumns()) {
			if(col.getSelector().equals("fullIsolateNum"))
				hasIsolateNum = true;
			
			arrangedColumns.add(new WebUserConfigurationColumn(col.getSelector(), col.getWidth()));
		}
		
		//At least fullIsolateNum must be present...
		if(!hasIsolateNum) {
			// Example: a list with fullIsolateNum plus any other selectors passes, while a list
			// without it, including an empty one, fails here.
			String message = String.format("Please include '%s' as a selected column.", "fullIsolateNum");
			throw new ValidationException(new SystemMessage(message, CommonSystemMessageCode.VALIDATION_FAILURE));
		}
		
		webUserConfiguration.setArrangedColumns(arrangedColumns);
		// This is reached only when both checks pass. The BS receives a newly built configuration
		// that holds just the supplied page size and columns.
		webUserConfigBS.setWebUserConfiguration(webUserConfiguration);
	}

	@Override
	@Transactional(readOnly = false)
	public void clearWebUserConfigInfo() {
		// Runs in a writable transaction and leaves the clearing itself to the BS.
		webUserConfigBS.clearWebUserConfigInfo();
	}

	/**
	 * @param webUserConfigBS the webUserConfigBS to set
	 */
	public void setWebUserConfigBS(WebUserConfigBS webUserConfigBS) {
		this.webUserConfigBS = webUserConfigBS;
	}
}
