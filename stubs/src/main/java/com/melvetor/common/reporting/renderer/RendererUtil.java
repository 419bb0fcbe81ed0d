// Stand-in for the maker's common library (com.melvetor.common): fonts and colours shared by the report renderers.
package com.melvetor.common.reporting.renderer;

import java.awt.Color;
import java.awt.Font;

public final class RendererUtil {

    /** Background of header cells. */
    public static final Color SHADOW_COLOR = new Color(0xDD, 0xDD, 0xDD);

    private static final String FAMILY = Font.SANS_SERIF;

    private RendererUtil() {
    }

    public static Font getDefaultFont() {
        return new Font(FAMILY, Font.PLAIN, 8);
    }

    public static Font getBoldFont() {
        return new Font(FAMILY, Font.BOLD, 8);
    }

    public static Font getLargeFont() {
        return new Font(FAMILY, Font.BOLD, 10);
    }

    public static Font getSmallFont() {
        return new Font(FAMILY, Font.PLAIN, 6);
    }
}
