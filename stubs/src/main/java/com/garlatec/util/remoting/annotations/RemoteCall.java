// Stand-in for the maker's remoting library: marks a method of a remote service interface.
package com.garlatec.util.remoting.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface RemoteCall {
}
