package com.garlatec.h2a.mgtserver.tools.dummy;

/**
 * Identifier of a simulated node in engine commands: {@code <line>.<node>} for a node of line (cluster)
 * {@code <line>}, or {@code <line>} alone for the virtual node of the line.
 */
public final class NodeId implements Comparable<NodeId> {
	private final String text;
	private final int lineId;
	private final int node;

	public NodeId(String text) {
		this.text = text.trim();
		int dot = this.text.indexOf('.');
		this.lineId = toInt(dot < 0 ? this.text : this.text.substring(0, dot));
		this.node = dot < 0 ? 0 : toInt(this.text.substring(dot + 1));
	}

	public NodeId(int lineId, int node) {
		this(node == 0 ? String.valueOf(lineId) : lineId + "." + node);
	}

	private static int toInt(String s) {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/** False for a text that is no node id. */
	public boolean isValid() {
		return lineId >= 0 && node >= 0 && text.equals(node == 0 ? String.valueOf(lineId) : lineId + "." + node);
	}

	public int getLineId() {
		return lineId;
	}

	public int getNode() {
		return node;
	}

	public boolean isVirtual() {
		return node == 0;
	}

	@Override
	public int compareTo(NodeId o) {
		return lineId != o.lineId ? Integer.compare(lineId, o.lineId) : node != o.node ? Integer.compare(node, o.node) : text.compareTo(o.text);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof NodeId && ((NodeId) o).text.equals(text);
	}

	@Override
	public int hashCode() {
		return text.hashCode();
	}

	@Override
	public String toString() {
		return text;
	}
}
