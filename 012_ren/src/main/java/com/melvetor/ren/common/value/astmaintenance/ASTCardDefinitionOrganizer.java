/*
 * Builds two lookup maps from AST card definitions: card name to its drugs, and card name to the
 * superflex pairs it belongs to. organizeForSuperFlex clears both maps and refills them, so the
 * getters reflect only the latest call, and both maps are empty before any call. A
 * card-code-to-name map is built first, so that each pair's partner code can be turned into a
 * name.
 */
package com.melvetor.ren.common.value.astmaintenance;

import com.melvetor.common.value.AbstractValueObject;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The AST card definitions arranged for superflex work: for each card name the drugs of the card
 * (tested and deduced), and for each card name the superflex pairs it belongs to.
 */
public class ASTCardDefinitionOrganizer extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    /**
     * The map is returned live by its getter, so callers can change the organizer's content
     * directly.
     */
    private Map<String, List<ASTCardDefinitionOrganizerInfo>> aSTCardDefinitionMap = new HashMap<String, List<ASTCardDefinitionOrganizerInfo>>();
    private final Map<String, List<ASTCardDefinitionOrganizer.SuperflexNameInfo>> superflexNameInfos = new HashMap<String, List<ASTCardDefinitionOrganizer.SuperflexNameInfo>>();

    public ASTCardDefinitionOrganizer() {
    }

    /** Card name to the drugs of that card. */
    public Map<String, List<ASTCardDefinitionOrganizerInfo>> getASTCardDefinitionMap() {
        return aSTCardDefinitionMap;
    }

    /** The superflex pairs the named card belongs to; null when it belongs to none. */
    public List<ASTCardDefinitionOrganizer.SuperflexNameInfo> getSuperflexNameInfoForCard(String cardName) {
        return superflexNameInfos.get(cardName);
    }

    /**
     * Fills both maps from the card definitions. A pair whose partner card is not among the given
     * definitions is skipped, since its name is unknown.
     */
    public void organizeForSuperFlex(ASTCardDefinition[] cardDefs) {
        // Clearing first makes repeated calls rebuild rather than merge. cardDefs must not be
        // null, or the for-each loop throws NullPointerException.
        aSTCardDefinitionMap.clear();
        superflexNameInfos.clear();
        Map<String, String> cardCodeToName = new HashMap<String, String>();
        for (ASTCardDefinition cardDef : cardDefs) {
            // If two definitions share a code, the later name wins.
            cardCodeToName.put(cardDef.getCardCode(), cardDef.getName());
        }
        for (ASTCardDefinition cardDef : cardDefs) {
            // Tested drugs from the antibiotic wells come first, flagged false, followed by the
            // deduced drugs, flagged true.
            List<ASTCardDefinitionOrganizerInfo> drugs = new ArrayList<ASTCardDefinitionOrganizerInfo>();
            if (cardDef.getAntibioticWellInfo() != null) {
                for (AntibioticWellInfo wellInfo : cardDef.getAntibioticWellInfo()) {
                    drugs.add(new ASTCardDefinitionOrganizerInfo(wellInfo.getAntibioticName(), false));
                }
            }
            if (cardDef.getDeducedDrugs() != null) {
                for (DrugSummary deduced : cardDef.getDeducedDrugs()) {
                    drugs.add(new ASTCardDefinitionOrganizerInfo(deduced.getDrugName(), true));
                }
            }
            // A later card with the same name replaces this list.
            aSTCardDefinitionMap.put(cardDef.getName(), drugs);

            if (cardDef.getSuperFlexPairs() != null) {
                for (SuperFlexPair pair : cardDef.getSuperFlexPairs()) {
                    String[] codes = pair.getCardCodes();
                    // The partner is whichever code is not this card's own. For card C1, the pairs
                    // {C1, C2} and {C2, C1} both give C2; a pair naming C1 twice gives C1 itself.
                    String otherCode = codes[0].equals(cardDef.getCardCode()) ? codes[1] : codes[0];
                    String pairCardName = cardCodeToName.get(otherCode);
                    if (pairCardName == null) {
                        continue;
                    }
                    // Lists are created only when a pair resolves, so a card with no resolvable
                    // pair has no entry and the getter returns null, never an empty list.
                    List<ASTCardDefinitionOrganizer.SuperflexNameInfo> infos = superflexNameInfos.get(cardDef.getName());
                    if (infos == null) {
                        infos = new ArrayList<ASTCardDefinitionOrganizer.SuperflexNameInfo>();
                        superflexNameInfos.put(cardDef.getName(), infos);
                    }
                    // The pair's superflex card tag becomes the combined pair name. A pair listed
                    // on only one card appears only under that card.
                    infos.add(new SuperflexNameInfo(pairCardName, pair.getSuperFlexCardTag()));
                }
            }
        }
    }

    /** A superflex pair a card belongs to: the other card of the pair and the combined name of the pair. */
    public static class SuperflexNameInfo implements java.io.Serializable {

        private static final long serialVersionUID = 1L;

        private final String pairCardName;
        private final String combinedPairName;

        public SuperflexNameInfo(String pairCardName, String combinedPairName) {
            this.pairCardName = pairCardName;
            this.combinedPairName = combinedPairName;
        }

        public String getPairCardName() {
            return pairCardName;
        }

        public String getCombinedPairName() {
            return combinedPairName;
        }
    }
}
