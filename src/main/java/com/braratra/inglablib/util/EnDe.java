package com.braratra.inglablib.util;

import android.util.Base64;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES (ECB, PKCS5 padding) keyed by the first 8 bytes of the key text, zero-padded when shorter.
 * Text comes out as Base64 without line breaks, so it can travel in a header.
 */
public final class EnDe {

	private static final String TRANSFORMATION = "DES/ECB/PKCS5Padding";

	private EnDe() {
	}

	public static String cipher(String key, String plain) throws Exception {
		return Base64.encodeToString(cipher(key, plain.getBytes("UTF-8")), Base64.NO_WRAP);
	}

	public static byte[] cipher(String key, byte[] data) throws Exception {
		return run(Cipher.ENCRYPT_MODE, key, data);
	}

	public static byte[] decipher(String key, byte[] data) throws Exception {
		return run(Cipher.DECRYPT_MODE, key, data);
	}

	private static byte[] run(int mode, String key, byte[] data) throws Exception {
		byte[] keyBytes = Arrays.copyOf(key.getBytes("UTF-8"), DESKeySpec.DES_KEY_LEN);
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(keyBytes)));
		return cipher.doFinal(data);
	}
}
