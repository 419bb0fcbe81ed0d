package com.melvetor.ren.bs;

import fr.melvetor.pepito.fwk.bs.BS;

/**
 * Interface for the BS AST Algo Param.
 * <P>
 */
public interface IASTAlgoParam extends BS {

}
