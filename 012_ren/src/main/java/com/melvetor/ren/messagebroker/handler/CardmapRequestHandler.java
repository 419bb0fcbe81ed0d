/*
 * Answers an instrument's card map request by sending one card map message per card definition
 * back to the requesting instrument. executeStep picks the definitions: every non-SRF ID and AST
 * definition when all cards are requested, otherwise the single definition matching the requested
 * code, with AST checked before ID. It then records the request's protocol and capacity figures on
 * the instrument if the instrument is known. Finally it converts each definition with
 * createMessage and sends it through sendMessage. The static createMessage overloads map ReN card
 * types and class strings onto instrument enums through getInstCardClass and getCardGroup, and
 * both services must be set before executeStep runs.
 */
package com.melvetor.ren.messagebroker.handler;

import com.melvetor.common.exception.UpdateBSException;
import com.melvetor.common.message.SystemMessage;
import com.melvetor.ren.ast.RenASTCardDefinition;
import com.melvetor.ren.bs.disposable.CardDefinitionBS;
import com.melvetor.ren.bs.instrument.InstrumentBS;
import com.melvetor.ren.common.WellMapSizeEnum;
import com.melvetor.ren.common.enums.CardTypeEnum;
import com.melvetor.ren.common.exceptions.UnknownCardTypeBSException;
import com.melvetor.ren.common.value.instrument.message.CardmapMessage;
import com.melvetor.ren.common.value.instrument.message.CardmapRequestMessage;
import com.melvetor.ren.common.value.instrument.message.InstCardClassEnum;
import com.melvetor.ren.common.value.instrument.message.InstCardGroupEnum;
import com.melvetor.ren.common.value.instrument.message.InstFlexPanelEnum;
import com.melvetor.ren.domain.instrument.Instrument;
import com.melvetor.ren.id.RenIDCardDefinition;
import com.melvetor.ren.share.message.RenSystemMessageCode;

import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.text.ParseException;

public class CardmapRequestHandler extends AbstractInstrumentMessageHandler {

    /**
     * Source of all card definitions looked up here; it is set only through setCardDefinitionBS.
     */
    private CardDefinitionBS cardDefinitionBS;
    /**
     * Used both to find the instrument by serial number and to send each reply, always read
     * through getInstrumentBS.
     */
    private InstrumentBS instrumentBS;


    /**
     * {@inheritDoc}
     */
    @Override
    public CommandActionEnum executeStep(InstrumentMessageHandlerCommandContext ctx) throws UpdateBSException {
        try {
            CardmapRequestMessage cardmapRequestMessage = (CardmapRequestMessage) ctx.getMessage();

            RenIDCardDefinition[] idCards = null;
            RenASTCardDefinition[] astCards = null;

            if (cardmapRequestMessage.isAllCards()) {

                // get ALL the Card Definitions we have

                // This returns the non-SRF ID cards we know about
                idCards = cardDefinitionBS.getAllNonSRFIDCardDefinitions();

                // This returns the AST cards we know about
                astCards = cardDefinitionBS.getASTCardDefinitions();

            } else {
                // here, we want ONE card definition. Get the card definition, and send it.
                DecimalFormat formatter = new DecimalFormat("0000");
                String cardType;
                try {
                    // The requested code is parsed as a number and formatted again, giving four
                    // digits, so "12" and "0012" both become "0012". Parsing reads only the
                    // leading numeric part, so "12AB" also yields "0012". A fraction is rounded by
                    // the format, so "12.7" gives "0013". Text that does not begin with a number
                    // throws ParseException.
                    cardType = formatter.format(formatter.parseObject(cardmapRequestMessage.getCardType()));
                } catch (ParseException e) {
                    // The failure is reported as an unknown card definition error, and the raw
                    // requested code is kept in the message text.
                    throw new UpdateBSException("Error parsing the message cardCode (\"cardType\"): " + cardmapRequestMessage.getCardType(), new SystemMessage(
                            RenSystemMessageCode.UNKNOWN_CARD_DEFINITION_ERROR));
                }
                // An active AST definition takes precedence, and the code is looked up as an ID
                // definition only when there is none. So exactly one of the two arrays is filled
                // on this branch.
                RenASTCardDefinition astCardDef = cardDefinitionBS.getActiveASTCardDefinition(cardType);
                if (astCardDef != null) {
                    astCards = new RenASTCardDefinition[1];
                    astCards[0] = astCardDef;
                } else {
                    // No AST. Try ID type
                    idCards = new RenIDCardDefinition[1];
                    idCards[0] = cardDefinitionBS.getIDCardDefinition(cardType);
                }
            }
            // record commProtocol
            Instrument instrument = getInstrumentBS().getInstrumentBySerialNumber(cardmapRequestMessage.getSerialNum());

            // An unknown serial number only skips this bookkeeping; the card map is still sent.
            if (instrument != null) {
                instrument.setCommProtocol(cardmapRequestMessage.getCommProtocol());
                instrument.setCardmapCapacity(cardmapRequestMessage.getTotalCapacity());
                instrument.setCardmapUsage(cardmapRequestMessage.getTotalCount());
            }
            
            CardmapMessage cardmapMessage;
            // ID definitions are sent before AST definitions, one message per definition. An array
            // left null by the lookups is skipped.
            if (idCards != null) {

                for (int i = 0; i < idCards.length; i++) {
                    RenIDCardDefinition cardDef = idCards[i];
                    cardmapMessage = createMessage(cardDef);
                    sendMessage(cardmapRequestMessage, cardmapMessage);
                }
            }

            if (astCards != null) {

                for (int i = 0; i < astCards.length; i++) {
                    RenASTCardDefinition cardDef = astCards[i];
                    cardmapMessage = createMessage(cardDef);
                    sendMessage(cardmapRequestMessage, cardmapMessage);
                }

            }
        } catch (UnknownCardTypeBSException ex) {
            // Unknown card type failures from the lookups surface as UpdateBSException, the only
            // checked exception executeStep declares.
            throw new UpdateBSException(ex);
        }
        // Returns PROCEED in every case that gets here, so a following handler in a chain still
        // runs.
        return CommandActionEnum.PROCEED;
    }

    /**
     * Each reply is addressed to the serial number carried by the request, not to anything stored
     * on the handler.
     */
    private void sendMessage(CardmapRequestMessage cardmapRequestMessage, CardmapMessage cardmapMessage)
            throws UpdateBSException {
        // send the Message back to the Instrument.
        String serialNumber = cardmapRequestMessage.getSerialNum();
        // Uses the getter, like executeStep, so whatever service was set through setInstrumentBS
        // does the sending.
        this.getInstrumentBS().sendMessage(serialNumber, cardmapMessage);
    }

    /**
     * The flex panel is always UNUSED. Every other field is copied from the definition, with card
     * type and card class translated by getInstCardClass and getCardGroup.
     */
    public static CardmapMessage createMessage(RenIDCardDefinition cardDef) {
        String cardType = cardDef.getCardCode();
        String cardName = cardDef.getCardName();
        InstCardClassEnum cardClass = getInstCardClass(cardDef.getCardType());
        InstCardGroupEnum cardGroup = getCardGroup(cardDef.getCardClass());
        InstFlexPanelEnum flexPanel = InstFlexPanelEnum.UNUSED; // unused
        int maxIncubationLength = cardDef.getMaxIncubationTime();
        int pipetteVolume = cardDef.getPipettorVol();
        WellMapSizeEnum cardPhysical = cardDef.getCardPhysical();
        String wellMap = cardDef.getWellMap();
        CardmapMessage cardmapMessage = new CardmapMessage(cardType, cardName, cardClass, cardGroup, flexPanel,
                maxIncubationLength, pipetteVolume, cardPhysical, wellMap);
        return cardmapMessage;
    }

    /**
     * Applies the same field mapping as the ID overload, here to an AST definition.
     */
    public static CardmapMessage createMessage(RenASTCardDefinition cardDef) {
        String cardType = cardDef.getCardCode();
        String cardName = cardDef.getCardName();
        InstCardClassEnum cardClass = getInstCardClass(cardDef.getCardType());
        InstCardGroupEnum cardGroup = getCardGroup(cardDef.getCardClass());
        InstFlexPanelEnum flexPanel = InstFlexPanelEnum.UNUSED; // unused
        int maxIncubationLength = cardDef.getMaxIncubationTime();
        int pipetteVolume = cardDef.getPipettorVol();
        WellMapSizeEnum cardPhysical = cardDef.getCardPhysical();
        String wellMap = cardDef.getWellMap();
        CardmapMessage cardmapMessage = new CardmapMessage(cardType, cardName, cardClass, cardGroup, flexPanel,
                maxIncubationLength, pipetteVolume, cardPhysical, wellMap);
        return cardmapMessage;
    }

    /**
     * @param cardType
     * @return an InstCardClass that is equivalent to the given ReN card type
     */
    private static InstCardClassEnum getInstCardClass(CardTypeEnum cardType) {

        // ID maps to ID, AST maps to SUSC, and any other card type maps to OTHER.
        if (cardType.equals(CardTypeEnum.ID))
            return InstCardClassEnum.ID;
        else if (cardType.equals(CardTypeEnum.AST))
            return InstCardClassEnum.SUSC;
        else return InstCardClassEnum.OTHER;
    }

    /**
     * @param cardClass
     * @return an InstCardGroup that is equivalent to the given String card class
     */
    private static InstCardGroupEnum getCardGroup(String cardClass) {

        // The trailing sign is checked on the trimmed string, so "GN-" becomes NEGATIVE and " GP+
        // " becomes POSITIVE.
        if (cardClass.trim().endsWith("-")) {
            return InstCardGroupEnum.NEGATIVE;
        } else if (cardClass.trim().endsWith("+")) {
            return InstCardGroupEnum.POSITIVE;
        } else {
            // check to see if card class is one of the acceptable values.
            // if it is not, send "UNUSED".
            try {
                // Look the card class up as an enum constant name.
                Field fld = InstCardGroupEnum.class.getDeclaredField(cardClass);
                // The reflective lookup uses the untrimmed string and is case sensitive, so it
                // matches only a declared field of exactly that name. The field is static, so it
                // is read with a null target.
                return (InstCardGroupEnum) fld.get(null);
            } catch (Exception e) {
                // Any lookup or cast failure falls back to UNUSED, including a name with no
                // matching field.
                return InstCardGroupEnum.UNUSED;
            }
        }

    }

    /**
     * Set the Card Definition Business Service
     * 
     * @param cardDefinitionBS
     */
    public void setCardDefinitionBS(CardDefinitionBS cardDefinitionBS) {
        this.cardDefinitionBS = cardDefinitionBS;
    }

    public InstrumentBS getInstrumentBS() {
        return instrumentBS;
    }

    public void setInstrumentBS(InstrumentBS instrumentBS) {
        this.instrumentBS = instrumentBS;
    }

}
