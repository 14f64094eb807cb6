// Stand-in for the maker's GUI framework: a node that stands for an object of the model.
package com.garlatec.gof.data;

public interface ObjectWrapper {
	Object getWrappedObject();
}
