// Stand-in for the platform's network value (maker's platform library): an address and a prefix length.
package com.garlatec.util.net;

import com.garlatec.util.parse.AddressFormatException;

public class Network {
    private final FieldAddress address;
    private final int prefix;

    public Network(FieldAddress address, int prefix) {
        this.address = address;
        this.prefix = prefix;
    }

    /** `a.b.c.d/prefix` or `a.b.c.d`; the empty text is the whole address space 0.0.0.0/0. */
    public Network(String text) throws AddressFormatException {
        try {
            int slash = text.indexOf('/');
            this.address = text.isEmpty() ? new FieldAddress(0) : new FieldAddress(slash < 0 ? text : text.substring(0, slash));
            this.prefix = text.isEmpty() ? 0 : slash < 0 ? 32 : Integer.parseInt(text.substring(slash + 1));
        } catch (IllegalArgumentException e) {
            throw new AddressFormatException("not a network: " + text);
        }
    }

    public FieldAddress getIPAddress() {
        return address;
    }

    /** The prefix length. */
    public int getNetmask() {
        return prefix;
    }

    @Override
    public String toString() {
        return address.getAddress().toAddressString() + "/" + prefix;
    }
}
