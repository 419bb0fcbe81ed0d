/*
 * Turns the AST part of one isolate XML element into sorted DrugResult lists. Each AstTestInfo
 * child of the stored isolate element counts as one AST card. Each AstDrugResultInfo child of a
 * card becomes one DrugResult through buildDrugResult, which maps attributes to values and fills
 * defaults for missing ones. Results are gathered from all cards or from one card by index, may
 * skip those flagged as reporting-disabled, and are sorted by sort code before being returned.
 */
package com.melvetor.ren.reporting.renderer.labreport;

import com.melvetor.common.reporting.ResultReportConstants;
import com.melvetor.common.util.AbstractEnum;
import com.melvetor.ren.aes.RenAesTherapeuticInterpretation;
import com.melvetor.ren.common.enums.PreliminaryExpertizationStatusEnum;
import com.melvetor.ren.common.enums.ast.ASTDrugAnalysisMessageEnum;
import com.melvetor.ren.common.enums.isolate.DrugStatusEnum;
import com.melvetor.ren.common.value.aes.RelationshipValueEnum;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Attribute;
import org.dom4j.Element;

/**
 * This is build a drug result list. 
 * 
 */
public class DrugResultListBuilder implements DrugResultListBuilderIF, ResultReportConstants {

    /**
     * Source isolate element, read afresh on every call and not changed here.
     */
    private Element isolateElement;

    public DrugResultListBuilder(Element isolateElement) {
        this.isolateElement = isolateElement;
    }

    /**
     * Build a list of ast drugs for the isolate elem.
     * 
     * @param includingSuppressed
     */
    public List<DrugResult> getDrugList(boolean includingSuppressed) {
        // Results from all cards go into one list, so drugs from different cards are mixed
        // together and ordered only by sort code.
        List astElems = isolateElement.elements("AstTestInfo");
        List<DrugResult> drugList = new ArrayList<DrugResult>();
        for (Iterator it = astElems.iterator(); it.hasNext();) {
            Element astElem = (Element) it.next();
            getDrugList(drugList, astElem, includingSuppressed);
        }
        Collections.sort(drugList);
        return drugList;
    }

    /**
     * Identifies the elements to be included in the report.
     * 
     * @param astElementIndex
     * 
     * @return the list of elements
     */
    @SuppressWarnings("unchecked")
    public List<DrugResult> getDrugList(int astElementIndex, boolean includingSuppressed) {
        List astElems = isolateElement.elements("AstTestInfo");
        List<DrugResult> drugList = new ArrayList<DrugResult>();
        // An index equal to or above the card count returns an empty list instead of an error.
        if (astElementIndex < astElems.size()) {
            Element astElem = (Element) astElems.get(astElementIndex);
            getDrugList(drugList, astElem, includingSuppressed);
            Collections.sort(drugList);
        }
        return drugList;
    }

    /**
     * Appends into the caller's list instead of returning a new one, so the all-cards overload can
     * fill one list across several cards.
     */
    private void getDrugList(List<DrugResult> drugList, Element astElem, boolean includingSuppressed) {
        List drugResultList = astElem.elements("AstDrugResultInfo");
        if (drugResultList != null) {
            for (Iterator iterator = drugResultList.iterator(); iterator.hasNext();) {
                Element resultElem = (Element) iterator.next();
                // When includingSuppressed is true, the suppression attribute is not read at all.
                if (includingSuppressed || !isSuppressed(resultElem)) {
                    drugList.add(buildDrugResult(resultElem));
                }
            }
        }
    }

    private boolean isSuppressed(Element resultElem) {
        // The attribute name is matched exactly as spelled here. Boolean.valueOf gives true only
        // for "true" in any letter case, so a value such as "yes" leaves the result unsuppressed.
        Attribute disableReportingAtt = resultElem.attribute("reportingDisabed");
        return disableReportingAtt == null ? false : Boolean.valueOf(disableReportingAtt.getValue()).booleanValue();
    }

    /**
     * One card per AstTestInfo child, so this count also bounds the index accepted by
     * getDrugList(int, boolean).
     */
    public int getASTCardCount() {
        return isolateElement.elements("AstTestInfo").size();
    }

    /**
     * Returns an empty string for a missing or empty attribute and for EQUALS, so only non-equal
     * relationships produce a code. Any other value is mapped through its enum to the AST code.
     */
    private String getRelationship(Element resultElem) {
        String relation = "";
        Attribute relationAtt = resultElem.attribute("relationshipValue");
        if (relationAtt != null && relationAtt.getValue() != null && relationAtt.getValue().length() != 0) {
            RelationshipValueEnum relationshipEnum = (RelationshipValueEnum) AbstractEnum.getEnum(RelationshipValueEnum.class, relationAtt.getValue());
            if (!RelationshipValueEnum.EQUALS.equals(relationshipEnum)) {
                relation = relationshipEnum.getASTCode();
            }
        }
        return relation;
    }

    /**
     * Get interpretation
     * 
     * @param resultElem
     * @return the interpretation, UNKNOWN if missing
     */
    private RenAesTherapeuticInterpretation getInterpretation(Element resultElem) {
        Attribute interpretationAtt = resultElem.attribute("interpretation");
        if ((interpretationAtt != null) && (interpretationAtt.getValue() != null) && (interpretationAtt.getValue().length() != 0)) {
            RenAesTherapeuticInterpretation interpretationEnum = (RenAesTherapeuticInterpretation) AbstractEnum.getEnum(RenAesTherapeuticInterpretation.class,
                    interpretationAtt.getValue());
            // A code that the lookup returns as null also falls back to UNKNOWN, like a missing or
            // empty attribute.
            if (interpretationEnum != null) {
                return interpretationEnum;
            }
        }
        return RenAesTherapeuticInterpretation.UNKNOWN;
    }

    /**
     * Get AST category call
     * 
     * @param resultElem
     * @return the category call, NONE if missing
     */
    private RenAesTherapeuticInterpretation getASTCategoryCall(Element resultElem) {
        Attribute categoryCallAtt = resultElem.attribute("astCategoryCall");
        // Unlike getInterpretation, a present non-empty value is returned straight from the lookup
        // with no null fallback. NONE is used only when the attribute is missing or empty.
        if ((categoryCallAtt != null) && (categoryCallAtt.getValue() != null) && (categoryCallAtt.getValue().length() != 0)) {
            RenAesTherapeuticInterpretation categoryCallEnum = (RenAesTherapeuticInterpretation) AbstractEnum.getEnum(RenAesTherapeuticInterpretation.class,
                    categoryCallAtt.getValue());
            return categoryCallEnum;
        }
        return RenAesTherapeuticInterpretation.NONE;
    }

    private DrugStatusEnum getDrugStatus(Element resultElem) {
        Attribute statusAtt = resultElem.attribute("status");
        // Only a missing attribute gives FINAL; an empty value still goes to the lookup.
        if (statusAtt != null) {
            return (DrugStatusEnum) AbstractEnum.getEnum(DrugStatusEnum.class, statusAtt.getValue());
        }
        return DrugStatusEnum.FINAL;
    }

    private ASTDrugAnalysisMessageEnum getDrugStatusInfo(Element resultElem) {
        Attribute statusInfoAtt = resultElem.attribute("drugStatusInfo");
        // As with status, only a missing attribute gives AST_DRUG_NONE; any present value goes to
        // the lookup.
        if (statusInfoAtt != null) {
            return (ASTDrugAnalysisMessageEnum) AbstractEnum.getEnum(ASTDrugAnalysisMessageEnum.class, statusInfoAtt.getValue());
        }
        return ASTDrugAnalysisMessageEnum.AST_DRUG_NONE;
    }

    private PreliminaryExpertizationStatusEnum getPreliminaryExpertizationStatus(Element resultElem) {
        String statusCode = resultElem.attributeValue("prelimExpertizationStatus");
        // Reads through attributeValue, so a missing attribute and an empty one both give OK.
        if ((statusCode != null) && (statusCode.length() != 0)) {
            return (PreliminaryExpertizationStatusEnum) AbstractEnum.getEnum(PreliminaryExpertizationStatusEnum.class, statusCode);
        }
        return PreliminaryExpertizationStatusEnum.OK;
    }

    /**
     * Public so a single AstDrugResultInfo element can be converted outside the list methods. Text
     * attributes default to empty strings, flags to false and the sort code to 0.
     */
    public DrugResult buildDrugResult(Element resultElem) {

        Attribute nameAtt = resultElem.attribute("drugName");
        String drugName = nameAtt == null ? "" : nameAtt.getValue(); //$NON-NLS-1$

        Attribute codeAtt = resultElem.attribute("drugCode");
        String drugCode = codeAtt == null ? "" : codeAtt.getValue(); //$NON-NLS-1$

        String relation = getRelationship(resultElem);

        Attribute micAtt = resultElem.attribute("mic");
        // The MIC alone among the text values defaults to "0.0" instead of an empty string.
        String mic = micAtt == null ? "0.0" : micAtt.getValue(); //$NON-NLS-1$

        RenAesTherapeuticInterpretation interp = getInterpretation(resultElem);

        Attribute unexpertMissingTestAtt = resultElem.attribute("missingRequiredTest");
        // This and the later flags use Boolean.valueOf, so only a case-insensitive "true" sets
        // them and any other present value reads as false.
        boolean unexpertizedMissingRequiredTest = unexpertMissingTestAtt == null ? false : Boolean.valueOf(unexpertMissingTestAtt.getValue()).booleanValue();
        PreliminaryExpertizationStatusEnum prelimExperStatus = getPreliminaryExpertizationStatus(resultElem);

        RenAesTherapeuticInterpretation categoryCall = getASTCategoryCall(resultElem);

        Attribute deducedAtt = resultElem.attribute("isDeduced");
        boolean deduced = deducedAtt == null ? false : Boolean.valueOf(deducedAtt.getValue()).booleanValue();

        Attribute disabledWithCommentAtt = resultElem.attribute("disabledWithComment");
        boolean disabledWithComment = disabledWithCommentAtt == null ? false : Boolean.valueOf(disabledWithCommentAtt.getValue()).booleanValue();

        Attribute modifiedByUserAtt = resultElem.attribute("isChangedByUser");
        boolean modifiedByUser = modifiedByUserAtt == null ? false : Boolean.valueOf(modifiedByUserAtt.getValue()).booleanValue();

        Attribute modifiedByValidationAtt = resultElem.attribute("isChangedByValidation");
        boolean modifiedByValidation = modifiedByValidationAtt == null ? false : Boolean.valueOf(modifiedByValidationAtt.getValue()).booleanValue();

        Attribute micCorrectedAtt = resultElem.attribute("isMICCorrected");
        boolean micCorrected = micCorrectedAtt == null ? false : Boolean.valueOf(micCorrectedAtt.getValue()).booleanValue();

        Attribute sortCodeAtt = resultElem.attribute("sortCode");
        // Integer.parseInt throws NumberFormatException on an empty or non-numeric sort code,
        // which ends the whole list build for the isolate.
        int sortCode = sortCodeAtt == null ? 0 : Integer.parseInt(sortCodeAtt.getValue());

        Attribute infectionSiteAtt = resultElem.attribute("infectionSite");
        String infectionSite = infectionSiteAtt == null ? "" : infectionSiteAtt.getValue(); //$NON-NLS-1$

        Attribute hasMultiInfectionSiteAtt = resultElem.attribute("hasMultiInfectionSite");
        boolean hasMultiInfectionSite = hasMultiInfectionSiteAtt == null ? false : Boolean.valueOf(hasMultiInfectionSiteAtt.getValue()).booleanValue();

        Attribute resistantInterpretationAtt = resultElem.attribute("isResistantInterpretation");
        boolean resistantInterpretation = resistantInterpretationAtt == null ? false : Boolean.valueOf(resistantInterpretationAtt.getValue()).booleanValue();
        
        DrugStatusEnum status = getDrugStatus(resultElem);

        ASTDrugAnalysisMessageEnum statusInfo = getDrugStatusInfo(resultElem);
        // Arguments follow the DrugResult constructor's order, not the order the values were read
        // in.
        DrugResult drug = new DrugResult(drugName, drugCode, mic, relation, interp, unexpertizedMissingRequiredTest, prelimExperStatus, deduced, disabledWithComment, modifiedByUser,
                modifiedByValidation, micCorrected, sortCode, infectionSite, categoryCall, hasMultiInfectionSite, resistantInterpretation, status, statusInfo);

        return drug;
    }

}
