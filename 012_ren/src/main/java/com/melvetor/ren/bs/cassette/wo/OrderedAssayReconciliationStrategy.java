package com.melvetor.ren.bs.cassette.wo;

import com.melvetor.ren.common.value.cassette.BaseIsolateDefinition;
import com.melvetor.ren.common.value.cassette.CassetteInfo;
import com.melvetor.ren.common.value.cassette.TestInfo;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

public class OrderedAssayReconciliationStrategy extends AssayReconciliationStrategy
{
    /**
     * Tests are keyed on barcode plus slot, so the same barcode in two slots yields two entries.
     */
    private final Comparator slotAndBarcodeComparator = new SlotAndBarcodeComparator();

    public OrderedAssayReconciliationStrategy(AssayReconciliationCallback callback)
    {
        super(callback);
    }

    /**
     * This method compares the tests on two cassettes by barcode and slot.  Tests with the same
     * barcode and slot on both cassettes are reported through the callback's
     * <code>match(TestInfo test)</code> method.  Of the remaining tests, those whose barcode only
     * appears on cassette2 are reported through <code>extra(TestInfo test)</code>, and those whose
     * barcode only appears on cassette1 are reported through <code>missing(TestInfo test)</code>.
     */
    public void reconcile(CassetteInfo cassette1, CassetteInfo cassette2)
    {
        // Sets are keyed by barcode and slot, so duplicate tests within one cassette collapse to
        // one entry.
        Set assaySet1 = getAssaySet( cassette1 );
        Set assaySet2 = getAssaySet( cassette2 );

        // calculate maximal matches.
        Set matches = new TreeSet(slotAndBarcodeComparator);
        intersection(assaySet1, assaySet2, matches);

        {
            Iterator itr = matches.iterator();
            while (itr.hasNext())
                callback.match((TestInfo) itr.next());
        }

        // Non-matches are only examined when either cassette has a test outside the matches.
        if (matches.size() != assaySet1.size() || matches.size() != assaySet2.size()) {

            // These sets use the barcode alone, so a barcode that is present on both cassettes but
            // in different slots lands in wrongSlot.
            TreeSet missingOrWrong = new TreeSet(barcodeComparator);
            TreeSet extraOrWrong = new TreeSet(barcodeComparator);

            difference(assaySet1, matches, missingOrWrong); // Tests in cassette 1 that aren't matches
            difference(assaySet2, matches, extraOrWrong); // Tests in cassette 2 that aren't matches

            TreeSet wrongSlot = new TreeSet(barcodeComparator);
            intersection(missingOrWrong, extraOrWrong, wrongSlot); // tests in cassette 1 that are in cassette 2 anywhere

            // Wrong-slot tests are reported through no callback; they are neither extra nor
            // missing.
            TreeSet extra = new TreeSet(barcodeComparator);
            // tests in cassette 2 that are not in cassette 1 anywhere
            difference(extraOrWrong, wrongSlot, extra);
            {
                Iterator itr = extra.iterator();
                while (itr.hasNext())
                    callback.extra((TestInfo) itr.next());
            }

            TreeSet missing = new TreeSet(barcodeComparator);
            // tests in cassette 1 that are not in cassette 2 anywhere
            difference(missingOrWrong, wrongSlot, missing);

            {
                Iterator itr = missing.iterator();
                while (itr.hasNext())
                    callback.missing((TestInfo) itr.next());
            }
        }

    }


	/**
	 * All tests of all isolates on the cassette are merged into a single set.
	 */
	private TreeSet getAssaySet(CassetteInfo cassette1) {
		BaseIsolateDefinition[] isolates = cassette1.getIsolates();
        TreeSet assaySet1 = new TreeSet(slotAndBarcodeComparator);

        for( int i=0; i<isolates.length; i++ )
        {
        	BaseIsolateDefinition isolate = isolates[i];
            assaySet1.addAll( Arrays.asList( isolate.getTests() ) );
        }
		return assaySet1;
	}



    /**
     * compares barcode and slot number of TestInfo to determine equality.
     */
    private static class SlotAndBarcodeComparator implements Comparator
    {
        public int compare(Object o1, Object o2) {
            TestInfo info1 = (TestInfo) o1;
            TestInfo info2 = (TestInfo) o2;

            int slot1 = info1.getCassetteSlotNumber();
            int slot2 = info2.getCassetteSlotNumber();
            String barcode1 = info1.getBarcode().getBarcode();
            String barcode2 = info2.getBarcode().getBarcode();

            // Ordering is by the joined string, so for one barcode slot 10 sorts before slot 2.
            int c = (barcode1 + slot1).compareTo(barcode2 + slot2);
            return c != 0 ? c : barcode1.compareTo(barcode2);
        }

    }
}
