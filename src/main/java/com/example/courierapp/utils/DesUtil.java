package com.example.courierapp.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES for the request hashes of the leave-message API: DES/ECB/PKCS5Padding over the UTF-8
 * bytes, keyed by the first 8 bytes of the key, Base64 text out.
 */
public class DesUtil {

	/**
	 * @param data text to encrypt
	 * @param key  at least 8 characters; only the first 8 bytes are used
	 * @return Base64 (no line breaks) of the cipher text
	 */
	public static String encrypt(String data, String key) throws Exception {
		SecretKey secretKey = SecretKeyFactory.getInstance("DES").generateSecret(
				new DESKeySpec(key.getBytes("UTF-8")));
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, secretKey);
		return Base64.encodeToString(cipher.doFinal(data.getBytes("UTF-8")), Base64.NO_WRAP);
	}
}
