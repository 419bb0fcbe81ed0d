package com.melvetor.ren.aes;

import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.common.value.aes.InfectionSiteEnum;

import java.util.Iterator;
import java.util.List;

/**
 * Utility methods employed to manage infection sites.
 */
public class RenAesInfectionSiteUtilities {

        private static final CommonLogger logger =
            new CommonLogger(
                RenAesInfectionSiteUtilities.class);
        private RenAesInfectionSiteStrategy siteStrategy;

    /**
     * Retrieves the name of the site associated with the given key. This
     * operation is case insensitive.
     * 
     * @param infectionSiteKey
     * @return The name of the site associated with the given key. null if no
     *         site matches the key.
     */
    public String getNameForKey(String infectionSiteKey) {
        String infectionSiteName = null;
        // A null key throws NullPointerException. The surrounding spaces are dropped before the
        // case-insensitive match.
        String searchedKey = infectionSiteKey.trim();
        // Search in all the possible sites list for the corresponding pair
        // key/value
        Iterator<InfectionSiteEnum> sitesIterator =
            this.getSiteStrategy().getSites().iterator();
        // Stops at the first match, so when keys repeat, the first site in strategy order wins.
        while (sitesIterator.hasNext() && infectionSiteName == null) {
            InfectionSiteEnum currSite = sitesIterator.next();
            if (searchedKey.equalsIgnoreCase(currSite.getKey())) {
                infectionSiteName = currSite.getName();
            }
        }
        return infectionSiteName;
    }

    /**
     * @return GetAllSites List.
     */
    public List<InfectionSiteEnum> getAllSites() {
        return this.getSiteStrategy().getSites();
    }

    /**
     * @return the OTHER site
     */
    public InfectionSiteEnum getOtherSite() {
        logger.entering("getOtherSite()");

        InfectionSiteEnum otherSite =
            this.getSiteStrategy().getOtherSite();

        if (otherSite == null) {
            throw new IllegalStateException(
                "There should be an \"Other\" infection site");
        }
        logger.exiting("getOtherSite()");
        return otherSite;
    }

    /**
     * Retrieves the infection site associated with the given key
     * 
     * @param key
     * @return The site associated with the given key. If none is found, default
     *         (OTHER) site is returned
     */
    public InfectionSiteEnum getSiteByKey(int key) {
        logger.entering("getSiteByKey()");

        InfectionSiteEnum site = null;

        // Search in all the possible sites list for the corresponding pair
        // key/value
        Iterator<InfectionSiteEnum> sitesIterator =
            this.getSiteStrategy().getSites().iterator();
        while (sitesIterator.hasNext() && site == null) {
            InfectionSiteEnum currSite = sitesIterator.next();
            String currentKey = currSite.getKey();
            // Every key checked must parse as an integer; a non-numeric key met before the match
            // throws NumberFormatException. Keys after the match are never parsed.
            if (key == Integer.valueOf(currentKey).intValue()) {
                site = currSite;
            }
        }

        // If the found site is null, then set to the default OTHER site
        if (site == null) {
            // Unlike getOtherSite, a null OTHER site is returned as is here rather than rejected.
            site =
                this.getSiteStrategy().getOtherSite();
            logger.fine("Returning default OTHER site.");
        }

        logger.exiting("getSite");

        return site;
    }

    /**
     * @param siteStrategy the siteStrategy to set
     */
    public void setSiteStrategy(RenAesInfectionSiteStrategy siteStrategy) {
        this.siteStrategy = siteStrategy;
    }

    /**
     * All lookups go through here, so setSiteStrategy must be called before any other method.
     */
    private RenAesInfectionSiteStrategy getSiteStrategy() {
        if (siteStrategy == null) {
            throw new IllegalStateException(
                    "Infection site strategy is not available.");
        }
        return siteStrategy;
    }
}
