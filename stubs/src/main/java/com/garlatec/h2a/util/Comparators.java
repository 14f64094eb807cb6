// Stand-in for the management client's utilities (maker's platform): element orders.
package com.garlatec.h2a.util;

import com.garlatec.h2a.mgtserver.model.KeyedElement;

import java.util.Comparator;

public final class Comparators {
    public static final Comparator<Object> BY_NAME = Comparator.comparing(o -> String.valueOf(((KeyedElement) o).getName()));

    private Comparators() {
    }
}
