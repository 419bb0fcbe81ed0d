/*
 * Walks an isolate's ID results down to each organism result and its slashline organisms, passing
 * every name and test array to append, which writes into one shared StringBuilder. The class keeps
 * no state, so one instance can be reused.
 */
package com.melvetor.ren.common.value.isolate;

/**
 * Writes the supplemental tests the identification proposes as one line of text: for each organism
 * of the ID result (and each slash-line organism) that has some, "organism: test (NN%), test (NN%)",
 * the organisms separated by "; ". Empty when there are none.
 */
public class SupplementalTestExtractor {

    public SupplementalTestExtractor() {
    }

    public String extractSupplementalResults(IsolateInfo isolateInfo) {
        StringBuilder text = new StringBuilder();
        // A missing isolate, ID test or ID results gives an empty string rather than an exception.
        if (isolateInfo == null || isolateInfo.getIdTest() == null || isolateInfo.getIdTest().getIdResults() == null) {
            return "";
        }
        OrganismResultInfo[] orgResults = isolateInfo.getIdTest().getIdResults().getOrganismResults();
        if (orgResults == null) {
            return "";
        }
        for (OrganismResultInfo orgResult : orgResults) {
            // A result without organism info still contributes its tests, written after an empty
            // name as ": Indole (90%)".
            String orgName = orgResult.getOrgInfo() == null ? "" : orgResult.getOrgInfo().getOrganismName();
            append(text, orgName, orgResult.getSupplementalTests());
            if (orgResult.getSlashlineOrgs() != null) {
                for (SlashlineOrg slashlineOrg : orgResult.getSlashlineOrgs()) {
                    append(text, slashlineOrg.getOrganismName(), slashlineOrg.getSupplementalTests());
                }
            }
        }
        return text.toString();
    }

    private void append(StringBuilder text, String orgName, SupplementalTestInfo[] tests) {
        if (tests == null || tests.length == 0) {
            return;
        }
        // The separator goes only before the second and later organisms, and an organism with no
        // tests has already returned, so it adds nothing.
        if (text.length() > 0) {
            text.append("; ");
        }
        text.append(orgName).append(": ");
        for (int i = 0; i < tests.length; i++) {
            if (i > 0) {
                text.append(", ");
            }
            // Tests Indole at 90 and Urease at 10 give "Indole (90%), Urease (10%)" after the
            // organism name.
            text.append(tests[i].getTestName()).append(" (").append(tests[i].getPercentPositivity()).append("%)");
        }
    }
}
