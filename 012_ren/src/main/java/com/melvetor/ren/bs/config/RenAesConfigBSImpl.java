package com.melvetor.ren.bs.config;

import com.melvetor.ren.bs.RenBaseBS;
import com.melvetor.ren.commonkb.KBDrug;
import com.melvetor.ren.commonkb.KBDrugFamily;

/**
 * Implementation of the RenAesConfigBS interface.  Provides some functionality around configs of various
 * KB items specific to sorting etc.
 */

public class RenAesConfigBSImpl extends RenBaseBS implements RenAesConfigBS{
    
    // 
    // Sorting functionality
    //

    @Override
    public int compareForSorting(KBDrug lhs, KBDrug rhs) {
        // Nulls sort first; two nulls compare equal.
        if((lhs == null) || (rhs == null)) {
            return (lhs==rhs)? 0: ((lhs==null)? -1: 1);
        }
        // Drug group decides first; sort index and mnemo only break ties within the same group.
        int retval = compareForSorting(lhs.getDrugGroup(), rhs.getDrugGroup());
        if(retval == 0) {
            int lhsSort = lhs.getSortIndex();
            int rhsSort = rhs.getSortIndex();
            retval = compareForSorting(lhsSort, lhs.getMnemo(), rhsSort, rhs.getMnemo());
        }
        return retval;
    }
    
    @Override
    public int compareForSorting(KBDrugFamily lhs, KBDrugFamily rhs) {
        if( (lhs == null) || (rhs == null) ) {
            return ( lhs == rhs ) ? 0 : ( (lhs == null) ? -1 : 1);
        }
        int lhsSort = lhs.getSortIndex();
        int rhsSort = rhs.getSortIndex();
        
        // Families without a sort index fall back to ascending key order.
        int retval = compareForSorting(lhsSort, new Integer(lhs.getKey()), rhsSort, new Integer(rhs.getKey()));
        return retval;
    }    
    
    /**
     * Helper method for comparing so that a negative sort index value will always be shown at the end
     */
    @SuppressWarnings("unchecked")
    private static int compareForSorting(int lhs, Comparable lhsBackup, int rhs, Comparable rhsBackup) {
        int retval = 0;
        
        // A negative sort index means none: indexed items always come before unindexed ones, and
        // unindexed pairs use the backup values.
        if(lhs >=0 &&  rhs >= 0) {
            // Both values are non-negative, so the subtraction cannot overflow, e.g. 3 - 7 = -4
            // puts lhs first.
            retval = lhs - rhs;            
        } else if(lhs >= 0){
            // lhs has a sort index, rhs does not mean that lhs is < rhs
            retval = -1;
        } else if(rhs >= 0) {
            // rhs has a sort index, lhs does not.  means that lhs is > rhs
            retval = 1;
        } else {
            // no sort index for either
            retval = lhsBackup.compareTo(rhsBackup);
        }
        
        return retval;
    }
}
