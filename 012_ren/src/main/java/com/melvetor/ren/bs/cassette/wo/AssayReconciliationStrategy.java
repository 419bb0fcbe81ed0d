/*
 * Compares the tests of two cassettes by barcode and reports each one to a callback. Tests are
 * gathered into barcode-ordered sets and then split into three groups: those in both cassettes,
 * those only in the first and those only in the second. The callback receives all matches first,
 * then the first-only tests through missing, then the second-only tests through extra, each group
 * in barcode order.
 */
package com.melvetor.ren.bs.cassette.wo;

import com.melvetor.ren.common.value.cassette.BaseIsolateDefinition;
import com.melvetor.ren.common.value.cassette.CassetteInfo;
import com.melvetor.ren.common.value.cassette.TestInfo;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

public class AssayReconciliationStrategy
{
    protected final AssayReconciliationCallback callback;
    /**
     * Shared by every set here, so two tests with the same barcode string count as one element.
     */
    protected final BarcodeComparator barcodeComparator=new BarcodeComparator();
    
    public AssayReconciliationStrategy(final AssayReconciliationCallback callback)
    {
        this.callback = callback;
    }
    
    public void reconcile(CassetteInfo cassette1, CassetteInfo cassette2)
    {
        
        Set assaySet1=getAssaySet(cassette1);
        Set assaySet2=getAssaySet(cassette2);
        // Matches hold the TestInfo objects from cassette1, since the intersection starts from
        // assaySet1.
        Set matches=new TreeSet(barcodeComparator);
        Set missing=new TreeSet(barcodeComparator);
        Set extra=new TreeSet(barcodeComparator);
        
        intersection(assaySet1, assaySet2, matches);
        difference(assaySet1, assaySet2, missing);
        difference(assaySet2, assaySet1, extra);
        
        for(Iterator itr=matches.iterator();itr.hasNext();)
        {
            callback.match((TestInfo)itr.next());
        }

        for(Iterator itr=missing.iterator();itr.hasNext();)
        {
            callback.missing((TestInfo)itr.next());
        }
        
        for(Iterator itr=extra.iterator();itr.hasNext();)
        {
            callback.extra((TestInfo)itr.next());
        }
        
    }

    private Set getAssaySet(CassetteInfo cassette1)
    {
        BaseIsolateDefinition[] isolates = cassette1.getIsolates();
        
        // Ordered by barcode through the comparator
        Set assaySet1=new TreeSet(barcodeComparator);
        for (int i = 0; i < isolates.length; i++)
        {
            BaseIsolateDefinition isolate = isolates[i];
            assaySet1.addAll(Arrays.asList(isolate.getTests()));
        }
        return assaySet1;
    }
    
    /*
     * Only care about intersection of barcode, not antibiotic sets
     */
    protected void intersection(Set set1, Set set2, Set resultSet)
    {
        resultSet.addAll(set1);
        // retainAll keeps the elements whose barcode set2 contains, decided by the comparator and
        // not by equals.
        resultSet.retainAll(set2);
    }

    /*
     * Only care about difference of barcode, not antibiotic sets
     */
    protected void difference(Set set1, Set set2, Set resultSet)
    {
        resultSet.addAll(set1);
        resultSet.removeAll(set2);
    }
    

    protected static class BarcodeComparator implements Comparator
    {

        /*
         * (non-Javadoc)
         * 
         * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
         */
        public int compare(Object o1, Object o2)
        {
            TestInfo info1 = (TestInfo) o1;
            TestInfo info2 = (TestInfo) o2;
            // Plain string order, so for example "10" sorts before "9".
            int retVal = info1.getBarcode().getBarcode().compareTo(info2.getBarcode().getBarcode());
            return retVal;
        }
        
    }
}
