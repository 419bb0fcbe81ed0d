/*
 * Reads the well results from an ID assay's stored result. The assay must already have a result,
 * since getResult is dereferenced directly.
 */
package com.melvetor.ren.bs.assay;

import com.melvetor.common.exception.ReadBSException;
import com.melvetor.ren.domain.assay.IDAssay;
import com.melvetor.ren.domain.result.IDAssayResult;
import com.melvetor.ren.domain.result.WellResults;

public class IDWellResultHelper
{
    public WellResults getIDWellResults(IDAssay idAssayBO) throws ReadBSException
    {
        IDAssayResult idAssayResult = idAssayBO.getResult();
        return idAssayResult.getWellResults();
    }
}
