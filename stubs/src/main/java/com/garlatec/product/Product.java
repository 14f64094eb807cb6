// Stand-in for the maker's product identification.
package com.garlatec.product;

public enum Product {
	CURRENT
}
