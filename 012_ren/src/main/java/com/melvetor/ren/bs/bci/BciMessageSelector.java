package com.melvetor.ren.bs.bci;

import com.melvetor.ren.common.value.bci.entity.DataManagementUpdateInfo;

/**
 * The <code>BciMessageSelector</code> selects what BCI messages to use to forward data. For pharmacodynamics
 * and epidemiology data, we use both the Observa version and JBmx version depending on what BCI system is being used:
 *
 *
 * <div>
 * <ul>
 * <li><b>Encore</b> - Uses the legacy Observa message definitions</li>
 * <li><b>Smart Micros</b> - Uses the newer JBmx message definitions</li>
 * </ul>
 * </div>
 *
 *
 */
public interface BciMessageSelector {

    /**
     * Verify that the supplied update is appropriate for the version of BCI in use.
     *
     * @param update the <code>DataManagementUpdateInfo</code> to be checked.
     * @return <code>true</code> is the update is to be accepted for the version of BCI used; and <code>false</code>
     *         otherwise.
     */
    boolean accept(DataManagementUpdateInfo update);

}
