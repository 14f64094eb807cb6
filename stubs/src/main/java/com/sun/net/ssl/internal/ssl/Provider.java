// Stand-in for the old JSSE provider class com.sun.net.ssl.internal.ssl.Provider (gone from current JDKs):
// a provider with no services of its own; TLS comes from the JDK's provider.
package com.sun.net.ssl.internal.ssl;

public final class Provider extends java.security.Provider {
	public Provider() {
		super("SimulatedJSSE", "1.0", "stand-in for the old JSSE provider; the JDK's own provider does the work");
	}
}
