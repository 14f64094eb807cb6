// Stand-in for the management server's engine emulation: prepares a node for a played engine and
// gives it a fresh one-time password for the initial contact.
package com.garlatec.h2a.mgtserver.engine.emulation;

import com.garlatec.h2a.mgtserver.EngineNode;

import java.security.SecureRandom;

public class EmulatedEngine {
	private final EngineNode node;
	private String oneTimePassword;

	public EmulatedEngine(EngineNode node) {
		this.node = node;
	}

	public void create() {
		StringBuilder sb = new StringBuilder();
		SecureRandom random = new SecureRandom();
		for (int i = 0; i < 16; i++)
			sb.append(Character.forDigit(random.nextInt(36), 36));
		oneTimePassword = sb.toString();
	}

	public String getOneTimePassword() {
		return oneTimePassword;
	}
}
