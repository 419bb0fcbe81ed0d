package com.melvetor.ren.common.value.astmaintenance;

import com.melvetor.common.value.AbstractValueObject;
import java.util.List;
import java.util.Map;

public class ASTCardDefinitionOrganizer extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private Map<String,List<ASTCardDefinitionOrganizerInfo>> aSTCardDefinitionMap;

    public ASTCardDefinitionOrganizer() {
    }

    public Map<String,List<ASTCardDefinitionOrganizerInfo>> getASTCardDefinitionMap() {
        return aSTCardDefinitionMap;
    }

    public void setASTCardDefinitionMap(Map<String,List<ASTCardDefinitionOrganizerInfo>> aSTCardDefinitionMap) {
        this.aSTCardDefinitionMap = aSTCardDefinitionMap;
    }

    public List<ASTCardDefinitionOrganizer.SuperflexNameInfo> getSuperflexNameInfoForCard(String cardName) {
        throw new UnsupportedOperationException(); // MANUAL
    }

    public void organizeForSuperFlex(ASTCardDefinition[] cardDefs) {
        throw new UnsupportedOperationException(); // MANUAL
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
