// Stand-in for the maker's common library (com.melvetor.common): look constants of the client.
package com.melvetor.common.ui;

import java.awt.Color;

public interface RenUIConst {

    /** Background of fields that cannot be edited. */
    Color NON_EDITABLE_BACKGROUND = new Color(0xEE, 0xEE, 0xEE);
}
