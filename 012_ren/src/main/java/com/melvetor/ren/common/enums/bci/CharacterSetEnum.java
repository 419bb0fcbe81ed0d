/*
 * Three character sets as AbstractEnumVO constants whose codes are charset names, with a list of
 * all of them to choose from.
 */
package com.melvetor.ren.common.enums.bci;

import com.melvetor.common.value.AbstractEnumVO;
import java.util.Arrays;
import java.util.List;

/**
 * Character set of the messages of a BCI link. The code is the Java name of the character set.
 */
public class CharacterSetEnum extends AbstractEnumVO {

    private static final long serialVersionUID = 1L;

    /**
     * The code, not the field name, is the charset name: UTF_8 has code "UTF-8", the form
     * java.nio.charset.Charset.forName accepts.
     */
    public static final CharacterSetEnum UTF_8 = new CharacterSetEnum("UTF-8");
    public static final CharacterSetEnum ISO_8859_1 = new CharacterSetEnum("ISO-8859-1");
    public static final CharacterSetEnum US_ASCII = new CharacterSetEnum("US-ASCII");

    private CharacterSetEnum(String code) {
        super(code);
    }

    /** All the character sets a link can use. */
    public static List<CharacterSetEnum> getInstances() {
        // Arrays.asList gives a fixed-size list backed by the array, so callers cannot add or
        // remove entries.
        return Arrays.asList(getDefinedEnumsConcrete(CharacterSetEnum.class));
    }
}
