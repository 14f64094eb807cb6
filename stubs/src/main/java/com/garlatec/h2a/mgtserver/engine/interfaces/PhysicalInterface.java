// Stand-in for the management server's element model (host program): a physical interface and its addressed interfaces.
package com.garlatec.h2a.mgtserver.engine.interfaces;

import com.garlatec.util.net.MacAddress;

import java.util.ArrayList;
import java.util.List;

public class PhysicalInterface {
    private final List<NodeInterface> interfaces = new ArrayList<NodeInterface>();
    private int interfaceId;
    private InterfaceMode mode = InterfaceMode.NONE;
    private String macAddress;

    public int getInterfaceId() {
        return interfaceId;
    }

    public void setInterfaceId(int interfaceId) {
        this.interfaceId = interfaceId;
    }

    public void setMode(InterfaceMode mode) {
        this.mode = mode;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public void setMacAddress(MacAddress macAddress) {
        setMacAddress(macAddress.toString());
    }

    public void addInterface(NodeInterface nodeInterface) {
        interfaces.add(nodeInterface);
    }

    public List<NodeInterface> getInterfaces() {
        return interfaces;
    }

    public void setInterfaces(List<?> list) {
        interfaces.clear();
        addInspectionInterfaces(list);
    }

    public void addInspectionInterfaces(List<?> list) {
        for (Object o : list)
            interfaces.add((NodeInterface) o);
    }
}
