/*
 * Generates simulated log records: XDR record builders for one family, attribute-encoded ByteSink
 * records for the others, and an encoded probe message. Most builders borrow a per-thread
 * AttributeBuilder and write a common prefix of timestamp, node and sequence attributes. They then
 * add attributes chosen at random and copy a fixed precomputed header followed by those attributes
 * into a new ByteSink. A SessionState carries status, addresses, port and sequence between calls,
 * so several methods act as small state machines whose next record depends on the previous call.
 * The static initializer fills the random address pools, sample lines, reusable XdrRecordBuilder
 * instances and headers, and BasePacket.abortFlag, read at entry, decides whether a chosen branch
 * returns or falls through to later ones.
 */
package com.garlatec.simulation.commands;

import com.garlatec.alerter.model.events.AlertEvent;
import com.garlatec.h2a.log.LogLevels;
import com.garlatec.h2a.log.XdrRecordBuilder;
import com.garlatec.h2a.mgtserver.tools.dummy.DummyHandle;
import com.garlatec.h2a.util.Ipv4Value;
import com.garlatec.protocol.probe.messages.ProbeMessage;
import com.garlatec.simulation.SimulationItem;
import com.garlatec.simulation.SimulationTemplates;
import com.garlatec.simulation.common.state.SimulationState;
import com.garlatec.util.AddressUtils;
import com.garlatec.util.array.ArrayUtils;
import com.garlatec.util.encoding.AttributeBuilder;
import com.garlatec.util.encoding.EncodingException;
import com.garlatec.util.encoding.PacketFactory;
import com.garlatec.util.db.ByteSink;
import com.garlatec.util.net.FieldAddress;
import com.garlatec.util.net.IpAddress;
import com.garlatec.util.log.LoggerFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import org.apache.log4j.Logger;

public class SimulatedLogGenerator {
    /**
     * Used only by the static initializer, to report a failed parse of the empty host and mask
     * addresses.
     */
    public static final Logger LOGGER = LoggerFactory.getLogger("com.garlatec.datasrv.tool");
    /**
     * Seeded from the clock, so each run produces a different sequence; every random choice here
     * except the Math.random rolls draws from this one shared instance.
     */
    public static final Random RANDOM = new Random(System.currentTimeMillis());
    private static final int KIND_ZERO = 0;
    private static final int KIND_ONE = 1;
    private static final int KIND_TWO = 2;
    private static final int KIND_THREE = 3;
    private static final int KIND_FOUR = 4;
    private static final int MODE_ZERO = 0;
    private static final int MODE_ONE = 1;
    /**
     * Sentinel for no ADDRESS_TABLE row chosen; the table's index column holds only 1 to 12, so -1
     * cannot clash with a real row.
     */
    private static int NO_INDEX = -1;
    private static final String[] FIRST_NAMES = new String[]{"Jack", "Jill", "", "Bill", "", "Mary", "Jane", "William", "Nancy", "Ether", "Diana", "Isabel", "Kate", "Howard", "Steve", "", "George", "", "Donald", "Harry"};
    /**
     * Pool for pickHostName; each chosen name must also be a key of ADDRESSES_BY_USER, because
     * buildInterfaceRecord looks the name up there.
     */
    private static final String[] HOST_NAMES = new String[]{"Jill", "", "Bill", "Howard", "George", "", "Donald", "Harry", "Mary"};
    /**
     * Pool for pickSystemName, with the same requirement as HOST_NAMES that the chosen name be a
     * key of ADDRESSES_BY_USER.
     */
    private static final String[] SYSTEM_NAMES = new String[]{"", "", "", ""};
    /**
     * Pool for pickUserName and the source of every ADDRESSES_BY_USER key; the static block gives
     * each entry a list of one to three random addresses.
     */
    private static final String[] USER_NAMES = new String[]{"Jill", "", "Bill", "Howard", "George", "", "Donald", "Harry", "Mary", "Tommi", "", "Sanna", ""};
    /**
     * Each row is {index, category}: the index is written as tag 134 and, through
     * AddressUtils.toKey, selects a destination list in ADDRESSES_BY_INDEX, while the category, 0
     * to 2, picks the attribute set in buildInterfaceRecord's final switch. Row order matters,
     * since the cumulative roll thresholds there are matched to rows by position.
     */
    private static final int[][] ADDRESS_TABLE = new int[][]{{1, 0}, {2, 1}, {3, 1}, {4, 2}, {5, 1}, {6, 0}, {7, 1}, {8, 2}, {9, 1}, {10, 1}, {11, 0}, {12, 2}};
    /**
     * Codes written as tag 134 by the status-3 branch of buildConnectionRecord, one per outcome of
     * its eight-way weighted pick.
     */
    private static final int[] CODE_TABLE = new int[]{13, 14, 15, 16, 17, 18, 19, 20};
    /**
     * Keyed by user name; filled for USER_NAMES in the static block and read by
     * buildInterfaceRecord to pick a source address.
     */
    private static final HashMap<String, List<byte[]>> ADDRESSES_BY_USER = new HashMap<String, List<byte[]>>();
    /**
     * Keyed by AddressUtils.toKey of an ADDRESS_TABLE index; lookups must apply the same
     * conversion or they get null.
     */
    private static final HashMap<Integer, List<byte[]>> ADDRESSES_BY_INDEX;
    /**
     * Both parsed from the same address string in the static block; both are left null if that
     * parse throws.
     */
    private static final byte[] EMPTY_HOST_BYTES;
    private static final byte[] EMPTY_MASK_BYTES;
    /**
     * Lines for buildSampleLogRecord, added once in the static block and only read afterwards.
     */
    private static final ArrayList<String> SAMPLE_LOG_LINES;
    /**
     * Reusable XDR records whose fixed fields are set once in the static block; buildXdrRecord
     * overwrites endpoints, message, node id and timestamp on each call, so a returned instance
     * holds its values only until the next call.
     */
    private static XdrRecordBuilder LOCAL_RECORD;
    private static XdrRecordBuilder RESPONSE_RECORD;
    private static XdrRecordBuilder FALLBACK_RECORD;
    private static XdrRecordBuilder SPOOFED_RECORD;
    /**
     * Returned by buildAlertRecord with only node id and timestamp refreshed per call.
     */
    private static XdrRecordBuilder ALERT_RECORD;
    /**
     * Precomputed attribute headers, each copied in front of the per-record attributes by the
     * method that uses it; nothing writes into them after the static block.
     */
    private static byte[] USER_CONNECTION_HEADER;
    private static byte[] REMOTE_SSH_HEADER;
    private static byte[] SSH_RESPONSE_HEADER;
    private static byte[] DHCP_HEADER;
    private static byte[] ICMP_ECHO_HEADER;
    private static byte[] INTERFACE_HEADER;
    private static byte[] SESSION_HEADER;
    private static byte[] ROUTER_HEADER;
    private static byte[] DATA_HEADER;
    private static byte[] PROBE_HEADER;
    private static byte[] TRACE_HEADER;
    /**
     * One AttributeBuilder per thread, so concurrent callers do not share a buffer; within a
     * thread every borrow reuses and clears the same builder.
     */
    private static final ThreadLocal<AttributeBuilder> BUILDER_CACHE;

    /**
     * Resets before returning, so whatever the previous record in this thread wrote is discarded;
     * each caller copies the data out with arraycopy or toByteArray before it can borrow again.
     */
    private static AttributeBuilder borrowBuilder() {
        AttributeBuilder builder = BUILDER_CACHE.get();
        builder.reset();
        return builder;
    }

    /**
     * Returns one of the shared XDR records. Status 0 means a local record awaits its response:
     * status becomes 1 and RESPONSE_RECORD reuses the endpoints of the last local record.
     * Otherwise a 0 to 2 draw picks a new local connection, a spoofed broadcast, or the fallback
     * record. The local choice sets status back to 0 so that the next call emits its response.
     */
    public static XdrRecordBuilder buildXdrRecord(SimulationItem item, SessionState session) {
        // When this flag is nonzero the abort checks below do not return, so a chosen branch
        // continues into the next one and every path ends at the fallback record.
        int abort = BasePacket.abortFlag;
        // Clears the low eight bits of element 3 of the endpoint address, so OR-ing in 1 to 254
        // below yields a host under the same upper bits; for an element value 0x0A000105 the
        // network is 0x0A000100 and hosts run from 0x0A000101 to 0x0A0001FE.
        int network = session.getEndpoint().getAddress().toArray()[3] & -256;
        if (session.getStatus() == 0) {
            session.setStatus(1);
            // Copied from LOCAL_RECORD, so the response describes the same connection as the
            // record produced by the last draw of 0.
            RESPONSE_RECORD.setSourceAddress(LOCAL_RECORD.getSourceAddress());
            RESPONSE_RECORD.setDestinationAddress(LOCAL_RECORD.getDestinationAddress());
            RESPONSE_RECORD.setSourcePort(LOCAL_RECORD.getSourcePort());
            RESPONSE_RECORD.setMessage("simulator XDR log record.");
            if (abort == 0) {
                RESPONSE_RECORD.setNodeId(session.getEndpoint().getAddress().toArray()[3]);
                RESPONSE_RECORD.setTimestamp(item.getNodeDefinition().getTimestamp());
                return RESPONSE_RECORD;
            }
        }
        // Draws 0, 1 or 2 with equal chance; 1 has no case and goes straight to the fallback
        // record.
        switch (RANDOM.nextInt(3)) {
            case 0: {
                session.setStatus(0);
                // nextInt(254) + 1 gives 1 to 254, so the low byte is never 0 or 255.
                LOCAL_RECORD.setSourceAddress(new Ipv4Value(network | RANDOM.nextInt(254) + 1));
                LOCAL_RECORD.setDestinationAddress(new Ipv4Value(network | RANDOM.nextInt(254) + 1));
                // Port 0 to 32766, since nextInt excludes Short.MAX_VALUE itself.
                LOCAL_RECORD.setSourcePort((short)RANDOM.nextInt(Short.MAX_VALUE));
                LOCAL_RECORD.setMessage("simulator XDR log record.");
                if (abort == 0) {
                    LOCAL_RECORD.setNodeId(session.getEndpoint().getAddress().toArray()[3]);
                    LOCAL_RECORD.setTimestamp(item.getNodeDefinition().getTimestamp());
                    return LOCAL_RECORD;
                }
            }
            case 2: {
                // random first octet, broadcast destination
                int spoofedNetwork = network & 16777215 | RANDOM.nextInt(255) << 24;
                SPOOFED_RECORD.setSourceAddress(new Ipv4Value(spoofedNetwork | RANDOM.nextInt(254) + 1));
                SPOOFED_RECORD.setDestinationAddress(new Ipv4Value(spoofedNetwork | 255));
                SPOOFED_RECORD.setMessage("spoofed packet - simulator XDR log record.");
                if (abort != 0) break;
                SPOOFED_RECORD.setNodeId(session.getEndpoint().getAddress().toArray()[3]);
                SPOOFED_RECORD.setTimestamp(item.getNodeDefinition().getTimestamp());
                return SPOOFED_RECORD;
            }
        }
        // Reached for draw 1, or when the flag blocks the returns above; addresses are new on each
        // call, but the session status is not changed here.
        FALLBACK_RECORD.setSourceAddress(new Ipv4Value(network | RANDOM.nextInt(254) + 1));
        FALLBACK_RECORD.setDestinationAddress(new Ipv4Value(network | RANDOM.nextInt(254) + 1));
        FALLBACK_RECORD.setMessage("simulator XDR log record.");
        FALLBACK_RECORD.setNodeId(session.getEndpoint().getAddress().toArray()[3]);
        FALLBACK_RECORD.setTimestamp(item.getNodeDefinition().getTimestamp());
        return FALLBACK_RECORD;
    }

    /**
     * Only node id and timestamp change; the alert and the other fields were fixed in the static
     * block.
     */
    public static XdrRecordBuilder buildAlertRecord(SimulationItem item, SessionState session) {
        ALERT_RECORD.setNodeId(session.getEndpoint().getAddress().toArray()[3]);
        ALERT_RECORD.setTimestamp(item.getNodeDefinition().getTimestamp());
        return ALERT_RECORD;
    }

    /**
     * Builds the quoted test-failure text with the session name in both places; no attribute
     * encoding happens here.
     */
    public static String buildFreeSwapMessage(SessionState session) {
        return "\"Free Swap Space_10:" + session.getName() + " executed on : " + session.getName() + " Node\" test: failed - simulator XDR log record.";
    }

    /**
     * Attribute-encoded counterpart of buildXdrRecord, with the same status 0 to 1 response
     * handshake. Every record starts with timestamp, the item's next sequence and the session
     * address. A pending response is emitted with SSH_RESPONSE_HEADER. Otherwise a 0 to 5 draw
     * picks a new remote SSH connection, a DHCP broadcast, an ICMP echo, or, for draws 3 to 5, the
     * weighted user-connection record built after the switch.
     */
    public static ByteSink buildInterfaceRecord(SimulationItem item, SessionState session, String message) throws EncodingException {
        int abort = BasePacket.abortFlag;
        int network = session.getEndpoint().getAddress().toArray()[3] & -256;
        AttributeBuilder builder = SimulatedLogGenerator.borrowBuilder();
        builder.putValue(1, item.getNodeDefinition().getTimestamp());
        // The sequence comes from the item here, whereas the session-based builders below advance
        // the session's own sequence.
        builder.putLong(1030, item.getNextSequence());
        builder.putAddress(4, session.getAddressBytes());
        if (session.getStatus() == 0) {
            session.setStatus(1);
            // Reuses the endpoints stored by the last draw of 0, so the response matches that
            // connection.
            builder.putAddress(7, session.getSourceAddress());
            builder.putAddress(8, session.getDestinationAddress());
            builder.putInt(9, session.getSourcePort());
            builder.putString(19, message);
            // Sized to header plus attributes exactly: the header goes at offset 0 and the
            // attributes right after it, the layout every header-based method in this class uses.
            ByteSink sink = new ByteSink(new byte[SSH_RESPONSE_HEADER.length + builder.size()]);
            System.arraycopy(SSH_RESPONSE_HEADER, 0, sink.getBuffer(), 0, SSH_RESPONSE_HEADER.length);
            System.arraycopy(builder.getData(), 0, sink.getBuffer(), SSH_RESPONSE_HEADER.length, builder.size());
            if (abort == 0) {
                return sink;
            }
        }
        // Six equally likely outcomes: 0 to 2 return early, while 3, 4 and 5, half of all draws,
        // fall through to the user-connection path.
        switch (RANDOM.nextInt(6)) {
            case 0: {
                // Status 0 marks this connection as awaiting its response, which the next call
                // emits from the endpoints stored on the session here.
                session.setStatus(0);
                session.setSourceAddress(SimulatedLogGenerator.randomHostAddress(network));
                builder.putAddress(7, session.getSourceAddress());
                session.setDestinationAddress(SimulatedLogGenerator.randomHostAddress(network));
                builder.putAddress(8, session.getDestinationAddress());
                session.setSourcePort(RANDOM.nextInt(Short.MAX_VALUE));
                builder.putInt(9, session.getSourcePort());
                builder.putString(19, message);
                ByteSink sink = new ByteSink(new byte[REMOTE_SSH_HEADER.length + builder.size()]);
                System.arraycopy(REMOTE_SSH_HEADER, 0, sink.getBuffer(), 0, REMOTE_SSH_HEADER.length);
                System.arraycopy(builder.getData(), 0, sink.getBuffer(), REMOTE_SSH_HEADER.length, builder.size());
                if (abort == 0) {
                    return sink;
                }
            }
            case 1: {
                builder.putAddress(7, SimulatedLogGenerator.randomHostAddress(network));
                builder.putAddress(8, new byte[]{-1, -1, -1, -1});
                builder.putString(19, message);
                ByteSink sink = new ByteSink(new byte[DHCP_HEADER.length + builder.size()]);
                System.arraycopy(DHCP_HEADER, 0, sink.getBuffer(), 0, DHCP_HEADER.length);
                System.arraycopy(builder.getData(), 0, sink.getBuffer(), DHCP_HEADER.length, builder.size());
                if (abort == 0) {
                    return sink;
                }
            }
            case 2: {
                builder.putAddress(7, SimulatedLogGenerator.randomHostAddress(network));
                builder.putAddress(8, SimulatedLogGenerator.randomHostAddress(network));
                builder.putString(19, message);
                ByteSink sink = new ByteSink(new byte[ICMP_ECHO_HEADER.length + builder.size()]);
                System.arraycopy(ICMP_ECHO_HEADER, 0, sink.getBuffer(), 0, ICMP_ECHO_HEADER.length);
                System.arraycopy(builder.getData(), 0, sink.getBuffer(), ICMP_ECHO_HEADER.length, builder.size());
                if (abort == 0) {
                    return sink;
                }
            }
        }
        int index;
        int category;
        // The roll in [0, 100) is matched against cumulative thresholds whose bands are 2, 8, 3,
        // 2, 5, 3, 5, 1, 21, 11, 9 and 10 wide, so rows 8, 9 and 11 dominate and the remaining 20
        // percent gets NO_INDEX. A roll of 45.0 fails every test up to 29 and stops at the 50
        // test, choosing row 8: index 9, category 1.
        double roll = Math.random() * 100.0;
        selection: {
            if (roll < 2.0) {
                index = ADDRESS_TABLE[0][0];
                category = ADDRESS_TABLE[0][1];
                if (abort == 0) break selection;
            }
            if (roll < 10.0) {
                index = ADDRESS_TABLE[1][0];
                category = ADDRESS_TABLE[1][1];
                if (abort == 0) break selection;
            }
            if (roll < 13.0) {
                index = ADDRESS_TABLE[2][0];
                category = ADDRESS_TABLE[2][1];
                if (abort == 0) break selection;
            }
            if (roll < 15.0) {
                index = ADDRESS_TABLE[3][0];
                category = ADDRESS_TABLE[3][1];
                if (abort == 0) break selection;
            }
            if (roll < 20.0) {
                index = ADDRESS_TABLE[4][0];
                category = ADDRESS_TABLE[4][1];
                if (abort == 0) break selection;
            }
            if (roll < 23.0) {
                index = ADDRESS_TABLE[5][0];
                category = ADDRESS_TABLE[5][1];
                if (abort == 0) break selection;
            }
            if (roll < 28.0) {
                index = ADDRESS_TABLE[6][0];
                category = ADDRESS_TABLE[6][1];
                if (abort == 0) break selection;
            }
            if (roll < 29.0) {
                index = ADDRESS_TABLE[7][0];
                category = ADDRESS_TABLE[7][1];
                if (abort == 0) break selection;
            }
            if (roll < 50.0) {
                index = ADDRESS_TABLE[8][0];
                category = ADDRESS_TABLE[8][1];
                if (abort == 0) break selection;
            }
            if (roll < 61.0) {
                index = ADDRESS_TABLE[9][0];
                category = ADDRESS_TABLE[9][1];
                if (abort == 0) break selection;
            }
            if (roll < 70.0) {
                index = ADDRESS_TABLE[10][0];
                category = ADDRESS_TABLE[10][1];
                if (abort == 0) break selection;
            }
            if (roll < 80.0) {
                index = ADDRESS_TABLE[11][0];
                category = ADDRESS_TABLE[11][1];
                if (abort == 0) break selection;
            }
            // A roll of 80 or more: no table row, category 1, and the system-name branch below.
            index = NO_INDEX;
            category = 1;
        }
        String userName;
        naming: {
            // With a table row the destination is one of that index's pooled addresses on port 80
            // and the name comes from HOST_NAMES; without one it is a random host in the session
            // network on port 22 with a SYSTEM_NAMES name.
            if (index != NO_INDEX) {
                userName = SimulatedLogGenerator.pickHostName();
                builder.putInt(134, index);
                builder.putString(3001, userName);
                // Never empty, because the static block gives every table index one to three
                // addresses.
                List<byte[]> addresses = ADDRESSES_BY_INDEX.get(AddressUtils.toKey(index));
                builder.putAddress(8, addresses.get(RANDOM.nextInt(addresses.size())));
                builder.putInt(10, 80);
                if (abort == 0) break naming;
            }
            userName = SimulatedLogGenerator.pickSystemName();
            builder.putString(3001, userName);
            builder.putAddress(8, SimulatedLogGenerator.randomHostAddress(network));
            builder.putInt(10, 22);
        }
        // Null if the chosen name is not one of USER_NAMES, which would make the size call below
        // throw.
        List<byte[]> userAddresses = ADDRESSES_BY_USER.get(userName);
        session.setSourceAddress(userAddresses.get(RANDOM.nextInt(userAddresses.size())));
        builder.putAddress(7, session.getSourceAddress());
        session.setSourcePort(RANDOM.nextInt(Short.MAX_VALUE));
        builder.putInt(9, session.getSourcePort());
        builder.putString(19, message);
        // Category supplies tags 14, 1000 and 20, which USER_CONNECTION_HEADER leaves out;
        // category 1 also varies tag 20 by whether a table row was chosen.
        switch (category) {
            case 0: {
                builder.putInt(14, 0);
                builder.putInt(1000, 70019);
                builder.putInt(20, 20972074);
                if (abort == 0) break;
            }
            case 1: {
                builder.putInt(14, 1);
                builder.putInt(1000, 70018);
                if (index != NO_INDEX) {
                    builder.putInt(20, 35652158);
                    if (abort == 0) break;
                }
                // Reached for NO_INDEX, the roll-of-80-or-more case.
                builder.putInt(20, 4194865);
                if (abort == 0) break;
            }
            case 2: {
                builder.putInt(14, 2);
                builder.putInt(1000, 70020);
                builder.putInt(20, SimulationTemplates.REMOTE_SSH.getTag());
                if (abort == 0) break;
            }
            default: {
                builder.putInt(14, 1);
                builder.putInt(1000, 70018);
                builder.putInt(20, SimulationTemplates.REMOTE_SSH.getTag());
            }
        }
        ByteSink sink = new ByteSink(new byte[USER_CONNECTION_HEADER.length + builder.size()]);
        System.arraycopy(USER_CONNECTION_HEADER, 0, sink.getBuffer(), 0, USER_CONNECTION_HEADER.length);
        System.arraycopy(builder.getData(), 0, sink.getBuffer(), USER_CONNECTION_HEADER.length, builder.size());
        return sink;
    }

    /**
     * Builds a fixed interface test-failure record with no randomness and no session change: the
     * common prefix, the item's mode id and the message with suffix, placed after
     * INTERFACE_HEADER.
     */
    public static ByteSink buildInterfaceTestRecord(SimulationItem item, SessionState session, String suffix) throws EncodingException {
        AttributeBuilder builder = SimulatedLogGenerator.borrowBuilder();
        builder.putValue(1, item.getNodeDefinition().getTimestamp());
        builder.putLong(1030, item.getNextSequence());
        builder.putAddress(4, session.getAddressBytes());
        builder.putInt(31, item.getNodeDefinition().getMode().getId());
        builder.putString(19, "\"Interface Up_10:" + session.getName() + "/NIC 0\" test: failed" + suffix);
        ByteSink sink = new ByteSink(new byte[INTERFACE_HEADER.length + builder.size()]);
        System.arraycopy(INTERFACE_HEADER, 0, sink.getBuffer(), 0, INTERFACE_HEADER.length);
        System.arraycopy(builder.getData(), 0, sink.getBuffer(), INTERFACE_HEADER.length, builder.size());
        return sink;
    }

    /**
     * Cycles a session through five record kinds, one per call. Each call advances the session
     * sequence first, so the records carry consecutive numbers as long as no other method advances
     * the same session in between. The default branch, for status 4 or any unexpected value,
     * starts a new connection with random endpoints and always returns, which completes the
     * method.
     */
    public static ByteSink buildConnectionRecord(SimulationItem item, SessionState session) throws EncodingException {
        int abort = BasePacket.abortFlag;
        AttributeBuilder builder = SimulatedLogGenerator.borrowBuilder();
        builder.putValue(1, item.getNodeDefinition().getTimestamp());
        builder.putInt(3, session.getNodeId());
        builder.putAddress(4, session.getAddressBytes());
        // Advanced before use, so the sequence written here and the offsets in the nested
        // attributes below count from the number after this increment.
        session.nextSequence();
        builder.putLong(1030, session.getSequence());
        builder.putInt(1554, item.getNodeDefinition().getCluster().getId());
        // each status emits its record and moves the session on: 0 -> 2 -> 1 -> 3 -> 4, anything else -> 0
        switch (session.getStatus()) {
            case 0: {
                session.setStatus(2);
                builder.putValue(1511, session.getConnectionId());
                // Nested attributes under tag 1028 point back at an earlier record of this
                // connection by node id, sequence and connection id.
                AttributeBuilder nested = AttributeBuilder.create(24);
                nested.reset();
                nested.putInt(1026, session.getNodeId());
                // Sequence minus 1 is the record just before this one, normally the default-branch
                // session record that started the connection.
                nested.putLong(1027, session.getSequence() - 1L);
                nested.putValue(1563, session.getConnectionId());
                builder.putBytes(1028, nested.getData(), 0, nested.size());
                builder.putAddress(1359, session.getSourceAddress());
                ByteSink sink = new ByteSink(new byte[ROUTER_HEADER.length + builder.size()]);
                System.arraycopy(ROUTER_HEADER, 0, sink.getBuffer(), 0, ROUTER_HEADER.length);
                System.arraycopy(builder.getData(), 0, sink.getBuffer(), ROUTER_HEADER.length, builder.size());
                if (abort == 0) {
                    return sink;
                }
            }
            case 2: {
                session.setStatus(1);
                builder.putValue(1511, session.getConnectionId());
                AttributeBuilder nested = AttributeBuilder.create(24);
                nested.reset();
                nested.putInt(1026, session.getNodeId());
                // Minus 2 because one more call has passed since the status-0 record: if that
                // record had sequence 41 and pointed at 40, this one has 42, and 42 - 2 = 40, so
                // both point at the same record.
                nested.putLong(1027, session.getSequence() - 2L);
                nested.putValue(1563, session.getConnectionId());
                builder.putBytes(1028, nested.getData(), 0, nested.size());
                builder.putAddress(1359, session.getSourceAddress());
                ByteSink sink = new ByteSink(new byte[DATA_HEADER.length + builder.size()]);
                System.arraycopy(DATA_HEADER, 0, sink.getBuffer(), 0, DATA_HEADER.length);
                System.arraycopy(builder.getData(), 0, sink.getBuffer(), DATA_HEADER.length, builder.size());
                if (abort == 0) {
                    return sink;
                }
            }
            case 1: {
                session.setStatus(3);
                builder.putAddress(1351, session.getSourceAddress());
                builder.putAddress(1352, session.getDestinationAddress());
                // Tag 1205 gets 150 to 199 here; the default branch uses 100 to 149 for the same
                // tag.
                builder.putInt(1205, RANDOM.nextInt(50) + 150);
                builder.putAddress(7, session.getSourceAddress());
                builder.putAddress(8, session.getDestinationAddress());
                ByteSink sink = new ByteSink(new byte[PROBE_HEADER.length + builder.size()]);
                System.arraycopy(PROBE_HEADER, 0, sink.getBuffer(), 0, PROBE_HEADER.length);
                System.arraycopy(builder.getData(), 0, sink.getBuffer(), PROBE_HEADER.length, builder.size());
                if (abort == 0) {
                    return sink;
                }
            }
            case 3: {
                session.setStatus(4);
                builder.putAddress(1351, session.getSourceAddress());
                builder.putAddress(1352, session.getDestinationAddress());
                builder.putAddress(7, session.getSourceAddress());
                builder.putAddress(8, session.getDestinationAddress());
                // Weighted pick with thresholds 0.1, 0.2, 0.3, 0.5, 0.7, 0.8 and 0.9, giving 10
                // percent to most outcomes and 20 percent to the fourth and fifth. A roll of 0.62
                // fails the tests up to 0.5 and matches 0.7, giving event 467233 with
                // CODE_TABLE[4], which is 17.
                double roll = Math.random();
                int eventId;
                int eventType;
                int code;
                selection: {
                    if (roll < 0.1) {
                        eventId = 276577;
                        eventType = 21000000;
                        code = CODE_TABLE[0];
                        if (abort == 0) break selection;
                    }
                    if (roll < 0.2) {
                        eventId = 285225;
                        eventType = 21000000;
                        code = CODE_TABLE[1];
                        if (abort == 0) break selection;
                    }
                    if (roll < 0.3) {
                        eventId = 276413;
                        eventType = 21000000;
                        code = CODE_TABLE[2];
                        if (abort == 0) break selection;
                    }
                    if (roll < 0.5) {
                        eventId = 273121;
                        eventType = 21000000;
                        code = CODE_TABLE[3];
                        if (abort == 0) break selection;
                    }
                    if (roll < 0.7) {
                        eventId = 467233;
                        eventType = 21000000;
                        code = CODE_TABLE[4];
                        if (abort == 0) break selection;
                    }
                    if (roll < 0.8) {
                        eventId = 277073;
                        eventType = 24000000;
                        code = CODE_TABLE[5];
                        if (abort == 0) break selection;
                    }
                    if (roll < 0.9) {
                        eventId = 275034;
                        eventType = 25000000;
                        code = CODE_TABLE[6];
                        if (abort == 0) break selection;
                    }
                    eventId = 275753;
                    eventType = 22000000;
                    code = CODE_TABLE[7];
                }
                builder.putInt(1000, eventId);
                builder.putInt(37, eventType);
                builder.putInt(134, code);
                builder.putString(3001, SimulatedLogGenerator.pickUserName());
                // Draw 0 to 9: values 0, 1 and 2 give 11 (30 percent), 4 gives 12 (10 percent),
                // and 3 or 5 to 9 give 9 (60 percent).
                int pick = RANDOM.nextInt(10);
                direction: {
                    if (pick < 3) {
                        builder.putInt(14, 11);
                        if (abort == 0) break direction;
                    }
                    if (pick == 4) {
                        builder.putInt(14, 12);
                        if (abort == 0) break direction;
                    }
                    builder.putInt(14, 9);
                }
                ByteSink sink = new ByteSink(new byte[TRACE_HEADER.length + builder.size()]);
                System.arraycopy(TRACE_HEADER, 0, sink.getBuffer(), 0, TRACE_HEADER.length);
                System.arraycopy(builder.getData(), 0, sink.getBuffer(), TRACE_HEADER.length, builder.size());
                if (abort == 0) {
                    return sink;
                }
            }
            // Status 4 or any other value restarts the cycle at status 0; this is the one branch
            // that returns without checking the flag.
            default: {
                session.setStatus(0);
                // Fills the arrays returned by the session getters with random bytes and writes
                // those same arrays, so tags 1351 and 7 carry identical values, as do 1352 and 8.
                RANDOM.nextBytes(session.getSourceAddress());
                builder.putAddress(1351, session.getSourceAddress());
                RANDOM.nextBytes(session.getDestinationAddress());
                builder.putAddress(1352, session.getDestinationAddress());
                builder.putInt(1205, RANDOM.nextInt(50) + 100);
                builder.putAddress(7, session.getSourceAddress());
                builder.putAddress(8, session.getDestinationAddress());
                ByteSink sink = new ByteSink(new byte[SESSION_HEADER.length + builder.size()]);
                System.arraycopy(SESSION_HEADER, 0, sink.getBuffer(), 0, SESSION_HEADER.length);
                System.arraycopy(builder.getData(), 0, sink.getBuffer(), SESSION_HEADER.length, builder.size());
                return sink;
            }
        }
    }

    /**
     * Emits only the common prefix shared by the session-based builders, with no header; it still
     * advances the session sequence, so calling it between buildConnectionRecord calls moves where
     * that method's back-references point.
     */
    public static ByteSink buildBaseRecord(SimulationItem node, SessionState session) throws EncodingException {
        AttributeBuilder builder = SimulatedLogGenerator.borrowBuilder();
        builder.putValue(1, node.getNodeDefinition().getTimestamp());
        builder.putInt(3, session.getNodeId());
        builder.putAddress(4, session.getAddressBytes());
        session.nextSequence();
        builder.putLong(1030, session.getSequence());
        builder.putInt(1554, node.getNodeDefinition().getCluster().getId());
        ByteSink sink = new ByteSink(new byte[builder.size()]);
        System.arraycopy(builder.getData(), 0, sink.getBuffer(), 0, builder.size());
        return sink;
    }

    /**
     * Fixed event tags plus random endpoints; tag 7 repeats the random source, while tag 8 gets
     * the empty host bytes rather than the destination.
     */
    public static ByteSink buildHostRecord(SimulationItem item, SessionState session) throws EncodingException {
        AttributeBuilder builder = SimulatedLogGenerator.borrowBuilder();
        builder.putValue(1, item.getNodeDefinition().getTimestamp());
        builder.putInt(3, session.getNodeId());
        builder.putAddress(4, session.getAddressBytes());
        session.nextSequence();
        builder.putLong(1030, session.getSequence());
        builder.putInt(1554, item.getNodeDefinition().getCluster().getId());
        builder.putInt(1000, 70463);
        builder.putInt(37, 37000000);
        builder.putInt(1567, 261682);
        // Randomizes the array returned by getSourceAddress in place before writing it, the same
        // way the default branch of buildConnectionRecord does.
        RANDOM.nextBytes(session.getSourceAddress());
        builder.putAddress(1351, session.getSourceAddress());
        RANDOM.nextBytes(session.getDestinationAddress());
        builder.putAddress(1352, session.getDestinationAddress());
        builder.putAddress(7, session.getSourceAddress());
        builder.putAddress(8, EMPTY_HOST_BYTES);
        return new ByteSink(builder.toByteArray());
    }

    /**
     * Tag 7 always gets the host value and tag 8 always the mask value, while 1351 and 1352 carry
     * those same two values in either order.
     */
    public static ByteSink buildMixedHostRecord(SimulationItem item, SessionState session) throws EncodingException {
        int abort = BasePacket.abortFlag;
        AttributeBuilder builder = SimulatedLogGenerator.borrowBuilder();
        builder.putValue(1, item.getNodeDefinition().getTimestamp());
        builder.putInt(3, session.getNodeId());
        builder.putAddress(4, session.getAddressBytes());
        session.nextSequence();
        builder.putLong(1030, session.getSequence());
        builder.putInt(1554, item.getNodeDefinition().getCluster().getId());
        builder.putInt(1000, 276473);
        builder.putInt(37, 37000000);
        builder.putInt(1567, 261635);
        builder.putBoolean(1568, true);
        byte[] host;
        // About one record in five gets a random host derived through FieldAddress; the rest, and
        // all of them when the flag is nonzero, use the empty host bytes.
        if (Math.random() < 0.2) {
            host = new FieldAddress(RANDOM.nextInt()).getAddress().toBytes();
            if (abort != 0) {
                host = EMPTY_HOST_BYTES;
            }
        } else {
            host = EMPTY_HOST_BYTES;
        }
        byte[] mask = EMPTY_MASK_BYTES;
        byte[] first;
        byte[] second;
        // Host-then-mask order 40 percent of the time; otherwise, or whenever the flag is nonzero,
        // mask-then-host.
        if (Math.random() < 0.4) {
            first = host;
            second = mask;
            if (abort != 0) {
                first = mask;
                second = host;
            }
        } else {
            first = mask;
            second = host;
        }
        builder.putAddress(1351, first);
        builder.putAddress(1352, second);
        builder.putAddress(7, host);
        builder.putAddress(8, mask);
        return new ByteSink(builder.toByteArray());
    }

    /**
     * Like buildHostRecord, but with one of three event ids picked at random and an optional
     * random host in tag 7. It is also the only method here that writes BasePacket.abortFlag.
     */
    public static ByteSink buildRandomEventRecord(SimulationItem item, SessionState session) throws EncodingException {
        int abort = BasePacket.abortFlag;
        AttributeBuilder builder = SimulatedLogGenerator.borrowBuilder();
        builder.putValue(1, item.getNodeDefinition().getTimestamp());
        builder.putInt(3, session.getNodeId());
        builder.putAddress(4, session.getAddressBytes());
        session.nextSequence();
        builder.putLong(1030, session.getSequence());
        builder.putInt(1554, item.getNodeDefinition().getCluster().getId());
        // A roll below 0.333 gives 276441 and one above 0.666 gives 278033; the middle band, both
        // ends included, gives 398378, so a roll of 0.5 takes the last.
        double roll = Math.random();
        int eventId;
        selection: {
            if (roll < 0.333) {
                eventId = 276441;
                if (abort == 0) break selection;
            }
            if (roll > 0.666) {
                eventId = 278033;
                if (abort == 0) break selection;
            }
            eventId = 398378;
        }
        builder.putInt(1000, eventId);
        builder.putInt(37, 37000000);
        builder.putInt(1567, 261680);
        builder.putBoolean(1568, true);
        RANDOM.nextBytes(session.getSourceAddress());
        builder.putAddress(1351, session.getSourceAddress());
        RANDOM.nextBytes(session.getDestinationAddress());
        builder.putAddress(1352, session.getDestinationAddress());
        byte[] host;
        if (Math.random() < 0.2) {
            host = new FieldAddress(RANDOM.nextInt()).getAddress().toBytes();
            if (abort != 0) {
                host = EMPTY_HOST_BYTES;
            }
        } else {
            host = EMPTY_HOST_BYTES;
        }
        builder.putAddress(7, host);
        builder.putAddress(8, EMPTY_MASK_BYTES);
        ByteSink sink = new ByteSink(builder.toByteArray());
        // While SimulationState.toggled is set, each call raises the flag by one after the record
        // is built; from then on the branching methods in this class read a nonzero value and skip
        // their early returns. The record returned by this call is already complete.
        if (SimulationState.toggled) {
            abort++;
            BasePacket.abortFlag = abort;
        }
        return sink;
    }

    /**
     * Fixed event with constant tags 25 and 14 and random endpoints repeated in tags 7 and 8; it
     * has no branching and makes no status change.
     */
    public static ByteSink buildExpiredRecord(SimulationItem item, SessionState session) throws EncodingException {
        AttributeBuilder builder = SimulatedLogGenerator.borrowBuilder();
        builder.putValue(1, item.getNodeDefinition().getTimestamp());
        builder.putInt(3, session.getNodeId());
        builder.putAddress(4, session.getAddressBytes());
        session.nextSequence();
        builder.putLong(1030, session.getSequence());
        builder.putInt(1554, item.getNodeDefinition().getCluster().getId());
        builder.putInt(1000, 70601);
        builder.putInt(37, 37000000);
        builder.putInt(1567, 261659);
        builder.putInt(25, 900);
        builder.putInt(14, 8);
        RANDOM.nextBytes(session.getSourceAddress());
        builder.putAddress(1351, session.getSourceAddress());
        RANDOM.nextBytes(session.getDestinationAddress());
        builder.putAddress(1352, session.getDestinationAddress());
        builder.putAddress(7, session.getSourceAddress());
        builder.putAddress(8, session.getDestinationAddress());
        return new ByteSink(builder.toByteArray());
    }

    /**
     * Picks one sample line uniformly, appends the suffix and writes only timestamp, node id and
     * address; unlike the other session-based builders it does not advance the session sequence.
     */
    public static ByteSink buildSampleLogRecord(SimulationItem item, SessionState session, String suffix) throws EncodingException {
        AttributeBuilder builder = SimulatedLogGenerator.borrowBuilder();
        builder.putValue(1, item.getNodeDefinition().getTimestamp());
        builder.putInt(3, session.getNodeId());
        builder.putAddress(4, session.getAddressBytes());
        String line = SAMPLE_LOG_LINES.get(RANDOM.nextInt(SAMPLE_LOG_LINES.size()));
        builder.putString(19, line + suffix);
        ByteSink sink = new ByteSink(new byte[builder.size()]);
        System.arraycopy(builder.getData(), 0, sink.getBuffer(), 0, builder.size());
        return sink;
    }

    /**
     * Fills a ProbeMessage from the item's node definition plus random /32 source and destination
     * addresses, lists the distinct clusters of qualifying siblings, and encodes the message
     * through the given factory.
     */
    public static ByteSink buildProbeMessage(SimulationItem item, PacketFactory<ProbeMessage> factory) {
        int abort = BasePacket.abortFlag;
        ProbeMessage message = new ProbeMessage();
        message.mTime = item.getNodeDefinition().getTimestamp();
        message.mCreatorCompId = item.getNodeDefinition().getComponentId();
        message.mSeq = 0L;
        message.address = item.getNodeDefinition().getPrimaryInterface().getAddress();
        message.eventId = 72402;
        message.senderId = item.getNodeDefinition().getComponentId();
        // Roughly one message in five gets a timeout of 600; the rest get 0.
        message.timeout = Math.random() > 0.8 ? 600 : 0;
        message.sourceAddress = new IpAddress(SimulatedLogGenerator.randomNodeAddress(), false);
        message.sourcePrefix = 32;
        message.destinationAddress = new IpAddress(SimulatedLogGenerator.randomNodeAddress(), false);
        message.destinationPrefix = 32;
        message.protocol = 6;
        // All four port bounds are -1 on every message.
        message.sourcePort = -1;
        message.sourcePortEnd = -1;
        message.destinationPort = -1;
        message.destinationPortEnd = -1;
        message.enabled = true;
        // distinct cluster ids of enabled type-14 siblings, at most 30
        int[] clusterIds = new int[30];
        // Scanning stops once 30 ids are stored, even if more children qualify; repeated cluster
        // ids are skipped, so each id appears at most once.
        Iterator iterator = item.getParent().getChildren().iterator();
        int count = 0;
        while (iterator.hasNext() && count < clusterIds.length) {
            DummyHandle handle = ((SimulationItem) iterator.next()).getNodeDefinition();
            if (handle.getType() == 14 && !handle.isDisabled()) {
                int clusterId = handle.getCluster().getId();
                // Checks only the filled prefix: unused slots hold 0, so searching the whole array
                // would treat a cluster id of 0 as already present.
                if (!ArrayUtils.contains(Arrays.copyOf(clusterIds, count), clusterId)) {
                    clusterIds[count++] = clusterId;
                }
            }
            // With a nonzero flag the scan ends after the first child and flips
            // SimulationState.toggled, the switch that buildRandomEventRecord reads.
            if (abort != 0) {
                SimulationState.toggled = !SimulationState.toggled;
                break;
            }
        }
        // Trimmed to the filled length; with exactly 30 ids the full array is kept as it is.
        if (count < clusterIds.length) {
            clusterIds = Arrays.copyOfRange(clusterIds, 0, count);
        }
        message.clusterIds = clusterIds;
        return new ByteSink(factory.encode(message).toByteArray());
    }

    /**
     * First octet 3 to 222, second and third 0 to 254, last 1 to 254; values above 127 become
     * negative bytes with the same bit pattern.
     */
    public static byte[] randomNodeAddress() {
        return new byte[]{(byte) (RANDOM.nextInt(220) + 3), (byte) RANDOM.nextInt(255), (byte) RANDOM.nextInt(255),
                (byte) (RANDOM.nextInt(254) + 1)};
    }

    /**
     * Low byte 1 to 254, the same range buildXdrRecord uses, so the result never ends in 0 or 255
     * under the given network.
     */
    public static byte[] randomHostAddress(int network) {
        return IpAddress.fromInt(network | RANDOM.nextInt(254) + 1);
    }

    /**
     * Uniform over array positions, so a name that appears several times in the array is picked
     * proportionally more often; the two pickers below work the same way.
     */
    protected static String pickUserName() {
        int index = RANDOM.nextInt(USER_NAMES.length);
        return USER_NAMES[index];
    }

    protected static String pickHostName() {
        int index = RANDOM.nextInt(HOST_NAMES.length);
        return HOST_NAMES[index];
    }

    protected static String pickSystemName() {
        int index = RANDOM.nextInt(SYSTEM_NAMES.length);
        return SYSTEM_NAMES[index];
    }

    static {
        // The setup order is address pools first, then sample lines, XDR records and headers, with
        // BUILDER_CACHE last. Headers are built with AttributeBuilder.create, because
        // borrowBuilder cannot work until that final assignment.
        int index = 0;
        while (index < USER_NAMES.length) {
            ArrayList<byte[]> addresses = new ArrayList<byte[]>();
            int count = 0;
            // The bound is redrawn on every test. Count 0 always passes, count 1 passes with
            // chance 2/3 and count 2 with chance 1/3. So a list gets one address with chance 1/3,
            // two with 4/9 and three with 2/9, and it is never empty.
            while (count <= RANDOM.nextInt(3)) {
                addresses.add(SimulatedLogGenerator.randomNodeAddress());
                ++count;
            }
            // A name that occurs more than once in USER_NAMES keeps only the list put last.
            ADDRESSES_BY_USER.put(USER_NAMES[index], addresses);
            ++index;
        }
        ADDRESSES_BY_INDEX = new HashMap();
        index = 0;
        while (index < ADDRESS_TABLE.length) {
            ArrayList<byte[]> addresses = new ArrayList<byte[]>();
            int count = 0;
            while (count <= RANDOM.nextInt(3)) {
                addresses.add(SimulatedLogGenerator.randomNodeAddress());
                ++count;
            }
            // Keyed through AddressUtils.toKey, the same conversion buildInterfaceRecord applies
            // when it looks a row up.
            ADDRESSES_BY_INDEX.put(AddressUtils.toKey(ADDRESS_TABLE[index][0]), addresses);
            ++index;
        }
        byte[] hostBytes;
        byte[] maskBytes;
        // A parse failure is logged and leaves both fields null instead of failing class
        // initialization.
        try {
            hostBytes = new IpAddress("0.0.0.0").toBytes();
            maskBytes = new IpAddress("0.0.0.0").toBytes();
        }
        catch (Exception e) {
            LOGGER.error("no empty host and mask address", e);
            hostBytes = null;
            maskBytes = null;
        }
        EMPTY_HOST_BYTES = hostBytes;
        EMPTY_MASK_BYTES = maskBytes;
        SAMPLE_LOG_LINES = new ArrayList();
        SAMPLE_LOG_LINES.add("Apr 14 11:22:58 StoneGate SSL VPN Authentication Service 4.6.1: jdoe: 71tn0ahry9vk: Loaded user account.");
        SAMPLE_LOG_LINES.add("Apr 14 11:22:58 StoneGate SSL VPN Authentication Service 4.6.1: jdoe: 71tn0ahry9vk: User entered correct password for Password Authentication");
        SAMPLE_LOG_LINES.add("Apr 15 09:19:00 StoneGate SSL VPN Authentication Service 4.6.1: jdoe: 71tn0ahry9vk: User authenticated with Password Authentication");
        SAMPLE_LOG_LINES.add("Apr 14 11:23:10 StoneGate SSL VPN Policy Service 4.6.1: jdoe: 2vgvqv1jawu8: AUTHENTICATION USER_AUTHENTICATED: AUTHENTICATION_MECHANISM:[ 1 ] MECHANISM_MESSAGE:[ User jdoe authenticated. ]");
        SAMPLE_LOG_LINES.add("Apr 14 11:23:10 StoneGate SSL VPN Policy Service 4.6.1: jdoe: 2vgvqv1jawu8: AUTHORIZATION ACCESS_GRANTED: Request URI: mvpnas://mvpnas:0/wa/_welcome.html [ Resource URI:mvpnas://mvpnas:0/wa/_welcome (cache 9000 sec. recursive) ]");
        SAMPLE_LOG_LINES.add("Apr 14 11:25:35 StoneGate SSL VPN Administration Service 4.6.1: admin: 2EB1B545036780BA671A164B35DBB89E: Published configuration file config/published/RemoteConfiguration0.xml.");
        SAMPLE_LOG_LINES.add("Apr 15 10:18:39 StoneGate SSL VPN Administration Service 4.6.1: admin: 2EB1B545036780BA671A164B35DBB89E: admin logged in successfully");
        SAMPLE_LOG_LINES.add("Apr 11 20:30:37 StoneGate SSL VPN Authentication Service 4.6.1: jdoe: 71tn0ahry9vk: inactivity limit reached: session removed from database while verifying with session owner");
        SAMPLE_LOG_LINES.add("Apr 11 13:19:30 StoneGate SSL VPN Authentication Service 4.6.1: License file synchronized");
        SAMPLE_LOG_LINES.add("Apr 14 10:37:35 StoneGate SSL VPN Administration Service 4.6.1: Link[1<->2]: Link to 127.0.0.1:55168 terminated.");
        SAMPLE_LOG_LINES.add("Apr 11 14:36:28 Access Point[7866]: 2008-04-11 14:36:28 WARNING 1330208 \"Connection to Administration Service was shut down\"");
        SAMPLE_LOG_LINES.add("Apr 14 10:54:49 Access Point[7610]: 2008-04-14 10:54:49 INFO 1020017 \"Configuration successfully reloaded\"");
        SAMPLE_LOG_LINES.add("Apr 11 15:27:03 Access Point[7866]: 2008-04-11 15:27:03 INFO 1330214 \"Reconnected to Administration Service on 127.0.0.1:8300\"");
        SAMPLE_LOG_LINES.add("Apr 11 15:29:25 Access Point[7610]: 2008-04-11 15:29:25 INFO 1330320 \"Synchronizing license\"");
        SAMPLE_LOG_LINES.add("Apr 11 13:19:30 sshd[10131]: subsystem request for sftp");
        SAMPLE_LOG_LINES.add("Apr 11 13:19:30 sshd[10323]: (pam_unix) session opened for user root by root(uid=0)");
        // Fields set here stay fixed; buildXdrRecord changes only endpoints, source port, message,
        // node id and timestamp.
        LOCAL_RECORD = new XdrRecordBuilder();
        SimulatedLogGenerator.LOCAL_RECORD.setFacility((byte)1);
        SimulatedLogGenerator.LOCAL_RECORD.setEventCode(1000);
        SimulatedLogGenerator.LOCAL_RECORD.setSeverity((byte)6);
        SimulatedLogGenerator.LOCAL_RECORD.setAction(1);
        SimulatedLogGenerator.LOCAL_RECORD.setProtocol((byte)6);
        SimulatedLogGenerator.LOCAL_RECORD.setDestinationPort((short)22);
        SimulatedLogGenerator.LOCAL_RECORD.setRuleTag(SimulationTemplates.LOCAL_SSH.getTag());
        SimulatedLogGenerator.LOCAL_RECORD.setDirection((byte)0);
        SimulatedLogGenerator.LOCAL_RECORD.setSessionId(51256);
        RESPONSE_RECORD = new XdrRecordBuilder();
        SimulatedLogGenerator.RESPONSE_RECORD.setFacility((byte)1);
        SimulatedLogGenerator.RESPONSE_RECORD.setSeverity((byte)6);
        SimulatedLogGenerator.RESPONSE_RECORD.setEventCode(1002);
        SimulatedLogGenerator.RESPONSE_RECORD.setPacketCount(94);
        SimulatedLogGenerator.RESPONSE_RECORD.setBytesSent(6144);
        SimulatedLogGenerator.RESPONSE_RECORD.setBytesReceived(5734);
        SimulatedLogGenerator.RESPONSE_RECORD.setProtocol((byte)6);
        SimulatedLogGenerator.RESPONSE_RECORD.setDestinationPort((short)22);
        SimulatedLogGenerator.RESPONSE_RECORD.setSessionId(16920);
        // Random start values, replaced by the local record's endpoints whenever buildXdrRecord
        // takes its response path.
        SimulatedLogGenerator.RESPONSE_RECORD.setSourceAddress(new Ipv4Value(RANDOM.nextInt()));
        SimulatedLogGenerator.RESPONSE_RECORD.setDestinationAddress(new Ipv4Value(RANDOM.nextInt()));
        SimulatedLogGenerator.RESPONSE_RECORD.setSourcePort((short)RANDOM.nextInt(Short.MAX_VALUE));
        FALLBACK_RECORD = new XdrRecordBuilder();
        SimulatedLogGenerator.FALLBACK_RECORD.setFacility((byte)1);
        SimulatedLogGenerator.FALLBACK_RECORD.setSeverity((byte)6);
        SimulatedLogGenerator.FALLBACK_RECORD.setSessionId(51256);
        SimulatedLogGenerator.FALLBACK_RECORD.setEventCode(1001);
        SimulatedLogGenerator.FALLBACK_RECORD.setAction(2);
        SimulatedLogGenerator.FALLBACK_RECORD.setProtocol((byte)1);
        SimulatedLogGenerator.FALLBACK_RECORD.setIcmpType((byte)8);
        SimulatedLogGenerator.FALLBACK_RECORD.setIcmpCode((byte)0);
        SimulatedLogGenerator.FALLBACK_RECORD.setIcmpId((short)512);
        SimulatedLogGenerator.FALLBACK_RECORD.setRuleTag(SimulationTemplates.ICMP_PING.getTag());
        SimulatedLogGenerator.FALLBACK_RECORD.setDirection((byte)0);
        SPOOFED_RECORD = new XdrRecordBuilder();
        SimulatedLogGenerator.SPOOFED_RECORD.setFacility((byte)1);
        SimulatedLogGenerator.SPOOFED_RECORD.setEventCode(1001);
        SimulatedLogGenerator.SPOOFED_RECORD.setSeverity((byte)6);
        SimulatedLogGenerator.SPOOFED_RECORD.setAction(0);
        SimulatedLogGenerator.SPOOFED_RECORD.setProtocol((byte)17);
        SimulatedLogGenerator.SPOOFED_RECORD.setSourcePort((short)138);
        SimulatedLogGenerator.SPOOFED_RECORD.setDestinationPort((short)138);
        SimulatedLogGenerator.SPOOFED_RECORD.setDirection((byte)0);
        SimulatedLogGenerator.SPOOFED_RECORD.setSessionId(49208);
        ALERT_RECORD = new XdrRecordBuilder();
        SimulatedLogGenerator.ALERT_RECORD.setAlert(new AlertEvent(6));
        SimulatedLogGenerator.ALERT_RECORD.setFacility((byte)11);
        SimulatedLogGenerator.ALERT_RECORD.setSeverity((byte)6);
        // Each header is written once into a fresh builder and copied into an array of exactly
        // builder.size() bytes, so later reuse of any builder cannot alter it.
        AttributeBuilder builder = AttributeBuilder.create(100);
        builder.reset();
        builder.putInt(31, 0);
        builder.putInt(22, 1);
        builder.putInt(23, 6);
        builder.putInt(114, 948699136);
        builder.putInt(6, 1000);
        builder.putInt(11, 6);
        builder.putInt(12, 0);
        builder.putInt(13, 255);
        USER_CONNECTION_HEADER = new byte[builder.size()];
        System.arraycopy(builder.getData(), 0, USER_CONNECTION_HEADER, 0, builder.size());
        // Same leading tags as USER_CONNECTION_HEADER, plus tag 10 and the tag 14, 20 and 1000
        // values that buildInterfaceRecord's category switch otherwise adds; these match that
        // switch's default set.
        builder = AttributeBuilder.create(100);
        builder.reset();
        builder.putInt(31, 0);
        builder.putInt(22, 1);
        builder.putInt(23, 6);
        builder.putInt(114, 948699136);
        builder.putInt(6, 1000);
        builder.putInt(11, 6);
        builder.putInt(10, 22);
        builder.putInt(14, 1);
        builder.putInt(20, SimulationTemplates.REMOTE_SSH.getTag());
        builder.putInt(12, 0);
        builder.putInt(13, 255);
        builder.putInt(1000, 70018);
        REMOTE_SSH_HEADER = new byte[builder.size()];
        System.arraycopy(builder.getData(), 0, REMOTE_SSH_HEADER, 0, builder.size());
        // Used for the response to a pending connection; it carries its own tag 1000 and no tags
        // 14 or 20.
        builder = AttributeBuilder.create(100);
        builder.reset();
        builder.putInt(31, 0);
        builder.putInt(22, 1);
        builder.putInt(23, 6);
        builder.putInt(114, 402784256);
        builder.putInt(6, 1002);
        builder.putInt(11, 6);
        builder.putInt(10, 22);
        builder.putLong(104, 90L);
        builder.putInt(105, 32246);
        builder.putInt(106, 1226796);
        builder.putInt(1000, 70021);
        SSH_RESPONSE_HEADER = new byte[builder.size()];
        System.arraycopy(builder.getData(), 0, SSH_RESPONSE_HEADER, 0, builder.size());
        // Carries tags 9 and 10, where the other methods put source and destination ports, so the
        // DHCP branch adds only addresses and the message.
        builder = AttributeBuilder.create(100);
        builder.reset();
        builder.putInt(31, 0);
        builder.putInt(22, 1);
        builder.putInt(23, 6);
        builder.putInt(114, 948436992);
        builder.putInt(6, 1001);
        builder.putInt(11, 17);
        builder.putInt(9, 68);
        builder.putInt(10, 67);
        builder.putInt(14, 0);
        builder.putInt(20, SimulationTemplates.DHCP.getTag());
        builder.putInt(12, 0);
        builder.putInt(13, 255);
        builder.putInt(1000, 70019);
        DHCP_HEADER = new byte[builder.size()];
        System.arraycopy(builder.getData(), 0, DHCP_HEADER, 0, builder.size());
        // Like the DHCP header, it fixes tags 14, 20 and 1000, so the ICMP echo branch adds only
        // addresses and the message.
        builder = AttributeBuilder.create(100);
        builder.reset();
        builder.putInt(31, 0);
        builder.putInt(22, 1);
        builder.putInt(23, 6);
        builder.putInt(114, 948436992);
        builder.putInt(6, 1001);
        builder.putInt(11, 1);
        builder.putInt(101, 0);
        builder.putInt(100, 8);
        builder.putInt(102, 6225);
        builder.putInt(14, 2);
        builder.putInt(20, SimulationTemplates.ICMP_ECHO.getTag());
        builder.putInt(12, 0);
        builder.putInt(13, 255);
        builder.putInt(1000, 70020);
        ICMP_ECHO_HEADER = new byte[builder.size()];
        System.arraycopy(builder.getData(), 0, ICMP_ECHO_HEADER, 0, builder.size());
        // Used only by buildInterfaceTestRecord, which adds the mode id and the message after it.
        builder = AttributeBuilder.create(100);
        builder.reset();
        builder.putInt(22, 11);
        builder.putInt(114, 121634816);
        builder.putInt(23, 6);
        builder.putInt(25, 900);
        builder.putInt(1000, LogLevels.TEST_FAILED.intValue());
        builder.putInt(602, 8);
        INTERFACE_HEADER = new byte[builder.size()];
        System.arraycopy(builder.getData(), 0, INTERFACE_HEADER, 0, builder.size());
        // Header for the default branch of buildConnectionRecord, which adds the random endpoints
        // and tag 1205.
        builder = AttributeBuilder.create(400);
        builder.reset();
        builder.putInt(31, 1);
        builder.putInt(1000, 70463);
        builder.putInt(37, 37000000);
        builder.putInt(1363, 41200);
        builder.putInt(20, SimulationTemplates.CONNECTION.getTag());
        builder.putInt(110, 41200);
        builder.putInt(602, 2);
        builder.putInt(1478, 0);
        builder.putInt(1477, 1);
        builder.putValue(1361, new byte[0]);
        builder.putValue(1349, new byte[0]);
        builder.putInt(11, 17);
        builder.putInt(1101, 4);
        builder.putInt(1353, 53);
        builder.putInt(1354, 1045);
        builder.putInt(14, 11);
        builder.putInt(9, 53);
        builder.putInt(10, 1045);
        builder.putInt(1594, 0);
        builder.putInt(1082, 2048);
        SESSION_HEADER = new byte[builder.size()];
        System.arraycopy(builder.getData(), 0, SESSION_HEADER, 0, builder.size());
        // ROUTER_HEADER and DATA_HEADER, used for statuses 0 and 2 of buildConnectionRecord,
        // differ in tag 1000 and in their repeated string tags.
        builder = AttributeBuilder.create(8000);
        builder.reset();
        builder.putInt(31, 1);
        builder.putInt(1000, 70101);
        builder.putInt(602, 1);
        builder.putValue(1361, new byte[0]);
        builder.putInt(1477, 1);
        builder.putString(1543, "");
        builder.putString(1543, "");
        builder.putString(1543, "");
        builder.putString(1530, "");
        builder.putString(1530, "");
        ROUTER_HEADER = new byte[builder.size()];
        System.arraycopy(builder.getData(), 0, ROUTER_HEADER, 0, builder.size());
        builder = AttributeBuilder.create(8000);
        builder.reset();
        builder.putInt(31, 1);
        builder.putInt(1000, 70098);
        builder.putInt(602, 1);
        builder.putValue(1361, new byte[0]);
        builder.putInt(1477, 1);
        builder.putString(1543, "");
        builder.putString(1543, "");
        builder.putString(1543, "");
        builder.putString(1543, "");
        builder.putString(1543, "");
        DATA_HEADER = new byte[builder.size()];
        System.arraycopy(builder.getData(), 0, DATA_HEADER, 0, builder.size());
        // For status 1 of buildConnectionRecord; close to SESSION_HEADER but with different tag
        // 1000, tag 1478 and port values.
        builder = AttributeBuilder.create(400);
        builder.reset();
        builder.putInt(31, 1);
        builder.putInt(1000, 70454);
        builder.putInt(37, 37000000);
        builder.putInt(1363, 41200);
        builder.putInt(110, 41200);
        builder.putInt(602, 2);
        builder.putInt(1478, 3);
        builder.putInt(1477, 1);
        builder.putInt(20, SimulationTemplates.CONNECTION.getTag());
        builder.putValue(1361, new byte[0]);
        builder.putValue(1349, new byte[0]);
        builder.putInt(11, 17);
        builder.putInt(1101, 4);
        builder.putInt(1353, 53);
        builder.putInt(1354, 51336);
        builder.putInt(14, 11);
        builder.putInt(9, 53);
        builder.putInt(10, 51336);
        builder.putInt(1594, 0);
        builder.putInt(1082, 2048);
        PROBE_HEADER = new byte[builder.size()];
        System.arraycopy(builder.getData(), 0, PROBE_HEADER, 0, builder.size());
        // For status 3; it has no tag 1000 or 37, because that branch writes both from its
        // weighted pick.
        builder = AttributeBuilder.create(400);
        builder.reset();
        builder.putInt(31, 1);
        builder.putInt(1363, 41200);
        builder.putInt(110, 7200);
        builder.putInt(602, 8);
        builder.putInt(1478, 3);
        builder.putInt(1477, 1);
        builder.putInt(20, SimulationTemplates.CONNECTION.getTag());
        builder.putValue(1361, new byte[0]);
        builder.putValue(1349, new byte[0]);
        builder.putInt(11, 6);
        builder.putInt(1101, 4);
        builder.putInt(1353, 41034);
        builder.putInt(1354, 80);
        builder.putInt(9, 41034);
        builder.putInt(10, 80);
        builder.putInt(1594, 0);
        builder.putInt(1082, 2048);
        TRACE_HEADER = new byte[builder.size()];
        System.arraycopy(builder.getData(), 0, TRACE_HEADER, 0, builder.size());
        // Assigned last; a borrowBuilder call earlier in this block would find the field still
        // null.
        BUILDER_CACHE = new BuilderHolder();
    }

}
