/*
 * Two-way conversion between a plain type D and an encoded type E, chainable through wrap.
 */
package de.braretix.onx.util.server;

public interface EncoderDecoder<D, E> {

    E encode(D plain);

    D decode(E encoded);

    <EN> EncoderDecoder<D, EN> wrap(EncoderDecoder<E, EN> toWrap);

}
