/*
 * Stand-in for de.braretix.jwtfilter.generator.JwtGenerator of the maker's JWT filter library
 * (jwtfilter), which is not served. Written from its callers: makes the compact form of a token.
 */
package de.braretix.jwtfilter.generator;

import de.braretix.jwtfilter.keys.JwtKeyLoadingException;

import org.jose4j.lang.JoseException;

public interface JwtGenerator {

    String generateJWT(JwtClaimsBuilder claims) throws JoseException, JwtKeyLoadingException;
}
