package com.melvetor.ren.bs.assay;

import com.melvetor.ren.aes.RenAesTherapeuticInterpretation;
import com.melvetor.ren.common.enums.CardCategoryEnum;
import com.melvetor.ren.common.enums.ast.DrugScreenAnalysisMessageEnum;
import com.melvetor.ren.domain.result.ASTAnalysisResult;

import java.util.HashMap;
import java.util.Map;

/**
 * A class gathering all registered drug screens.
 */
public class DrugScreener {

    private static final String           VRSA_DRUG_MNEMO = "VAS";

    private static final String           OXSF_DRUG_MNEMO = "OXSF";

    public final static String            ICR_DRUG_MNEMO  = "ICR";

    // the mnemo of the drug screen registered for SR cards
    private static final String           OXS_DRUG_MNEMO  = "OXS";
    public final static String            GM_DRUG_MNEMO   = "GM";

    // global/synergy HLR screening specific
    public final static String            GHLR_DRUG_MNEMO = "GHLR";
    public final static String            SHLR_DRUG_MNEMO = "SHLR";

    private static DrugScreener           _instance;

    private Map<String, DrugScreen>       registeredDrugScreens   = new HashMap<String, DrugScreen>();

    private Map<String, DrugScreen>       registeredSRDrugScreens = new HashMap<String, DrugScreen>();

    // --------------------------------------------------------------------

    protected DrugScreener() {
    }

    // --------------------------------------------------------------------

    /**
     * Predicate: true if the given drug mnemo is a registered drug screen marked as a test drug.
     * 
     * @param drugCode mnemo of the drug to check
     * @return true if the given drug mnemo is a DT for which to verify the test results
     */
    public boolean isDrugCodeATest(String drugCode) {
        DrugScreen drugScreen = registeredDrugScreens.get(drugCode);
        // An unknown or null mnemo gives false, since the map lookup returns null.
        if (drugScreen == null) {
            return false;
        }
        return drugScreen.isTestDrug();
    }

    // --------------------------------------------------------------------

    /**
     * @param drugCode mnemo of the drug to check
     * @return true if the given drug mnemo is a registered SR drug screen
     */
    public boolean isDrugCodeAnSRTest(String drugCode) {
        // Only the SR map is consulted, so a screen registered through registerDrugScreen alone
        // gives false here.
        return registeredSRDrugScreens.containsKey(drugCode);
    }

    /**
     * Checks whether the given AST result has to be shown as a critical review drug screen or not.
     * 
     * @param susResult the AST result to check, may be <code>null</code>
     * @return <code>true</code> if it is a critical alert.
     */
    public boolean isPositiveCriticalReviewDrugScreen(ASTAnalysisResult susResult) {
        return (susResult != null && isCriticalReview(susResult));
    }

    /**
     * Checks whether the {@link ASTAnalysisResult} corresponds to a positive critical review drug screen.
     * 
     * @param susResult
     * @return <code>true</code> if it is a critical alert.
     */
    private boolean isCriticalReview(ASTAnalysisResult susResult) {
        // Only susResult is checked for null by the caller, so the result's drug must not be null
        // here.
        DrugScreen ds = registeredDrugScreens.get(susResult.getDrug().getMnemo());
        return (ds != null && ds.isCriticalReviewFor(susResult.getCategoryCall()));
    }

    /**
     * Returns the alert message to be shown for the drug screen corresponding to the AST result <code>analResult</code>.
     * 
     * @param cardCategory
     * @param analResult
     * @return the message, or <code>DRUG_SCREEN_NONE</code> if the result has no category call or no drug.
     */
    public DrugScreenAnalysisMessageEnum getDrugScreenMessage(CardCategoryEnum cardCategory, ASTAnalysisResult analResult) {
        // analResult itself must not be null; only its category call and drug are checked.
        if (analResult.getCategoryCall() != null && analResult.getDrug() != null) {
            // we do have results in ASTAnalysisResult
            return getDrugScreenMessageFromScreen(cardCategory, analResult);
        } else {
            return DrugScreenAnalysisMessageEnum.DRUG_SCREEN_NONE;
        }
    }

    // --------------------------------------------------------------------

    /**
     * Returns the Alert message of the drug screen registered for the drug of the given result.
     * 
     * @param cardCategory the card category.
     * @param analResult the AST result.
     * @return the message, or <code>DRUG_SCREEN_NONE</code> if no drug screen is registered for the drug.
     */
    private DrugScreenAnalysisMessageEnum getDrugScreenMessageFromScreen(CardCategoryEnum cardCategory, ASTAnalysisResult analResult) {

        DrugScreenAnalysisMessageEnum message;
        // get the messages corresponding to this drug screen
        DrugScreen drugScreen = registeredDrugScreens.get(analResult.getDrug().getMnemo());
        // A drug with no registered screen yields DRUG_SCREEN_NONE rather than an error.
        if (drugScreen == null) {
            message = DrugScreenAnalysisMessageEnum.DRUG_SCREEN_NONE;
        } else {
            message = drugScreen.getDrugScreenMessage(cardCategory, analResult);
        }
        return message;
    }

    /**
     * Registration runs while holding the class lock, so other callers of getInstance wait until
     * every screen below is registered before they get the shared instance.
     */
    public synchronized static DrugScreener getInstance() {
        if (_instance == null) {
            _instance = new DrugScreener();
            _instance.registerDrugScreen(new DrugScreen(DrugScreenAnalysisMessageEnum.VRSA_DRUG_SCREEN, VRSA_DRUG_MNEMO, true, true));
            // OXSF stays registered, so it still answers isDrugCodeATest and critical review
            // checks, but its message is DRUG_SCREEN_NONE.
            _instance.registerDrugScreen(new DrugScreen(DrugScreenAnalysisMessageEnum.DRUG_SCREEN_NONE, OXSF_DRUG_MNEMO, false, true));
            DrugScreen icr = new DrugScreen(ICR_DRUG_MNEMO, false, true);
            icr.addMessage(RenAesTherapeuticInterpretation.PLUS, CardCategoryEnum.GPS, DrugScreenAnalysisMessageEnum.ICR_DRUG_SCREEN);
            icr.addMessage(RenAesTherapeuticInterpretation.PLUS, CardCategoryEnum.STS, DrugScreenAnalysisMessageEnum.ICR_STS_DRUG_SCREEN);
            _instance.registerDrugScreen(icr);
            // OXS goes only into the SR map, so isDrugCodeAnSRTest is true for it while
            // isDrugCodeATest and the message lookups treat it as unregistered.
            _instance.registerSRDrugScreen(new DrugScreen(DrugScreenAnalysisMessageEnum.DRUG_SCREEN_NONE, OXS_DRUG_MNEMO, false, true));

            DrugScreen gm = new DrugScreen(GM_DRUG_MNEMO, false, false);
            gm.addMessage(null, CardCategoryEnum.STS, Boolean.FALSE, DrugScreenAnalysisMessageEnum.GM_DRUG_SCREEN);
            _instance.registerDrugScreen(gm);

            DrugScreen globalHLR = new DrugScreen(GHLR_DRUG_MNEMO, false, true);
            globalHLR.addMessage(RenAesTherapeuticInterpretation.PLUS, CardCategoryEnum.GPS, DrugScreenAnalysisMessageEnum.GHLR_POS_DRUG_SCREEN);
            globalHLR.addMessage(RenAesTherapeuticInterpretation.MINUS, CardCategoryEnum.GPS, DrugScreenAnalysisMessageEnum.GHLR_NEG_DRUG_SCREEN);
            _instance.registerDrugScreen(globalHLR);

            DrugScreen synergyHLR = new DrugScreen(SHLR_DRUG_MNEMO, false, true);
            // Registered with no messages added, unlike ICR and GHLR.
            _instance.registerDrugScreen(synergyHLR);

        }
        return _instance;
    }

    /**
     * Registers a <code>DrugScreen</code> under the mnemo of the drug on which the screen applies.
     * 
     * @param drugScreen
     */
    protected void registerDrugScreen(DrugScreen drugScreen) {
        // A later screen with the same mnemo replaces the earlier one, so each mnemo keeps only
        // its last registration.
        registeredDrugScreens.put(drugScreen.getDrugScreenMnemo(), drugScreen);
    }

    protected void registerSRDrugScreen(DrugScreen drugScreen) {
        // Same replacement rule as registerDrugScreen, applied to the separate SR map.
        registeredSRDrugScreens.put(drugScreen.getDrugScreenMnemo(), drugScreen);
    }

}
