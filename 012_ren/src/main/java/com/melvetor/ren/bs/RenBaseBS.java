package com.melvetor.ren.bs;

import fr.melvetor.pepito.fwk.bs.AbstractBS;

/**
 * Base class of the business and data services of the application.
 */
public abstract class RenBaseBS extends AbstractBS {
}
