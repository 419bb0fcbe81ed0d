package com.melvetor.ren.ds.virtualcard;

import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.ast.ASTDrug;
import com.melvetor.ren.ast.RenASTFlex;
import com.melvetor.ren.ast.RenASTWellDefinition;
import com.melvetor.ren.bs.ast.ASTKnowledgeBaseBS;
import com.melvetor.ren.bs.ast.ASTKnowledgeBaseBSImpl;
import com.melvetor.ren.commonkb.KBDrug;

import fr.melvetor.pepito.fwk.collections.FWKIntVector;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Level;

public class DrugDefUtil {

    public static final boolean ENZYMATIC_DONT_CARE = false;

    /**
     * Report order given to every generated control drug.
     */
    public static final int REPORT_ORDER_DONT_CARE = 3;

    public static final boolean DEDUCED_FALSE = false;

    public static final boolean DEDUCED_TRUE = true;

    private static final ASTKnowledgeBaseBS astKnowledgeBS = new ASTKnowledgeBaseBSImpl();

    private static final CommonLogger log = new CommonLogger(DrugDefUtil.class);

    public KBDrug getKBDrug(DrugDefVO vo) {
        ASTDrug drug = getASTDrug(vo);

        return drug.getDrugPOJO();
    }

    public ASTDrug getASTDrug(DrugDefVO vo) {
        // Uses the first drug found for the formulation; an empty result throws
        // NoSuchElementException.
        List list = astKnowledgeBS.getDrugsByFormulation(vo.drugID);
        ASTDrug drug = (ASTDrug) list.iterator().next();

        return drug;
    }

    /**
     * Creates a RenASTFlex obj, well use, and configures product class.
     *
     * @param virtualCard
     * @return
     * @throws PlatformException
     */
    public List<RenASTFlex> createFlexList(CardDefVO virtualCard) throws PlatformException {
        List<RenASTFlex> flexList = new ArrayList<RenASTFlex>();

        // A null card yields an empty list, not null.
        if (virtualCard == null) {
            return flexList;
        }
        List<DrugDefVO> drugs = virtualCard.getDrugList();

        // Extract the control well drugs from the drug def vo list
        // and prepend them to the head of the list
        DrugDefVO[] drugArrayWithCtls = getDrugListWithControlDrugs(drugs);

        // Wells are numbered from 1 and run on across drugs: a one-well control takes well 1, a
        // two-well drug wells 2 and 3, the next starts at 4.
        int wellNum = 1;

        // mfgSeq is the index in the combined array, deduced entries included, so it skips values
        // where deduced drugs sit; controls get the lowest values.
        for (int mfgSeq = 0; mfgSeq < drugArrayWithCtls.length; mfgSeq++) {
            DrugDefVO drug = drugArrayWithCtls[mfgSeq];

            // Deduced drugs get neither wells nor a flex entry.
            if (drug.deduced) {
                continue;
            }

            ASTDrug astDrug = astKnowledgeBS.getDrugByFormulationAndProductClass(drug.drugID, drug.productClass);

            int wellCount = astDrug.getWellCount();

            String cardCode = virtualCard.getCardCode();

            RenASTFlex flex = new RenASTFlex();
            flex.setAstDrug(astDrug);
            flex.setCardCode(cardCode);
            flex.setWellDefinitions(fillWellUse(wellNum, wellCount));
            flex.setManufactureSequence(mfgSeq);
            flexList.add(flex);

            wellNum += wellCount;
        }

        // wellNum is now one past the last assigned well, e.g. 4 after wells 1 to 3.
        log.log(Level.FINE, "Total Num of wells = " + wellNum);

        return flexList;
    }


    /**
     * Creates the well definitions for consecutive wells starting at the given well number.
     */
    private List<RenASTWellDefinition> fillWellUse(int firstWellNumForDrug, int wellCountForDrug) {
        List<RenASTWellDefinition> result = new ArrayList<RenASTWellDefinition>();

        // The well id is the decimal text of the well use value; a count of 0 gives an empty list.
        for (int i = 0; i < wellCountForDrug; i++) {
            RenASTWellDefinition def = new RenASTWellDefinition();
            def.setWellId("" + (firstWellNumForDrug + i));
            def.setWellUseValue(firstWellNumForDrug + i);
            result.add(def);
        }

        return result;
    }

    // Returns an empty well use vector
    protected FWKIntVector makeFWKIntVector() {
        FWKIntVector nWellUse = new FWKIntVector();
        return nWellUse;
    }

    /**
     * Retrieve the control well drugs for the a list of drugs and prepend the drug definition list
     * with control well drug definitions.
     *
     * @return array of drugs
     */
    public DrugDefVO[] getDrugListWithControlDrugs(List<DrugDefVO> drugVector) {
        DrugDefVO[] ctlDrugVOs = extractControlDrugDefs(drugVector);

        // drugVector must be non-null here even though extractControlDrugDefs accepts null.
        DrugDefVO[] initalDrugArray = drugVector.toArray(new DrugDefVO[drugVector.size()]);

        // Retrieve the control well drugs for this card and prepend them to list
        // of testing drugs
        DrugDefVO[] drugArrayWithCtls = new DrugDefVO[initalDrugArray.length + ctlDrugVOs.length];

        // Prepend ctrls to list
        System.arraycopy(ctlDrugVOs, 0, drugArrayWithCtls, 0, ctlDrugVOs.length);

        // copy in the full drug list
        System.arraycopy(initalDrugArray, 0, drugArrayWithCtls, ctlDrugVOs.length, initalDrugArray.length);

        return drugArrayWithCtls;

    }

    /**
     * This method will find the control well drugs for a specific Card object.
     */
    public DrugDefVO[] extractControlDrugDefs(List<DrugDefVO> drugVector) {
        if (drugVector == null || drugVector.size() == 0) {
            return new DrugDefVO[0];
        }

        // Control well control ids (Controlid-->controlVOs)
        Map<String, DrugDefVO> ctrlIDToCtrlDrugMap = new TreeMap<String, DrugDefVO>();

        int controlCount = 0;

        // For each test drug, retrieve it's control well control ids, so we
        // can add the drugs using those control ids
        for (int drugIndex = 0; drugIndex < drugVector.size(); drugIndex++) {
            DrugDefVO drug = drugVector.get(drugIndex);

            // No control well drugs for deduced drugs.
            if (drug.deduced) {
                continue;
            }

            ASTDrug lnkDrug = astKnowledgeBS.getDrugByFormulationAndProductClass(drug.drugID, drug.productClass);

            // Blank controls are skipped, but the untrimmed id is the key, so " X" and "X" are
            // different controls.
            if (lnkDrug.getDrugControl() == null || lnkDrug.getDrugControl().trim().length() <= 0) {
                continue;
            }

            String ctrl = lnkDrug.getDrugControl();

            // Control defined but not represented in the map yet.
            if (!ctrlIDToCtrlDrugMap.keySet().contains(ctrl)) {
                // The control drug takes over the product class and source card of the drug
                String productClass = drug.productClass;
                String sourceCardID = drug.sourceCardID;
                String sourceCardName = drug.sourceCardName;

                // Numbers only new controls, 1..n in discovery order; after sorting by id they
                // need not ascend.
                String drugName = "Positive Control " + (++controlCount);

                String drugID = ctrl;

                DrugDefVO controlDrug = new DrugDefVO(drugName, drugID, sourceCardName, productClass, sourceCardID,
                        DEDUCED_FALSE, ENZYMATIC_DONT_CARE, REPORT_ORDER_DONT_CARE);
                ctrlIDToCtrlDrugMap.put(ctrl, controlDrug);
            }
        }

        DrugDefVO[] controlDrugArray = ctrlIDToCtrlDrugMap.values().toArray(new DrugDefVO[0]);

        return controlDrugArray;
    }
}
