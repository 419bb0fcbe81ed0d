/*
 * Picks one shipment for a cassette mapping. It reads the number after the last hyphen of the
 * accession ID and uses it as a one-based position in the sorted shipment array; any input that
 * gives no usable position yields null.
 */
package com.melvetor.ren.bs.cassette.mapping.validation;

import com.melvetor.ren.bs.cassette.mapping.CassetteMappingInfo;
import com.melvetor.ren.common.value.qc.ShipmentData;

import java.util.Arrays;

public class AccessionIdToDateShipmentSelector implements ShipmentSelector
{
    private final static String DELIMITER = "-";
    
    /* (non-Javadoc)
     * @see com.melvetor.ren.bs.cassette.mapping.validation.ShipmentSelector#selectShipment(com.melvetor.ren.bs.cassette.mapping.CassetteMappingInfo, com.melvetor.ren.common.value.qc.ShipmentData[])
     */
    public ShipmentData selectShipment(CassetteMappingInfo info,
            ShipmentData[] shipments)
    {
        ShipmentData shipment=null;
        if (info!=null && shipments!=null)
        {
             // Sorts the caller's array in place by ShipmentData's natural ordering, so positions
             // count from the first element in that order.
             Arrays.sort(shipments);
            String accessionId=info.getAssessionID();
            if (accessionId!=null)
            {
               // Example: "QC-7-3" splits into three tokens, and the last, "3", selects index 2,
               // the third shipment; an ID with no hyphen gives one token and returns null.
               String[] tokens=accessionId.split(DELIMITER);
               if (tokens.length>=2)
               {
                  int lastIndex=tokens.length-1;
                  String isolateNumStr=tokens[lastIndex];
                  String trimIsolateNumStr=isolateNumStr.trim();
                  try
                  {
                      int isolateNum=Integer.parseInt(trimIsolateNumStr);
                      int index = isolateNum-1;
                      // A number of zero, a negative number or one larger than the array length
                      // falls outside the array and leaves the result null.
                      if (index>=0 && index<shipments.length)
                      {
                          shipment=shipments[index];    
                      }
                  }
                  catch (NumberFormatException e)
                  {
                      // TODO: log isolate info
                      // throw it away and continue
                  }
               }
            }
            
        }
        return shipment;
    }
    
}
