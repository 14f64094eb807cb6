// Stand-in for the management server's element store (host program): the stored elements of a class.
package com.garlatec.h2a.mgtserver.persistency;

import java.util.List;

public interface ElementRepository {
    List getElements(int classId);
}
