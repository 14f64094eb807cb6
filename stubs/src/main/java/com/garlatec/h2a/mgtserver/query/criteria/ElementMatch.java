// Stand-in for the management server's search (host program): one element a search found.
package com.garlatec.h2a.mgtserver.query.criteria;

import com.garlatec.h2a.mgtserver.model.KeyedElement;

public class ElementMatch {
    private final KeyedElement element;

    public ElementMatch(KeyedElement element) {
        this.element = element;
    }

    public String getName() {
        return element.getName();
    }

    public Object getElement() {
        return element;
    }
}
