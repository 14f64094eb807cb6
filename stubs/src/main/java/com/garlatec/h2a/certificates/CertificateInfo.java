// Stand-in for the maker's certificate library (h2a.certificates): a certificate imported into a key store.
package com.garlatec.h2a.certificates;

import java.security.cert.X509Certificate;

public class CertificateInfo {
    private final X509Certificate certificate;

    public CertificateInfo(X509Certificate certificate) {
        this.certificate = certificate;
    }
}
