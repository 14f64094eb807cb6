// Stand-in for the platform's thread guard: the monitor a host hands to its servers (see ProtocolLogger).
package com.garlatec.util.thread;

public class ThreadGuard {
}
