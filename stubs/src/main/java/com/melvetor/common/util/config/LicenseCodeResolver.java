// Stand-in for the maker's common library (com.melvetor.common): turns a licence code into what it allows. The licence check stays in force: this stand-in
// knows no valid code and refuses every one.
package com.melvetor.common.util.config;

public class LicenseCodeResolver {

    public LicenseCodeResolver() {
    }

    /**
     * The number the licence code allows.
     * @throws BadLicenseCodeException always: no code is accepted
     */
    public int resolveLicenseCode(String code) throws BadLicenseCodeException {
        throw new BadLicenseCodeException("Licence code not accepted");
    }
}
