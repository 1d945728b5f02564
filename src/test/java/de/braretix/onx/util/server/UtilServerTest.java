/*
 * Exercises the server utilities: chained UTF-8, AES and Base64 encoders, HMACs, MD5 and URI
 * encoding, the semicolon CSV parser and human-readable file sizes.
 */
package de.braretix.onx.util.server;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.google.common.collect.ImmutableList;

import de.braretix.onx.secret.business.HMacSecretKey;
import de.braretix.onx.util.server.HMacUtil.HMacType;

import java.util.List;
import java.util.Locale;

import org.apache.commons.codec.binary.Hex;
import org.junit.jupiter.api.Test;

class UtilServerTest {

    @Test
    void chainedEncodersGiveAFreshUrlSafeTokenThatDecodesBack() {
        // The key supplier returns 16 bytes, an AES-128 key.
        final AESRandomIvEncodeDecoder aes = new AESRandomIvEncodeDecoder(() -> "0123456789abcdef".getBytes(UTF_8));
        // Strings become UTF-8 bytes, are encrypted and then Base64-encoded; decoding runs the
        // same chain backwards.
        final EncoderDecoder<String, String> codec = Utf8StringToByteArrayEncoder.INSTANCE.wrap(aes).wrap(Base64EncoderDecoder.INSTANCE);
        final String token = codec.encode("grüße");
        // Each encoding uses a new random IV, so the same text gives two different tokens. A token
        // holds only URL-safe Base64 characters, with no padding.
        assertThat(token).matches("[A-Za-z0-9_-]+").isNotEqualTo(codec.encode("grüße"));
        assertThat(codec.decode(token)).isEqualTo("grüße");
        // 15 bytes are less than one 16-byte AES block, so decoding fails.
        assertThatThrownBy(() -> aes.decode(new byte[15])).isInstanceOf(JucoSecurityException.class);
    }

    @Test
    void hmacsFollowRfc2202And4231() {
        final HMacSecretKey key = new HMacSecretKey("Jefe".getBytes(UTF_8));
        final byte[] data = "what do ya want for nothing?".getBytes(UTF_8);
        // The expected digests are fixed known-answer values. The one-argument computeHMac yields
        // 20 bytes, 40 hex digits, while SHA-512 yields 64 bytes, 128 hex digits.
        assertThat(Hex.encodeHexString(HMacUtil.computeHMac(data, key))).isEqualTo("effcdf6ae5eb2fa2d27416d5f184df9c259a7c79");
        assertThat(Hex.encodeHexString(HMacUtil.computeHMac(HMacType.HMAC_SHA512, data, key))).startsWith("164b7a7bfcf819e2").hasSize(128);
        // appendHMac returns the data followed by its HMAC.
        assertThat(HMacUtil.appendHMac(data, key)).startsWith(data).endsWith(HMacUtil.computeHMac(data, key));
    }

    @Test
    void hashesAndUrlsUseTheirCharsets() {
        // getHexHash hashes ä as the single Latin-1 byte 0xe4, so its hash differs from the UTF-8
        // hash, which covers two bytes.
        assertThat(MD5Util.getHexHash("ä")).isEqualTo(Hex.encodeHexString(MD5Util.getByteHash(new byte[] { (byte) 0xe4 })))
                .isNotEqualTo(Hex.encodeHexString(MD5Util.getUtf8ByteHash("ä")));
        // A space becomes %20 and a plus sign is escaped. Decoding turns %20 back into a space but
        // leaves a plus sign as it is.
        assertThat(EncodingUtil.encodeURI("a b+c")).isEqualTo("a%20b%2Bc");
        assertThat(EncodingUtil.decodeURI("a+b%20c")).isEqualTo("a+b c");
    }

    @Test
    void csvLinesAreSplitAtSemicolonsAndUnquoted() {
        // The input has four lines: two quoted fields around a spaced semicolon with
        // backslash-escaped quotes, a blank line, a line of two empty quoted fields, and a line
        // whose first field is unquoted.
        final List<CSVParser.CSVLine> lines = ImmutableList.copyOf(CSVParser.read("\"a\" ; \"b \\\"c\\\"\"\n\n\"\";\"\"\nx;\"y\""));
        assertThat(lines).extracting(CSVParser.CSVLine::getLineNumber).containsExactly(1, 2, 3, 4);
        assertThat(lines.get(0).fields()).containsExactly("a", "b \"c\"");
        assertThat(lines.get(1).isEmpty()).isTrue();
        // A line whose fields are all empty counts as empty, like a blank line.
        assertThat(lines.get(2).isEmpty()).isTrue();
        // The unquoted field is rejected when the fields are read, not when the input is split
        // into lines.
        assertThatThrownBy(() -> lines.get(3).fields().get(0)).isInstanceOf(IllegalArgumentException.class);
    }

    @Test
    void sizesReadInBytesKilobytesAndMegabytes() {
        final DocumentUtilServer util = new DocumentUtilServer(Locale.GERMAN);
        assertThat(util.getHumanReadableSize(1023)).isEqualTo("1023 bytes");
        // 1536 bytes are 1.5 kB, rounded to whole kilobytes and shown as 2. 1572864 bytes are
        // exactly 1.5 MB, shown with one decimal and the German decimal comma.
        assertThat(util.getHumanReadableSize(1536)).isEqualTo("2 kB");
        assertThat(util.getHumanReadableSize(1572864)).isEqualTo("1,5 MB");
    }
}
