package com.melvetor.ren.bioart.condition;

import com.melvetor.common.exception.ReadBSException;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.bioart.BioARTBSLookup;
import com.melvetor.ren.bs.BSLookupUtil;
import com.melvetor.ren.bs.organism.OrganismBS;
import com.melvetor.ren.common.value.organism.TaxonInfo;
import com.melvetor.ren.commonkb.KBOrganism;
import com.melvetor.ren.domain.isolate.Isolate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;

/**
 * Abstract class for Organism conditions <br>
 * This implementation gets the organism together with their complete child tree in the taxon tree in the knowledge bases.
 * 
 * @see com.melvetor.ren.bioart.condition.BioARTCondition
 *
 */
public abstract class AbstractOrganismCondition extends BioARTCondition {

    /**
     * Static so the nested static resolver class can log through it.
     */
    private static final CommonLogger logger = new CommonLogger(AbstractOrganismCondition.class);

    /** list of first-level organisms listed for this condition */
    protected List<TaxonInfo> orgs = new ArrayList<TaxonInfo>();

    /** list of ALL organism codes (from 1st-level plus all children) that match */
    protected Set<String> allOrgCodes = new TreeSet<String>();

    /** list of the original first-level organisms (without children) codes */
    protected Set<String> originalCodes = new HashSet<String>();

    /** if true, then ALL subordinates plus original organism listed will be included as matches for this condition */
    protected boolean extended = true;

    /**
     * Default constructor.
     * 
     */
    public AbstractOrganismCondition() {
    }

    /**
     * Parametrized constructor for an {@code AbstractOrganismCondition}.
     * 
     * @param orgsIn the organism list for ith condition.
     */
    public AbstractOrganismCondition(final List<TaxonInfo> orgsIn) {
        this(orgsIn, 0);
    }

    /**
     * Parameterized constructor for an {@code AbstractOrganismCondition}.
     * 
     * @param orgsIn the organism list for this condition.
     * @param theId the id for this condition.
     */
    public AbstractOrganismCondition(final List<TaxonInfo> orgsIn, final long theId) {
        this(orgsIn, true, theId);
    }

    /**
     * Parameterized constructor for an {@code AbstractOrganismCondition}.
     * 
     * @param orgsIn the {@link List} containing the organisms that will be used
     *            for this evaluation.
     * @param extended true if the condition should be verified for the organism's children, false otherwise.
     * @param theId the id of the organism.
     */
    public AbstractOrganismCondition(final List<TaxonInfo> orgsIn, final boolean extended, final long theId) {
        super(theId);
        setOrgs(orgsIn);
        setExtended(extended);
    }

    /**
     * @return the first-level organisms of this condition
     */
    public List<TaxonInfo> getOrgs() {
        return this.orgs;
    }

    /**
     * Sets the first-level organisms and recomputes the matching organism codes.
     * 
     * @param orgsIn the organism list, must not be null or empty
     */
    public void setOrgs(final List<TaxonInfo> orgsIn) {
        // Validation runs before any field changes, so a rejected list leaves the previous
        // organisms and codes in place.
        validateOrgList(orgsIn);
        this.orgs = orgsIn;
        // Both code sets are rebuilt from scratch, so codes from an earlier list do not linger.
        this.allOrgCodes.clear();
        this.originalCodes.clear();
        for (TaxonInfo taxon : this.orgs) {
            // A taxon the knowledge base does not know comes back null and adds no codes, though
            // it stays in orgs. With the resolver disabled, the input taxon comes back unchanged,
            // along with any children it already has.
            taxon = retrieveTaxonChildren(taxon);
            if (taxon != null) {
                allOrgCodes.add(taxon.getMnemo());
                originalCodes.add(taxon.getMnemo());
                // Example: listed A has child B, and B has child C. Then originalCodes holds {A}
                // and allOrgCodes holds {A, B, C}.
                allOrgCodes.addAll(getAllDecendents(taxon));
            }
        }
    }

    /**
     * @return the extended
     */
    public boolean isExtended() {
        return extended;
    }

    /**
     * @param extended the extended to set
     */
    public void setExtended(final boolean extended) {
        this.extended = extended;
    }

    /**
     * Retrieve the children of specified {@code taxon}.
     * 
     * @param taxon the parent {@link TaxonInfo}.
     * @return the first {@link TaxonInfo} specified with the children retrieved.
     * 
     * @see TaxonChildrenResolver#retrieveChildren(TaxonInfo)
     */
    protected TaxonInfo retrieveTaxonChildren(final TaxonInfo taxon) {
        return TaxonChildrenResolver.retrieveChildren(taxon);
    }

    /**
     * This method returns true if a organism from the Organism's list match the isolate organism's list.
     * 
     * @see BioARTCondition#isMet(Isolate, BioARTBSLookup)
     */
    @Override
    public boolean isMet(final Isolate isolate, final BioARTBSLookup bioARTBSLookup) {

        boolean result = false;

        // A null isolate, or one with no taxon result, never meets the condition.
        if (null != isolate) {

            if (null != isolate.getResult().getTaxonResult()) {

                String code = isolate.getResult().getTaxonResult().getOrganismCode();
                // Extended mode matches the listed organisms or any descendant; otherwise only the
                // listed organisms match.
                if (extended) {
                    result = this.allOrgCodes.contains(code);
                } else {
                    result = this.originalCodes.contains(code);
                }

            }

        }

        return result;
    }

    /**
     * Validate that the organism list is neither null nor empty.
     * 
     * @param orgsIn an organism list.
     * @throws IllegalStateException if the organism list is null or empty.
     */
    private void validateOrgList(final List orgsIn) {
        if (orgsIn == null || orgsIn.size() == 0) {
            throw new IllegalStateException("null or empty organism list not allowed");
        }
    }

    /**
     * Get all descendents of the given organisms.
     * 
     * @param taxon the {@link TaxonInfo}.
     * @return a {@link Set} of organism's codes.
     */
    protected Set<String> getAllDecendents(final TaxonInfo taxon) {

        Set<String> resultSet = new HashSet<String>();

        // Depth-first recursion. The taxon's own mnemo is not included; callers add it separately.
        for (TaxonInfo child : taxon.getChildren()) {
            resultSet.add(child.getMnemo());
            resultSet.addAll(getAllDecendents(child));
        }

        return resultSet;

    }

    /** 
     * {@inheritDoc}
     */
    @Override
    public void toXml(final Element conditionElement, final Document elementCreator) {
        // Only first-level organisms are written; children are resolved again from the knowledge
        // base on read.
        if (orgs != null) {
            for (TaxonInfo org : orgs) {
                Element orgElement = org.toXml(elementCreator);
                conditionElement.appendChild(orgElement);
            }
        }
    }

    @Override
    public void fromXml(final Attributes attribs, final StringBuffer charBuffer, final String uri, final String localName, final String name) {

        // Unlike setOrgs, this appends to the existing lists and does not validate. When the
        // knowledge base has no match, the parsed taxon itself is kept and its mnemo still counts.
        TaxonInfo taxon = TaxonInfo.fromXML(attribs, charBuffer, uri, localName, name);
        if (taxon != null) {
            TaxonInfo taxonChild = retrieveTaxonChildren(taxon);
            if (null != taxonChild) {
                taxon = taxonChild;
            }
            orgs.add(taxon);
            allOrgCodes.add(taxon.getMnemo());
            originalCodes.add(taxon.getMnemo());
            if (taxon.getChildren().size() > 0) {
                allOrgCodes.addAll(getAllDecendents(taxon));
            }
        }
    }

    /**
     * Sets the "enabled" value of the taxon children resolver utility.
     * When disabled, only the first-level organisms are used for comparison.
     * <p>
     * <b>NOTE: this resets the value of all condition objects.</b>
     * 
     * @param value enabled state of taxon children resolver
     */
    public static void setTaxonChildrenResolverEnabled(final boolean value) {
        // Static flag shared by all instances. Only later children lookups see it; code sets
        // already built keep their content.
        TaxonChildrenResolver.enabled = value;
    }

    /**
     * This class is responsible for "internally" resolving the children organisms of the listed organisms for this condition object.
     * <p>
     * NOTE: THIS CLASS IS USED STATICALLY.
     * <p>
     * 
     */
    protected static class TaxonChildrenResolver {

        /**
         * Resolved once when the class initializes; setOrganismBS replaces it but keeps any loaded
         * root and cached entries.
         */
        private static OrganismBS organismBS = BSLookupUtil.getOrganismBS();

        /** cache of already retrieved children */
        private static Map<String, TaxonInfo> cache = new HashMap<String, TaxonInfo>();

        /** the top-level TaxonInfo object (created from global tree root from KB) */
        private static TaxonInfo taxonRoot;

        /**
         * when true, this enables the internal taxon children resolving logic; when false only 1st-level organisms are used
         */
        private static boolean enabled = true;

        /**
         * Retrieve the children of the specified {@code taxon}.
         * <br>
         * The given "mnemo-only" <code>TaxonInfo</code> is converted into a regular <code>TaxonInfo</code> with children by
         * cross-referencing it with the organism knowledge base.
         * <p>
         * Results are cached by mnemo to avoid searching the <code>taxonRoot</code> again for each organism.
         * 
         * @param taxon the {@link TaxonInfo}.
         * @return the first {@link TaxonInfo} specified with the children retrieved.
         */
        public static synchronized TaxonInfo retrieveChildren(final TaxonInfo taxon) {

            // When disabled, nothing is cached, so re-enabling takes effect on the next call.
            if (!enabled) {
                logger.warning("NOT considering taxon children in condition");
                return taxon; // return unmodified input taxon
            }

            // The method is synchronized because the cache and the lazily loaded root are shared
            // static state. A null result is stored but reads back as null, so an unknown mnemo is
            // searched again on each call.
            String key = taxon.getMnemo();
            TaxonInfo result = cache.get(key);
            if (result == null) {
                // The root is loaded on the first cache miss. If the load fails it stays null, and
                // a later miss tries again.
                if (taxonRoot == null) {
                    initializeTaxonRoot();
                }
                result = findTaxonInfo(taxonRoot, key);
                cache.put(key, result);
            }

            return result;

        }

        /**
         * Find the {@link TaxonInfo} for the given code.
         * 
         * @param taxon the {@link TaxonInfo} to search.
         * @param mnemo the code to search for.
         * @return the {@link TaxonInfo} object or null if no result has been found for the specified mnemo.
         */
        private static TaxonInfo findTaxonInfo(final TaxonInfo taxon, final String mnemo) {
            // The first match in depth-first order wins. The knowledge base node is returned with
            // its children, not the input taxon.
            if (mnemo.equals(taxon.getMnemo())) {
                return taxon;
            } else {
                for (TaxonInfo child : taxon.getChildren()) {
                    TaxonInfo found = findTaxonInfo(child, mnemo);
                    if (found != null) {
                        return found;
                    }
                }
                return null;
            }
        }

        /**
         * Initialize the taxon root object; a failure to read the AST taxon root from the KB is logged.
         */
        private static void initializeTaxonRoot() {
            try {
                KBOrganism taxon = organismBS.getASTTaxonRoot();
                taxonRoot = organismBS.convertToTaxonInfo(taxon);
            } catch (ReadBSException e) {
                // The exception is logged and not rethrown, so callers go on with whatever root is
                // set.
                logger.fatal("", "", e);
            }
        }

        /**
         * Set the <code>OrganismBS</code> for test purpose.
         * <br>
         * <i><b> WARNING! Only for test purpose</b></i>
         * 
         * @param organismBS
         */
        protected static void setOrganismBS(final OrganismBS organismBS) {
            TaxonChildrenResolver.organismBS = organismBS;
        }
    }

}
