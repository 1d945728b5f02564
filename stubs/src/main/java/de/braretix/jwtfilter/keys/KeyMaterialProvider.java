/*
 * Stand-in for de.braretix.jwtfilter.keys.KeyMaterialProvider of the maker's JWT filter library
 * (jwtfilter), which is not served. Written from its callers: a lambda that gives a key, or
 * nothing when none is configured.
 */
package de.braretix.jwtfilter.keys;

import java.util.Optional;

/**
 * Gives the key material: the base64 of the DER encoding of an EC (P-256) key, a private key in
 * PKCS#8, a public key in X.509 form; PEM armour lines and white space are allowed around it.
 */
@FunctionalInterface
public interface KeyMaterialProvider {

    Optional<String> getKeyMaterial();
}
