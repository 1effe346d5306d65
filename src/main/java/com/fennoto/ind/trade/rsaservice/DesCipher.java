/*
 * Wraps the JDK Cipher for DES in ECB mode with PKCS5 padding, the scheme the trade frames use
 * after the RSA key exchange. Each call builds a new Cipher, so the methods keep no state between
 * calls.
 */
package com.fennoto.ind.trade.rsaservice;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * DES 加解密（DES/ECB/PKCS5Padding），密钥为连接时用 RSA 商定的 8 字节.
 */
public final class DesCipher {

	private DesCipher() {
	}

	public static byte[] encrypt(byte[] key, byte[] data) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		// The key must be 8 bytes, the length KeyGenerator gives for DES in connect, or init
		// throws.
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "DES"));
		return cipher.doFinal(data);
	}

	/** 解密失败时返回空数组 */
	public static byte[] decrypt(byte[] key, byte[] data) {
		try {
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "DES"));
			return cipher.doFinal(data);
		} catch (Exception e) {
			e.printStackTrace();
			// The empty array is never null, so callers can read its length without a null check.
			return new byte[0];
		}
	}
}
