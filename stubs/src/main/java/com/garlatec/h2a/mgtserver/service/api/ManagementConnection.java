// Stand-in for the management platform's management connection: a management channel over one socket.
package com.garlatec.h2a.mgtserver.service.api;

public interface ManagementConnection extends ManagementChannel {
}
