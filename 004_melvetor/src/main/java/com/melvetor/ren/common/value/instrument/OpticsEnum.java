/*
 * The four optics units of an instrument, used as keys of the optics availability map in
 * CarouselStatusInfo. The private constructor keeps OPTICS1 to OPTICS4 the only values created.
 */
package com.melvetor.ren.common.value.instrument;

import com.melvetor.common.value.AbstractEnumVO;

public class OpticsEnum extends AbstractEnumVO {

    private static final long serialVersionUID = 1L;

    public static final OpticsEnum OPTICS1 = new OpticsEnum("OPTICS1");
    public static final OpticsEnum OPTICS2 = new OpticsEnum("OPTICS2");
    public static final OpticsEnum OPTICS3 = new OpticsEnum("OPTICS3");
    public static final OpticsEnum OPTICS4 = new OpticsEnum("OPTICS4");

    private OpticsEnum(String code) {
        super(code);
    }
}
