/*
 * Service contract for the card usage report: lookups that return card type names and instruments,
 * and a report method that turns card usage search criteria into renderer parameters or throws
 * ReadDSException.
 */
package com.melvetor.ren.ds.cardusage;

import com.melvetor.common.exception.ReadDSException;
import com.melvetor.common.reporting.renderer.RendererParams;
import com.melvetor.ren.common.value.config.InstrumentInfo;
import com.melvetor.ren.common.value.reporting.CardUsageSearchCriteriaVO;

import java.util.List;

public interface CardUsageDS
{
  public List<String> getAstCardTypes();
  public List<String> getIdCardTypes();
  public List<InstrumentInfo> getInstruments();
  public RendererParams createCardUsageReport(CardUsageSearchCriteriaVO cardUsageSearchCriteriaVO) throws ReadDSException;
}
