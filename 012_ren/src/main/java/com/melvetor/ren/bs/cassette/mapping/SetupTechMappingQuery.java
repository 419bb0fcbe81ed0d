/*
 * Looks up a user's information by the setup tech identifier.
 */
package com.melvetor.ren.bs.cassette.mapping;

import com.melvetor.ren.common.value.UserInfo;

/** Returns a User's information. */
public interface SetupTechMappingQuery
{

    public UserInfo getSetupTech(String setupTechID);

}
