/*
 * Stand-in for de.braretix.jwtfilter.verifier.JwtVerifier of the maker's JWT filter library
 * (jwtfilter), which is not served. The program only makes one as a bean; the library's filter
 * (JwtAuthenticationFilter) reads tokens with it.
 */
package de.braretix.jwtfilter.verifier;

import de.braretix.jwtfilter.keys.JwtKeyLoadingException;

import org.jose4j.jwt.JwtClaims;
import org.jose4j.jwt.consumer.InvalidJwtException;

public interface JwtVerifier {

    /**
     * @return the claims of a token that is valid now
     * @throws InvalidJwtException if the token cannot be read, is not authentic or has expired
     */
    JwtClaims verify(String jwt) throws InvalidJwtException, JwtKeyLoadingException;
}
