/*
 * Business-service contract whose three calls each return PepitoTestData, either directly or
 * wrapping data fetched from another service.
 */
package com.melvetor.ren.bs;

import fr.melvetor.pepito.fwk.bs.BS;

public interface IPepitoTest extends BS {

	public PepitoTestData getData();

	public PepitoTestData testLocalNestData();

	public PepitoTestData testCallbackNestData();
}
