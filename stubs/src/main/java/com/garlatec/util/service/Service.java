// Stand-in for the maker's platform library: the marker of a service the host registers and hands out.
package com.garlatec.util.service;

public interface Service {
}
