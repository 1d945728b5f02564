/*
 * Gives every encoder-decoder a wrap method that chains it with another stage whose input type is
 * this stage's output type.
 */
package de.braretix.onx.util.server;

public abstract class AbstractEncoderDecoder<D, E> implements EncoderDecoder<D, E> {

    @Override
    public final <EN> EncoderDecoder<D, EN> wrap(final EncoderDecoder<E, EN> toWrap) {
        // Encoding runs this stage and then toWrap, decoding runs them in reverse;
        // Utf8StringToByteArrayEncoder.INSTANCE.wrap(Base64EncoderDecoder.INSTANCE) turns text
        // into Base64 of its UTF-8 bytes and back.
        return new ComposeEncoderDecoder<>(this, toWrap);
    }

    private static final class ComposeEncoderDecoder<D, Z, E> extends AbstractEncoderDecoder<D, E> {

        private final EncoderDecoder<D, Z> _dz;
        private final EncoderDecoder<Z, E> _ze;

        private ComposeEncoderDecoder(final EncoderDecoder<D, Z> dz, final EncoderDecoder<Z, E> ze) {
            _dz = dz;
            _ze = ze;
        }

        @Override
        public E encode(final D plain) {
            return _ze.encode(_dz.encode(plain));
        }

        @Override
        public D decode(final E encoded) {
            return _dz.decode(_ze.decode(encoded));
        }

    }

}
