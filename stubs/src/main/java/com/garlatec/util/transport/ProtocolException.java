// Stand-in for the maker's platform library (util.transport): a peer sent something the protocol does not allow.
package com.garlatec.util.transport;

import java.io.IOException;

public class ProtocolException extends IOException {
}
