// Stand-in for the management server's engine status values (maker's platform library).
package com.garlatec.h2a.mgtserver.engine;

public enum EngineStatus {
    ONLINE, OFFLINE
}
