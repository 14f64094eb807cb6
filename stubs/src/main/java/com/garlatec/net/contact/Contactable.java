// Stand-in for the management server's contact layer: an element the server contacts (an engine node).
package com.garlatec.net.contact;

public interface Contactable {
}
