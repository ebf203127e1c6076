package com.dortevik.revelocksdklib.services;

import java.nio.charset.StandardCharsets;

/**
 * XOR cipher of the collector's requests and responses, keyed with {@link ConfigService#cipherKey()}.
 * With no key configured the data passes unchanged.
 */
class XorCipher {
    private final byte[] key = ConfigService.cipherKey().getBytes(StandardCharsets.UTF_8);

    private byte[] apply(byte[] data) {
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            out[i] = (key.length == 0) ? data[i] : (byte) (data[i] ^ key[i % key.length]);
        }
        return out;
    }

    public byte[] encode(String text) {
        return apply(text.getBytes(StandardCharsets.UTF_8));
    }

    public String decode(byte[] data) {
        return new String(apply(data), StandardCharsets.UTF_8);
    }
}
