// Stand-in for the old JSSE provider class com.sun.net.ssl.internal.ssl.Provider, which Java 17 no longer has.
// It adds no services: the JDK's own JSSE serves the HTTPS connections.
package com.sun.net.ssl.internal.ssl;

public final class Provider extends java.security.Provider {

    public Provider() {
        // Unlike the old JDK class, which registered as SunJSSE.
        super("VelnoBexSSL", "1.0", "Stand-in for the old JSSE provider; the built-in JSSE does the work");
    }
}
