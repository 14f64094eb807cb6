// Stand-in for the management server's contact layer: marks a contactable that is played by the demo.
package com.garlatec.net.contact;

public interface IDemo extends Contactable {
}
