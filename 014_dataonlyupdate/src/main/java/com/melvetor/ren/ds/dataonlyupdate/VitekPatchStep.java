/*
 * Sets up the patch step for vitek_patch.zip under V2C_APP_HOME and wraps it with Windows icacls
 * calls on lib/patch under REN.base. preUpdate grants Administrators write access, inherited by
 * files and subfolders through (OI)(CI); postUpdate adds a deny entry for that access and then
 * removes the deny entries for Administrators.
 */
package com.melvetor.ren.ds.dataonlyupdate;

import java.io.IOException;

public class VitekPatchStep extends AbstractPatchStep
{
    private static final String REN_BASE                           = System.getProperty("REN.base");
    private static final String GRANT_ADMIN_WRITE_PERMISSION       = String.format("icacls \"%s/lib/patch/\" /grant \"Administrators:(OI)(CI)W\"", REN_BASE);
    private static final String DENY_ADMIN_WRITE_PERMISSION        = String.format("icacls \"%s/lib/patch/\" /deny \"Administrators:(OI)(CI)W\"", REN_BASE);
    private static final String REMOVE_ADMIN_DENY_PERMISSION       = String.format("icacls \"%s/lib/patch/\" /remove:d \"Administrators\"", REN_BASE);


    public VitekPatchStep() throws IOException
    {
        this(System.getenv("V2C_APP_HOME"));
    }


    VitekPatchStep(String patchParentDir) throws IOException
    {
        super(patchParentDir, "vitek_patch.zip");
    }

    @Override
    protected void preUpdate() throws Exception
    {
        applyACL(GRANT_ADMIN_WRITE_PERMISSION);
    }


    @Override
    protected void postUpdate() throws Exception {
        applyACL(DENY_ADMIN_WRITE_PERMISSION);
        applyACL(REMOVE_ADMIN_DENY_PERMISSION);
    }

}
