/*
 * Splits a cassette's ordered assays into isolates, each a list of assays. groupCards walks the
 * slots in order and skips null slots. An assay starts a new isolate when its isolate is QC or the
 * slot before it is empty or absent. Otherwise it is tested against the most recent isolate by a
 * chain of rules built once in the constructor, and if the chain rejects it, it starts a new
 * isolate instead. The chain is shared by every call, and its card-class and antibiotics rules use
 * the injected CardDefinitionBS.
 */
package com.melvetor.ren.bs.cassette.mapping.grouping;

import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.bs.astmaintenance.ASTCardMaintenanceBS;
import com.melvetor.ren.bs.cassette.mapping.grouping.impl.AccessionIdRule;
import com.melvetor.ren.bs.cassette.mapping.grouping.impl.AntibioticsRule;
import com.melvetor.ren.bs.cassette.mapping.grouping.impl.CardClassRule;
import com.melvetor.ren.bs.cassette.mapping.grouping.impl.CardGroupingProcessorChain;
import com.melvetor.ren.bs.cassette.mapping.grouping.impl.FieldMappingErrorRule;
import com.melvetor.ren.bs.cassette.mapping.grouping.impl.OfflineRule;
import com.melvetor.ren.bs.cassette.mapping.grouping.impl.OrganismQuantityRule;
import com.melvetor.ren.bs.cassette.mapping.grouping.impl.OrganismRule;
import com.melvetor.ren.bs.cassette.mapping.grouping.impl.QCRule;
import com.melvetor.ren.bs.cassette.mapping.grouping.impl.SingleIdRule;
import com.melvetor.ren.bs.disposable.CardDefinitionBS;
import com.melvetor.ren.domain.assay.Assay;
import com.melvetor.ren.domain.cassette.Cassette;

import java.util.ArrayList;
import java.util.List;

public class CardGroupBuilder
{
    private static final CommonLogger logger = new CommonLogger(CardGroupBuilder.class);

    /**
     * groupingProcessors hold all grouping rules checked for a card before
     * deciding if it joins the current isolate.
     */
    private CardGroupingProcessorChain groupingProcessors;

    private ASTCardMaintenanceBS astCardMaintenanceBS;

    private CardDefinitionBS cardDefBS;

    /**
     * cardDefBS must be assigned before setupCardGroupingProcessors runs, because the card-class
     * and antibiotics rules receive it from the field during construction.
     */
    public CardGroupBuilder(ASTCardMaintenanceBS astCardMaintenanceBS, CardDefinitionBS cardDefBS)
    {
        this.astCardMaintenanceBS = astCardMaintenanceBS;

        this.cardDefBS = cardDefBS;

        setupCardGroupingProcessors();
    }

    private void setupCardGroupingProcessors()
    {
        groupingProcessors = new CardGroupingProcessorChain();
        groupingProcessors.addProcessor(new AccessionIdRule());
        groupingProcessors.addProcessor(new SingleIdRule());

        CardClassRule crule = new CardClassRule();
        crule.setCardDefinitionBS(cardDefBS);

        groupingProcessors.addProcessor(crule);
        groupingProcessors.addProcessor(new OrganismQuantityRule());

        groupingProcessors.addProcessor(new OrganismRule());

        groupingProcessors.addProcessor(new OfflineRule());
        groupingProcessors.addProcessor(new FieldMappingErrorRule());

        groupingProcessors.addProcessor(new QCRule());

        AntibioticsRule antibioticsProcessor = new AntibioticsRule();
        antibioticsProcessor.setCardDefinitionBS(getCardDefinitionBS());
        groupingProcessors.addProcessor(antibioticsProcessor);
    }

    protected ASTCardMaintenanceBS getASTCardMaintenanceBS()
    {
        return astCardMaintenanceBS;
    }

    protected CardDefinitionBS getCardDefinitionBS()
    {
        return cardDefBS;
    }

    /**
     * Returns one inner list per isolate, in slot order; an empty cassette or all-null slots give
     * an empty outer list. Example: slots [A, B, null, C], with B passing every rule against [A],
     * give [[A, B], [C]], because C follows an empty slot.
     */
    public List<List<Assay>> groupCards(Cassette cassette)
    {
        List<List<Assay>> isolateList = new ArrayList<List<Assay>>();
        List<Assay> assays = cassette.getOrderedAssayList();
        // An array lets each assay's neighbour be read by index, with null gaps kept in place.
        Assay[] assayArray = assays.toArray(new Assay[0]);

        for (int i = 0; i < assayArray.length; i++)
        {
            Assay assay = assayArray[i];

            if (assay != null)
            {
                // The first non-null assay always gets true here, since index 0 or a null
                // predecessor counts as empty. So this loop never calls addAssay with an empty
                // isolate list.
                boolean shouldCreateNewIsolate = shouldCreateNewIsolate(assayArray, i);

                if (shouldCreateNewIsolate)
                {
                    createNewIsolate(isolateList, assay);
                }
                else
                {
                    addAssay(isolateList, assay);
                }
            }
        }

        return isolateList;
    }

    protected void addAssay(List<List<Assay>> isolateList, Assay assay)
    {

        // getting the last isolate list from isolateList to add
        // the new assay if possible.
        int index = isolateList.size() - 1;

        // Reachable only when addAssay is called outside the groupCards flow, which always opens
        // an isolate first.
        if (index < 0)
        {
            logger.fatal("addAssay", "Isolate list is empty.");
            throw new IllegalStateException("Isolate list should have at list one list by now.");
        }

        // getting the isolate list required to validate.
        List<Assay> assayList = isolateList.get(index);

        // Only the last isolate is checked, so an assay never joins an earlier group even if it
        // would pass there.
        boolean isOK = groupingProcessors.applyAllRules(assayList, assay);

        if (!isOK)
        {
            logger.debug("addAssay", "card grouping check failed. At least one group rule is violated.");
            // A rejected assay is not dropped: it opens a new isolate, and later assays are then
            // checked against that one.
            createNewIsolate(isolateList, assay);
        }
        else
        {

            assayList.add(assay);
        }
    }

    protected void createNewIsolate(List<List<Assay>> isolateList, Assay assay)
    {
        List<Assay> isolate = new ArrayList<Assay>();
        isolate.add(assay);
        isolateList.add(isolate);
    }

    /**
     * Neither test consults the rule chain, so a QC assay always starts its own isolate even when
     * the previous slot holds an assay.
     */
    protected boolean shouldCreateNewIsolate(Assay[] assayArray, int index)
    {

        Assay assay = assayArray[index];

        // Every non-null assay must have a non-null isolate or this throws.
        boolean isQC = assay.getIsolate().isQCIsolate();
        logger.debug("shouldCreateNewIsolate", "isQC?" + isQC);

        boolean isPreviousSlotEmpty = isPreviousSlotEmpty(assayArray, index);

        return (isQC || isPreviousSlotEmpty);
    }

    protected boolean isPreviousSlotEmpty(Assay[] assayArray, int index)
    {
        // Index 0 has no previous slot and is treated as empty.
        if (index < 1)
        {
            return true;
        }

        // Only the immediate neighbour matters; a null two slots back does not force a new
        // isolate.
        boolean previousNull = assayArray[index - 1] == null;

        return previousNull;
    }

}
