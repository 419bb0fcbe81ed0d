/*
 * Two workspaces as AbstractEnum constants, plus a helper that returns them ordered by code.
 */
package com.melvetor.ren.common.enums;

import com.melvetor.common.util.AbstractEnum;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Workspace an isolate is in: the active one, or the inactive one it is moved to after some time.
 */
public class DataWorkspaceEnum extends AbstractEnum {

    private static final long serialVersionUID = 1L;

    public static final DataWorkspaceEnum ACTIVE = new DataWorkspaceEnum("ACTIVE");
    public static final DataWorkspaceEnum INACTIVE = new DataWorkspaceEnum("INACTIVE");

    private DataWorkspaceEnum(String code) {
        super(code);
    }

    /** All the constants, sorted by code. */
    public static List<DataWorkspaceEnum> getSortedEnumValues() {
        // The copy into an ArrayList gives the caller a list of its own that can grow or shrink; a
        // bare Arrays.asList view has a fixed size.
        List<DataWorkspaceEnum> values = new ArrayList<DataWorkspaceEnum>(Arrays.asList(getDefinedEnumsConcrete(DataWorkspaceEnum.class)));
        Collections.sort(values, new Comparator<DataWorkspaceEnum>() {
            public int compare(DataWorkspaceEnum a, DataWorkspaceEnum b) {
                // Plain String order on the codes: "ACTIVE" sorts before "INACTIVE" because 'A'
                // precedes 'I'.
                return a.getCode().compareTo(b.getCode());
            }
        });
        return values;
    }
}
