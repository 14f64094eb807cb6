// Stand-in for the platform's link client marker (maker's platform library).
package com.garlatec.h2a.link.session;

public interface LinkClient {
}
