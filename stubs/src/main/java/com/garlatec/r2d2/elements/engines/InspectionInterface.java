// Stand-in for the management server's element model (host program): an interface on which traffic is inspected.
package com.garlatec.r2d2.elements.engines;

import com.garlatec.h2a.mgtserver.engine.interfaces.NodeInterface;
import com.garlatec.r2d2.elements.LogicalInterface;

public class InspectionInterface extends NodeInterface {
    /** What binds the interface to a zone, and to its pair or reset interface. */
    public static class Binding {
        private LogicalInterface logicalInterface;
        private Integer inlineId;
        private Integer resetNicId;

        public void setLogicalInterface(LogicalInterface logicalInterface) {
            this.logicalInterface = logicalInterface;
        }

        public void setInlineId(Integer inlineId) {
            this.inlineId = inlineId;
        }

        public void setResetNicId(Integer resetNicId) {
            this.resetNicId = resetNicId;
        }
    }

    protected final Binding binding = new Binding();
}
