/*
 * Fills a QCIDCardDetails through its constructor, turns it into XML and back with one
 * QCIDCardDetailsConverter, and compares fields of the copy with the values passed in.
 */
package com.melvetor.ren.reporting.converters;

import static org.junit.Assert.assertEquals;

import com.melvetor.ren.common.value.reporting.QCIDCardDetails;
import java.util.Date;
import org.junit.Test;

/** A QC ID card details report is stored as XML and read back for printing. */
public class QCIDCardDetailsConverterTest {

    @Test
    public void storedReportReadsBackWithItsValues() throws Exception {
        // Fixed millisecond values make the Date comparison exact; the same read time fills
        // several fields.
        Date read = new Date(1_600_000_000_000L);
        QCIDCardDetails details = new QCIDCardDetails("Lab", "C42", "9.03", "ATCC-1", "GN", "LOT7", "0123456789",
                "S1", "Inst A", new Date(1_700_000_000_000L), read, read, read, null, null, "CAS1", "3", read);

        QCIDCardDetailsConverter converter = new QCIDCardDetailsConverter();
        QCIDCardDetails back = (QCIDCardDetails) converter.XMLtoVO(converter.VOtoXML(details));

        assertEquals("ATCC-1", back.getQcRefID());
        assertEquals("LOT7", back.getCardLotNumber());
        assertEquals("3", back.getCassetteSlotNumber());
        assertEquals(read, back.getInitialRead());
        // A null passed to the constructor must come back as null after the XML round trip.
        assertEquals(null, back.getLastPrinted());
    }
}
