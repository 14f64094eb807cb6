// Stand-in for the management server's element model: a reference to a stored element.
package com.garlatec.h2a.element;

import java.io.Serializable;

public class ElementReference implements Serializable {
	private final Object element;

	public ElementReference(Object element) {
		this.element = element;
	}

	@Override
	public String toString() {
		return String.valueOf(element);
	}
}
