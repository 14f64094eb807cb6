package com.garlatec.h2a.mgtserver.tools.dummy;

/**
 * A member of a group of a simulated node, reported by the player state records (datatypes 14 and 15).
 */
public class DummyPlayer {
	private final int groupId;
	private final String groupName;
	private final String name;
	private final String source;
	private final String target;

	public DummyPlayer(int groupId, String groupName, String name, String source, String target) {
		this.groupId = groupId;
		this.groupName = groupName;
		this.name = name;
		this.source = source;
		this.target = target;
	}

	public int getGroupId() {
		return groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public String getName() {
		return name;
	}

	public String getSource() {
		return source;
	}

	public String getTarget() {
		return target;
	}

	/** Same group and name; false for null. */
	public boolean matches(DummyPlayer other) {
		return other != null && other.groupId == groupId && other.name.equals(name);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof DummyPlayer && matches((DummyPlayer) o);
	}

	@Override
	public int hashCode() {
		return groupId * 31 + name.hashCode();
	}
}
