package com.solvolia.threeds.core;

/**
 * A 3-D Secure directory server: its identifier, its public key as a JSON Web Key and its CA
 * certificate (base64 DER).
 */
public final class EMVDirectoryServer {

  private final String id;
  private final String publicKeyJwk;
  private final String caCertificate;

  /**
   * Values are stored as given; the key and certificate are neither parsed nor checked here.
   */
  public EMVDirectoryServer(String id, String publicKeyJwk, String caCertificate) {
    this.id = id;
    this.publicKeyJwk = publicKeyJwk;
    this.caCertificate = caCertificate;
  }

  public String getId() {
    return id;
  }
}
