/*
 * Builds the infection site list from the AES infection site business service and tags each site
 * with a vet flag taken from locally stored sort-order rows. getSites fetches the remote list and
 * builds the flag map through the injected data access object. It then wraps each site, turning an
 * empty result or a DSException into an IllegalStateException. getOtherSite wraps the service's
 * default site. The data access object must be set through its setter before getSites runs.
 */
package com.melvetor.ren.bs.aes;

import com.melvetor.common.exception.DSException;
import com.melvetor.microbio.antibiogram.ds.sample.AtbgInfectionSiteVOBS;
import com.melvetor.microbio.antibiogram.vo.sample.AtbgInfectionSiteVO;
import com.melvetor.ren.aes.RenAesInfectionSiteStrategy;
import com.melvetor.ren.aes.util.AESBSLookupUtil;
import com.melvetor.ren.common.value.aes.InfectionSiteEnum;
import com.melvetor.ren.domain.GenericDAImpl;
import com.melvetor.ren.domain.InfectionSiteSortOrder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public class RemoteAesInfectionSiteStrategy implements RenAesInfectionSiteStrategy {

    private static final int VET = 1;

    /**
     * Read only by createVetMap, so getSites depends on the setter having been called first.
     */
    private GenericDAImpl<InfectionSiteSortOrder, Integer> infectionSiteSortOrderDA;

    /**
     * {@inheritDoc}
     */

    @Transactional(readOnly = true, propagation = Propagation.REQUIRED)
    public List<InfectionSiteEnum> getSites() {
        try {
            List<AtbgInfectionSiteVO> sites = getAtbgInfectionSites();
            List<InfectionSiteEnum> siteEnums = new ArrayList<InfectionSiteEnum>(sites.size());

            HashMap<Integer, Boolean> vetMap = createVetMap();
            boolean isVet = false;

            for (AtbgInfectionSiteVO site : sites) {
                // A site key with no sort-order row gets false, so sites missing locally are
                // treated as not vet.
                isVet = null == vetMap.get(site.getKey()) ? false : vetMap.get(site.getKey()).booleanValue();
                siteEnums.add(new InfectionSiteEnum(site.getName(), site.getKey(), site.isOther(), site.getOrder(), isVet));
            }

            // The IllegalStateException is not a DSException, so the catch below lets it pass
            // unchanged.
            if (siteEnums.isEmpty()) {
                throw new IllegalStateException("Error, could not find any infection sites from AES");
            }

            return siteEnums;
        } catch (DSException e) {
            // Wraps the checked DSException so callers of the strategy only see an unchecked
            // exception.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public InfectionSiteEnum getOtherSite() {
        try {
            AtbgInfectionSiteVO otherVO = getAtbgInfectionSiteVOBS().getDefaultInfectionSite();
            // Forces the other flag to true whatever the service reports, and uses the constructor
            // without the vet flag.
            return new InfectionSiteEnum(otherVO.getName(), otherVO.getKey(), true, otherVO.getOrder());
        } catch (DSException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Looks up the infection site business service.
     *
     * @return the infection site business service
     */
    AtbgInfectionSiteVOBS getAtbgInfectionSiteVOBS() {
        // The service is looked up again on every call rather than held in a field.
        return AESBSLookupUtil.getAtbgInfectionSiteVOBS();
    }

    public void setInfectionSiteSortOrderDA(GenericDAImpl<InfectionSiteSortOrder, Integer> infectionSiteSortOrderDA) {
        this.infectionSiteSortOrderDA = infectionSiteSortOrderDA;
    }

    /**
     * Retrieves the infection sites from the business service.
     *
     * @return the list of infection sites
     * @throws DSException if the retrieval fails
     */
    List<AtbgInfectionSiteVO> getAtbgInfectionSites() throws DSException {
        return getAtbgInfectionSiteVOBS().getInfectionSiteList();
    }

    private HashMap<Integer, Boolean> createVetMap() {
        HashMap<Integer, Boolean> vetMap = new HashMap<Integer, Boolean>();
        List<InfectionSiteSortOrder> infectionSiteSortOrders = infectionSiteSortOrderDA.getAll();
        for (InfectionSiteSortOrder infectionSiteSortOrder : infectionSiteSortOrders) {
            // Only a breakpoint of exactly 1 maps to true, any other value to false. If two rows
            // share an id, the later row's value wins.
            vetMap.put(infectionSiteSortOrder.getId(), 1 == infectionSiteSortOrder.getBreakpoint());
        }
        return vetMap;
    }

}
