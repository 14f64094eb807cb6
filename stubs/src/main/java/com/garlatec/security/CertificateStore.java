// Stand-in for the maker's security library: the certificate files of a component under
// ${SG_ROOT_DIR}/data/certificates (SG_ROOT_DIR: system property or environment).
package com.garlatec.security;

import com.garlatec.util.env.Variables;

import java.io.File;

public class CertificateStore {
    private final String name;

    public CertificateStore(String name) {
        this.name = name;
    }

    /** The trust store of the component: <name>TrustStore.cacerts. */
    public File getTrustedCaDir() {
        return new File(Variables.expand("${SG_ROOT_DIR}/data/certificates"), name + "TrustStore.cacerts");
    }
}
