/*
 * Loads, stores and clears the web column layout of the user making the current request, keyed by
 * the username from the request source. A user with nothing stored gets a default layout of 20
 * rows per page and ten columns in a fixed order. Every layout returned, stored or default, is
 * then pruned of columns whose isolate summary filter is inactive under the general configuration.
 * The data-access object and general configuration service come through setters and are needed by
 * these calls.
 */
package com.melvetor.ren.bs.config;

import com.melvetor.common.authentication.RequestSourceIdentifier;
import com.melvetor.ren.bs.RenBaseBS;
import com.melvetor.ren.domain.WebUserConfigurationDA;
import com.melvetor.ren.domain.configuration.GeneralConfiguration;
import com.melvetor.ren.domain.configuration.WebUserConfiguration;
import com.melvetor.ren.domain.configuration.WebUserConfigurationColumn;
import com.melvetor.ren.domain.isolate.IsolateSummaryFilter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WebUserConfigBSImpl extends RenBaseBS implements WebUserConfigBS
{
    public static final String FULL_ISOLATE_NUM = "fullIsolateNum";
    public static final String ISOLATE_CREATION_DATE = "isolateCreationDate";


    private static final int DEFAULT_ROWS_PER_SEARCH_PAGE = 20;
    /**
     * The order here is the default column order; two entries are local selector names rather than
     * filter field names.
     */
    private final String[] DEFAULT_COLUMNS = {IsolateSummaryFilter.BIO_ART_ALERT.getFieldName(),
                                              IsolateSummaryFilter.ISOLATE_STATE.getFieldName(),
                                              FULL_ISOLATE_NUM,
                                              IsolateSummaryFilter.ORGANISM_SHORT_NAME.getFieldName(),
                                              IsolateSummaryFilter.AES_FINDINGS.getFieldName(),
                                              IsolateSummaryFilter.CARD_NAME.getFieldName(),
                                              IsolateSummaryFilter.CARD_ANALYSIS_STATUS.getFieldName(),
                                              ISOLATE_CREATION_DATE,
                                              IsolateSummaryFilter.TECHNOLOGIST_USER_ID.getFieldName(),
                                              IsolateSummaryFilter.BENCH.getFieldName(),};
    private WebUserConfigurationDA webUserConfigurationDA;
    private GeneralConfigBS generalConfigBS;



    @Override
    public WebUserConfiguration getWebUserConfiguration()
    {
        String username = RequestSourceIdentifier.instance().getUsername();
        WebUserConfiguration result = webUserConfigurationDA.getWebUserConfiguration(username);
        //If no result, return a default configuration
        if(result == null)
        {
            result = new WebUserConfiguration();
            result.setRowsPerSearchPage(DEFAULT_ROWS_PER_SEARCH_PAGE);
            List<WebUserConfigurationColumn> cols = new ArrayList<WebUserConfigurationColumn>(DEFAULT_COLUMNS.length);
            // Each default column is built from its selector name alone.
            for(String sel: DEFAULT_COLUMNS)
                cols.add(new WebUserConfigurationColumn(sel));
            result.setArrangedColumns(cols);
        }
        
        //Before returning the config, remove from the list any columns that are
        // not active
        GeneralConfiguration generalConfiguration = generalConfigBS.getGeneralConfiguration();
        // Removal goes through the iterator because removing from the list inside a for-each loop
        // would throw a ConcurrentModificationException; the pruning acts on the list the
        // configuration returns.
        Iterator<WebUserConfigurationColumn> itr = result.getArrangedColumns().iterator();
        WebUserConfigurationColumn col;
        String fieldName;
        IsolateSummaryFilter filter;
        
        while(itr.hasNext())
        {
            col = itr.next();
            fieldName = col.getSelector();
            filter = IsolateSummaryFilter.fromFieldName(fieldName);
            // Selectors for which fromFieldName returns null stay in the list; only recognized
            // filters that are inactive are dropped.
            if(filter != null)
            {
                if(!filter.isActive(generalConfiguration))
                {
                    itr.remove();
                }
            }
        }
        
        
        return result;
    }

    @Override
    public void setWebUserConfiguration(WebUserConfiguration webUserConfiguration)
    {
        String username = RequestSourceIdentifier.instance().getUsername();
        // The layout is stored as given, without the pruning applied on read, so an inactive
        // column can be saved and shows again once its filter is active.
        webUserConfigurationDA.setWebUserConfiguration(webUserConfiguration, username);
        
    }



    @Override
    public void clearWebUserConfigInfo()
    {
        String username = RequestSourceIdentifier.instance().getUsername();
        webUserConfigurationDA.clearWebUserConfigInfo(username);
        
    }



    public void setWebUserConfigurationDA(WebUserConfigurationDA webUserConfigurationDA)
    {
        this.webUserConfigurationDA = webUserConfigurationDA;
    }

    public void setGeneralConfigBS(GeneralConfigBS generalConfigBS)
    {
        this.generalConfigBS = generalConfigBS;
    }

}
