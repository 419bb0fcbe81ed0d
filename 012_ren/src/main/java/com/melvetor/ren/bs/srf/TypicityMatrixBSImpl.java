/*
 * Rebuilds the stored typicity rows of one taxon and keeps a per-card-code flag telling whether
 * they were rebuilt. createTypicityMatrix first clears the taxon's TypicAndStat list and reads the
 * biopattern sums from BiopatternSumFactory. It turns each sum into a TypicityCalculationElement
 * and saves each one as a TypicAndStat linked to its taxon knowledge base and biochemical test.
 * Finally it sets the flag for the taxon's card code. The flags live only in this instance's map.
 */
package com.melvetor.ren.bs.srf;

import com.melvetor.common.exception.CreateBSException;
import com.melvetor.common.exception.DeleteBSException;
import com.melvetor.common.message.SystemMessage;
import com.melvetor.ren.bs.RenBaseBS;
import com.melvetor.ren.domain.id.BiochTestKnowDA;
import com.melvetor.ren.domain.id.BiochTestKnowDAImpl;
import com.melvetor.ren.domain.id.TaxonKnowBaseDA;
import com.melvetor.ren.domain.id.TaxonKnowBaseDAImpl;
import com.melvetor.ren.domain.srf.RenSRFTaxon;
import com.melvetor.ren.hibernate.util.HibernateUtil;
import com.melvetor.ren.id.BiochTestKnow;
import com.melvetor.ren.id.TaxaKnowBase;
import com.melvetor.ren.id.TypicAndStat;
import com.melvetor.ren.share.message.RenSystemMessageCode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

/*DUP_DETECTION_OK*/
public class TypicityMatrixBSImpl extends RenBaseBS implements TypicityMatrixBS {

    /**
     * Maps each card code to its changed flag. A code that was never set reads as false in
     * isTypicityChanged.
     */
    HashMap<String, Boolean> srfTypicMap = new HashMap<String, Boolean>();

    /**
     * @see com.melvetor.ren.bs.srf.TypicityMatrixBS#createTypicityMatrix(com.melvetor.ren.domain.srf.RenSRFTaxon)
     */
    @Override
    public void createTypicityMatrix(RenSRFTaxon taxon) throws CreateBSException, DeleteBSException {

        // A null taxon is rejected before anything is cleared, so the existing rows stay
        // untouched.
        if (taxon == null) {
            throw new DeleteBSException(new SystemMessage("Attempted to create Typicity Matrix with null Taxon ", RenSystemMessageCode.SRF_TYPICITY_ELEMENT_CREATION_FAILED));
        }
        deleteTypicitiesForTaxon(taxon);

        BiopatternSumFactory factory = new BiopatternSumFactory(taxon);
        Collection<BiopatternSumElement> data = factory.getBiopatternResults();
        Collection<TypicityCalculationElement> typicities = calculateTypicityElements(data);
        persistTypicityElements(typicities);

        // This line runs only when every element was saved without an exception, so a failed
        // rebuild keeps the previous flag value.
        setTypicitiesChanged(taxon.getCardDefinition().getCardCode(), true);

    }

    private void deleteTypicitiesForTaxon(RenSRFTaxon taxon) throws DeleteBSException {

        TaxaKnowBase bo = taxon.getTaxaKnowBase();
        // A taxon without a knowledge base has nothing to clear, and the rebuild goes on.
        if (bo != null) {
           bo.getTypicAndStatList().clear();
        }

    }

    private void persistTypicityElements(Collection<TypicityCalculationElement> typicityElements) throws CreateBSException {
        for (TypicityCalculationElement typCalcElement : typicityElements) {

            TypicAndStat typic = new TypicAndStat();

            // Slot 1 holds the negative typicity and slot 2 the positive one. Slots 3 to 5 are set
            // to 0 because this calculation has only two states. The short cast holds because the
            // typicities stay between 0 and 100.
            typic.setTypic1((short) typCalcElement.getNegTypicity());
            typic.setTypic2((short) typCalcElement.getPosTypicity());
            typic.setTypic3(0);
            typic.setTypic4(0);
            typic.setTypic5(0);
            typic.setStatusAttr(typCalcElement.getStatusAttr());

            TaxonKnowBaseDA taxaKnowBaseDA = new TaxonKnowBaseDAImpl();
            TaxaKnowBase taxaKnowBase = taxaKnowBaseDA.getByTaxonKnowId(typCalcElement.getTaxonKnowId());
            typic.setTaxaKnowBase(taxaKnowBase);

            BiochTestKnowDA biochTestDA = new BiochTestKnowDAImpl();
            BiochTestKnow biochTestKnowData = biochTestDA.getBiochTestKnowData(typCalcElement.getBiochTestId());
            typic.setBiochTestKnow(biochTestKnowData);

            // Both collections get the new row before saving, so objects already loaded in the
            // session see it.
            biochTestKnowData.getTypicAndStatList().add(typic);
            taxaKnowBase.getTypicAndStatList().add(typic);//keep both sides of the association in sync in memory

            // The row and both ends of its link go to saveOrUpdate in the current Hibernate
            // session, one element at a time.
            HibernateUtil.getCurrentSession().saveOrUpdate(typic);
            HibernateUtil.getCurrentSession().saveOrUpdate(taxaKnowBase);
            HibernateUtil.getCurrentSession().saveOrUpdate(biochTestKnowData);

        }
    }

    private Collection<TypicityCalculationElement> calculateTypicityElements(Collection<BiopatternSumElement> biopatternResults) {
        final Collection<TypicityCalculationElement> theTypicities = new ArrayList<TypicityCalculationElement>();

        for (Iterator<BiopatternSumElement> iter = biopatternResults.iterator(); iter.hasNext();) {
            BiopatternSumElement result = iter.next();

            // Builds one element per result in iteration order. A null result still yields an
            // element, with status 'N' and zero typicities.
            TypicityCalculationElement typicityElement = new TypicityCalculationElement(result);
            theTypicities.add(typicityElement);

        }//for
        return theTypicities;
    }

    /**
     * @see com.melvetor.ren.bs.srf.TypicityMatrixBS#isTypicityChanged(java.lang.String)
     */
    @Override
    public boolean isTypicityChanged(String cardCode) {

        Boolean typicFlag = srfTypicMap.get(cardCode);

        if (typicFlag == null) {
            return false;
        }
        return typicFlag;
    }

    /**
     * @see com.melvetor.ren.bs.srf.TypicityMatrixBS#setTypicitiesChanged(java.lang.String, boolean)
     */
    @Override
    public void setTypicitiesChanged(String cardCode, boolean typicChanged) {

        // Overwrites any earlier flag for the same code.
        srfTypicMap.put(cardCode, new Boolean(typicChanged));

    }
}
