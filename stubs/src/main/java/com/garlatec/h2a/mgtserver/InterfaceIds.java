// Stand-in for the maker's management server model: interface ids of an engine's ports. An id is the port
// index, plus TEAM when the port is a member of a team (aggregated link); DummyHandle.getPortIds gives these ids.
package com.garlatec.h2a.mgtserver;

public final class InterfaceIds {
    public static final int TEAM = 0x10000;

    private InterfaceIds() {
    }

    public static int forIndex(int index) {
        return index;
    }

    public static int parse(String index) {
        return forIndex(Integer.parseInt(index.trim()));
    }

    public static boolean isTeamMember(int id) {
        return (id & TEAM) != 0;
    }

    public static int getIndex(int id) {
        return id & ~TEAM;
    }
}
