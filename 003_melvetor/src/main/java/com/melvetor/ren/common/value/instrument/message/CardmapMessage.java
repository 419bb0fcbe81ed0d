/*
 * Message that fixes a card definition at construction: type and name, class, group and flex panel
 * constants, maximum incubation length, pipette volume, physical well map size and the well map
 * string.
 */
package com.melvetor.ren.common.value.instrument.message;

import com.melvetor.ren.common.WellMapSizeEnum;

public class CardmapMessage extends AbstractMessage {

    private static final long serialVersionUID = 1L;

    private String cardType;
    private String cardName;
    private InstCardClassEnum cardClass;
    private InstCardGroupEnum cardGroup;
    private InstFlexPanelEnum flexPanel;
    private int maxIncubationLength;
    private int pipetteVolume;
    private WellMapSizeEnum cardPhysical;
    private String wellMap;

    /**
     * Assigns each argument to its field unchanged, with no null or range checks; no setters
     * exist, so the values stay as constructed.
     */
    public CardmapMessage(String cardType, String cardName, InstCardClassEnum cardClass, InstCardGroupEnum cardGroup, InstFlexPanelEnum flexPanel, int maxIncubationLength, int pipetteVolume, WellMapSizeEnum cardPhysical, String wellMap) {
        this.cardType = cardType;
        this.cardName = cardName;
        this.cardClass = cardClass;
        this.cardGroup = cardGroup;
        this.flexPanel = flexPanel;
        this.maxIncubationLength = maxIncubationLength;
        this.pipetteVolume = pipetteVolume;
        this.cardPhysical = cardPhysical;
        this.wellMap = wellMap;
    }
}
