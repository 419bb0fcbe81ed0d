/*
 * Builds a card usage report by fetching card usage rows from the injected card usage service and
 * arranging them into DefaultMutableTreeNode hierarchies. It then hands both the flat lists and
 * the trees to a reporting session as one CardUsageReportQuery. The summary tree groups rows by
 * card type, ID first and then AST. The details tree is built only for the details-with-summary
 * report type and groups rows by instrument serial, then non-QC and QC isolates, then card type.
 * Each card-type group writes every row's share of the group's total count back into the row
 * objects.
 */
package com.melvetor.ren.ds.cardusage;

import com.melvetor.common.exception.ReadDSException;
import com.melvetor.common.message.CommonSystemMessageCode;
import com.melvetor.common.message.SystemMessage;
import com.melvetor.common.reporting.bs.IReporting;
import com.melvetor.common.reporting.extractor.ExtractionResults;
import com.melvetor.common.reporting.renderer.DefaultRendererParams;
import com.melvetor.common.reporting.renderer.RendererParams;
import com.melvetor.common.reporting.session.ReportingSession;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.bs.BSLookupUtil;
import com.melvetor.ren.bs.RenBaseBS;
import com.melvetor.ren.bs.cardusage.CardUsageBS;
import com.melvetor.ren.bs.disposable.CardDefinitionBS;
import com.melvetor.ren.bs.instrument.InstrumentBS;
import com.melvetor.ren.common.enums.CardTypeEnum;
import com.melvetor.ren.common.enums.cardusage.CardUsageReportTypeEnum;
import com.melvetor.ren.common.value.config.InstrumentInfo;
import com.melvetor.ren.common.value.reporting.CardUsageSearchCriteriaVO;
import com.melvetor.ren.common.value.reporting.CardUsageVO;
import com.melvetor.ren.ds.instrument.InstrumentUtil;
import com.melvetor.ren.id.RenIDCardDefinition;
import com.melvetor.ren.reporting.extractor.query.CardUsageReportQuery;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.tree.DefaultMutableTreeNode;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public class CardUsageDSImpl extends RenBaseBS implements CardUsageDS
{
  private static final CommonLogger logger = new CommonLogger(CardUsageDSImpl.class);
  
  /**
   * Each of these starts null, and setters at the bottom fill it in. Every public lookup or report
   * method dereferences one of them, so all three must be wired before use.
   */
  private CardUsageBS cardUsageBS;
  private CardDefinitionBS cardDefinitionBS;
  private InstrumentBS instrumentBS;

  @Override
  @Transactional(readOnly=true, propagation = Propagation.REQUIRED)
  public List<String> getAstCardTypes()
  {
    return cardDefinitionBS.getAllAstCardNames();
  }

  @Override
  @Transactional(readOnly=true, propagation = Propagation.REQUIRED)
  public List<String> getIdCardTypes()
  {
    List<String> cardTypes = new ArrayList<String>();
    RenIDCardDefinition[] idCardDefs = cardDefinitionBS.getAllIDCardDefinitions();
    for(RenIDCardDefinition idCardDefinition : idCardDefs)
    {
      // SRF definitions are skipped, so the list holds only names of definitions whose isSrfCard()
      // is false, in array order. An empty array gives an empty list.
      if(!idCardDefinition.isSrfCard())
      {
        cardTypes.add(idCardDefinition.getCardName());
      }
    }
    return cardTypes;
  }

  @Override
  @Transactional(readOnly=true, propagation = Propagation.REQUIRED)
  public List<InstrumentInfo> getInstruments()
  {
    List<InstrumentInfo> instrumentInfos = InstrumentUtil.toInstrumentInfos(instrumentBS.getAllInstruments());
    return instrumentInfos;
  }
  
  @Override
  @Transactional(readOnly=true, propagation = Propagation.REQUIRED)
  public RendererParams createCardUsageReport(CardUsageSearchCriteriaVO cardUsageSearchCriteriaVO) throws ReadDSException
  {
    try
    {
      IReporting rptBS = BSLookupUtil.getReportingBS();
      ReportingSession rptSession = rptBS.getSession("CardUsageReport");
      // The details list and tree stay null unless the details report type is requested, and the
      // query then receives these nulls.
      List<CardUsageVO> cardUsageDetailsVOs = null;
      DefaultMutableTreeNode cardUsageDetailsTreeNode = null;
      if(CardUsageReportTypeEnum.DETAILS_WITH_SUMMARY_REPORT.equals(cardUsageSearchCriteriaVO.getCardUsageReportTypeEnum()))
      {
        cardUsageDetailsVOs= cardUsageBS.getCardUsageDetailsVOsByCriteria(cardUsageSearchCriteriaVO);
        // Returning null here, rather than throwing, means no data, so callers must handle a null
        // RendererParams. This check runs before the summary query, so empty details end the
        // report even when summary rows exist.
        if(cardUsageDetailsVOs == null || cardUsageDetailsVOs.isEmpty()) return null;
        cardUsageDetailsTreeNode = assembleCardUsageDetailsTreeNodes(cardUsageDetailsVOs);
      }
      List<CardUsageVO> cardUsageSummaryVOs = cardUsageBS.getCardUsageSummaryVOsByCriteria(cardUsageSearchCriteriaVO);
      if(cardUsageSummaryVOs == null || cardUsageSummaryVOs.isEmpty()) return null;
      DefaultMutableTreeNode cardUsageSummaryTreeNode = assembleCardUsageSummaryTreeNodes(cardUsageSummaryVOs);
      ExtractionResults extractResults = rptSession.getReportData(new CardUsageReportQuery(cardUsageDetailsVOs, cardUsageDetailsTreeNode, cardUsageSummaryVOs, cardUsageSummaryTreeNode, cardUsageSearchCriteriaVO));
      DefaultRendererParams drp = new DefaultRendererParams(extractResults);
      return drp;
    }
    catch(Exception ex)
    {
      // Any exception, including one from tree assembly or the reporting session, is logged and
      // rethrown as ReadDSException carrying an internal-error message and the cause.
      logger.fatal("createCardUsageReport", "Error retrieving card usage report data: ", ex);
      throw new ReadDSException("Error retrieving card usage report data.", new SystemMessage(CommonSystemMessageCode.INTERNAL_ERROR), ex);
    }
  }
  
  /**
   * The root's user object is the first row, and that same object also appears again as a leaf
   * below. Child nodes for ID and AST are added only when rows of that type exist, and rows of any
   * other card type are left out. The list must be non-empty, or get(0) throws.
   */
  private DefaultMutableTreeNode assembleCardUsageSummaryTreeNodes(List<CardUsageVO> cardUsageVOs)
  {
    DefaultMutableTreeNode tree = new DefaultMutableTreeNode(cardUsageVOs.get(0));
    assembleCardTypeNodes(cardUsageVOs, tree, CardTypeEnum.ID);
    assembleCardTypeNodes(cardUsageVOs, tree, CardTypeEnum.AST);
    return tree;
  }

  /**
   * Builds the tree as root, then instrument, then isolate group, then card type, then row. The
   * set yields one instrument node per serial, in order of first appearance. For example, serials
   * A, B, A give nodes A and B, and A's node covers both of its rows. Each new serial rescans the
   * whole list.
   */
  private DefaultMutableTreeNode assembleCardUsageDetailsTreeNodes(List<CardUsageVO> cardUsageVOs)
  {
    DefaultMutableTreeNode tree = new DefaultMutableTreeNode(cardUsageVOs.get(0));
    Set<String> instrumentSet = new HashSet<String>();
    for( int j = 0; j < cardUsageVOs.size(); j++ )
    {
      CardUsageVO cardUsageVO = cardUsageVOs.get(j);
      String serial = cardUsageVO.getInstrumentSerial();
      if(instrumentSet.add(serial))
      {
        DefaultMutableTreeNode node = new DefaultMutableTreeNode(cardUsageVO);
        tree.add(node);
        List<CardUsageVO> ofInstruments = getOfInstruments(serial, cardUsageVOs);
        assembleIsolateTypeQcNodes(node, ofInstruments, false);
        assembleIsolateTypeQcNodes(node, ofInstruments, true);
      }
    }
    return tree;
  }

  /**
   * When qc is false, rows with isQcIsolate() false are kept. A group node is added only if some
   * row matches, and it holds the first match as its user object, with ID and then AST card-type
   * nodes beneath it.
   */
  private void assembleIsolateTypeQcNodes(DefaultMutableTreeNode node, List<CardUsageVO> ofInstruments, boolean qc)
  {
    List<CardUsageVO> ofIsolateTypes = getOfIsolateTypeQc(ofInstruments, qc);
    if(!ofIsolateTypes.isEmpty())
    {
      DefaultMutableTreeNode isolateTypeNode = new DefaultMutableTreeNode(ofIsolateTypes.get(0));
      node.add(isolateTypeNode);
      assembleCardTypeNodes(ofIsolateTypes, isolateTypeNode, CardTypeEnum.ID);
      assembleCardTypeNodes(ofIsolateTypes, isolateTypeNode, CardTypeEnum.AST);
    }
  }

  /**
   * When rows of this card type exist, one node is added whose user object is the first match, and
   * every matching row hangs beneath it.
   */
  private void assembleCardTypeNodes(List<CardUsageVO> ofIsolateTypes, DefaultMutableTreeNode node, CardTypeEnum cardTypeEnum)
  {
    List<CardUsageVO> ofCardTypes = getOfCardType(ofIsolateTypes, cardTypeEnum);
    if(!ofCardTypes.isEmpty())
    {
      DefaultMutableTreeNode cardTypeNode = new DefaultMutableTreeNode(ofCardTypes.get(0));
      node.add(cardTypeNode);
      assembleRowNodes(ofCardTypes, cardTypeNode);
    }
  }

  private List<CardUsageVO> getOfInstruments(String instrumentSerial, List<CardUsageVO> cardUsageVOs)
  {
    List<CardUsageVO> list = new ArrayList<CardUsageVO>();
    for( int j = 0; j < cardUsageVOs.size(); j++ )
    {
      CardUsageVO cardUsageVO = cardUsageVOs.get(j);
      if(instrumentSerial.equals(cardUsageVO.getInstrumentSerial()))
      {
        list.add(cardUsageVO);
      }
    }
    return list;
  }
  
  /**
   * Two passes are needed because each percentage depends on the finished total. For example,
   * counts 3 and 1 give a total of 4, so the rows get 75 and 25. Rounding is per row, so counts of
   * 1, 1 and 1 give 33 each, summing to 99. A zero total makes the division NaN, which Math.round
   * turns into 0. Group nodes share the first row's object, so they see its percentage too.
   */
  private void assembleRowNodes(List<CardUsageVO> cardUsageVOs, DefaultMutableTreeNode parent)
  {
    int total = 0;
    for( int j = 0; j < cardUsageVOs.size(); j++ )
    {
      CardUsageVO cardUsageVO = cardUsageVOs.get(j);
      DefaultMutableTreeNode newChild = new DefaultMutableTreeNode(cardUsageVO);
      total += cardUsageVO.getCount();
      parent.add(newChild);
    }
    // The parent is a freshly created card-type node, so its children are exactly the rows just
    // added.
    for(int i = 0; i < parent.getChildCount(); i++)
    {
      DefaultMutableTreeNode rowNode = (DefaultMutableTreeNode)parent.getChildAt(i);
      CardUsageVO cardUsageVO = (CardUsageVO)rowNode.getUserObject();
      cardUsageVO.setPercentTotal(Math.round(((float)cardUsageVO.getCount()/((float)total))*100f));
    }
  }

  /**
   * Keeps order, and a row with a null card type matches no enum value.
   */
  private List<CardUsageVO> getOfCardType(List<CardUsageVO> cardUsageVOs, CardTypeEnum cardTypeEnum)
  {
    List<CardUsageVO> list = new ArrayList<CardUsageVO>();
    for( int j = 0; j < cardUsageVOs.size(); j++ )
    {
      CardUsageVO cardUsageInfo = cardUsageVOs.get(j);
      if(cardTypeEnum.equals(cardUsageInfo.getCardTypeEnum()))
      {
        list.add(cardUsageInfo);
      }
    }
    return list;
  }

  private List<CardUsageVO> getOfIsolateTypeQc(List<CardUsageVO> cardUsageVOs, boolean qc)
  {
    List<CardUsageVO> list = new ArrayList<CardUsageVO>();
    for( int j = 0; j < cardUsageVOs.size(); j++ )
    {
      CardUsageVO cardUsageInfo = cardUsageVOs.get(j);
      if(qc == cardUsageInfo.isQcIsolate())
      {
        list.add(cardUsageInfo);
      }
    }
    return list;
  }
  
  /**
   * Injection setters, one per collaborator.
   */
  public void setCardDefinitionBS(CardDefinitionBS cardDefinitionBS)
  {
    this.cardDefinitionBS = cardDefinitionBS;
  }

  public void setInstrumentBS(InstrumentBS instrumentBS)
  {
    this.instrumentBS = instrumentBS;
  }

  public void setCardUsageBS(CardUsageBS cardUsageBS)
  {
    this.cardUsageBS = cardUsageBS;
  }
}
