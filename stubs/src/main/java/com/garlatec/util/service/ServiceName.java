// Stand-in for the maker's platform library: the name under which a service interface is published.
package com.garlatec.util.service;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface ServiceName {
	String value();
}
