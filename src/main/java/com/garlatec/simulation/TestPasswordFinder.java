/*
 * Gives BouncyCastle's PasswordFinder the same fixed password on every getPassword call.
 */
package com.garlatec.simulation;

import org.bouncycastle.openssl.PasswordFinder;

class TestPasswordFinder implements PasswordFinder
{
	final KeyPairLoader owner;
	TestPasswordFinder(KeyPairLoader owner)
	{
		this.owner=owner;
	}
	
	public char[] getPassword()
	{
		return "test".toCharArray();
	}
}
