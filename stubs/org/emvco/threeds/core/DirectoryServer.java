/*
 * Holds a directory server's ID, name, key ID, JWK, logo and CA certificate; only the ID has a
 * getter.
 */
package org.emvco.threeds.core;

import android.graphics.Bitmap;

/**
 * Stand-in for the EMVCo 3-D Secure SDK API type: a directory server the SDK knows.
 */
public class DirectoryServer {
    private String id;
    private final String name;
    private String publicKeyId;
    private String publicKeyJwk;
    private Bitmap dsLogo;
    private String caCertificatePem;

    public DirectoryServer(String id, String name, String publicKeyId, String publicKeyJwk, Bitmap dsLogo,
                           String caCertificatePem) {
        this.id = id;
        this.name = name;
        this.publicKeyId = publicKeyId;
        this.publicKeyJwk = publicKeyJwk;
        this.dsLogo = dsLogo;
        this.caCertificatePem = caCertificatePem;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setCaCertificatePem(String caCertificatePem) {
        this.caCertificatePem = caCertificatePem;
    }

    public void setPublicKeyId(String publicKeyId) {
        this.publicKeyId = publicKeyId;
    }

    public void setPublicKeyJwk(String publicKeyJwk) {
        this.publicKeyJwk = publicKeyJwk;
    }

    public void setDsLogo(Bitmap dsLogo) {
        this.dsLogo = dsLogo;
    }
}
