// Stand-in for the maker's Swing client framework (fr.melvetor.guitar): the colour palette of the client screens,
// by index.
package fr.melvetor.guitar.bmxtoolkit;

import java.awt.Color;

public final class BmxDisplayConst {

    private static final Color[] PALETTE = {
        Color.BLACK,                 // 0
        Color.WHITE,                 // 1
        new Color(0xE0E0E0),         // 2 light grey
        new Color(0xC0C0C0),         // 3 grey
        new Color(0x808080),         // 4 dark grey
        new Color(0xE00000),         // 5 red
        new Color(0x900000),         // 6 dark red
        new Color(0xFF9900),         // 7 orange
        new Color(0xFFE000),         // 8 yellow
        new Color(0x00A000),         // 9 green
        new Color(0x006000),         // 10 dark green
        new Color(0xD6E6F5),         // 11 light blue
        new Color(0x80B0E0),         // 12 sky blue
        new Color(0x1F5FA8),         // 13 blue
        new Color(0x0A2F60),         // 14 dark blue
    };

    private BmxDisplayConst() {
    }

    /**
     * @throws IllegalArgumentException if the palette has no such index
     */
    public static Color getColor(int index) {
        if (index < 0 || index >= PALETTE.length) {
            throw new IllegalArgumentException("No display colour " + index);
        }
        return PALETTE[index];
    }
}
