package com.fentarel.android.flyingcamera.base.base64;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AES {

	/**
	 * AES/ECB/PKCS5Padding of the UTF-8 text with the UTF-8 bytes of key (16, 24 or 32 bytes),
	 * returned as one line of standard Base64 (sent as the raw POST body).
	 */
	public static String encrypt(String content, String key) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
			byte[] encrypted = cipher.doFinal(content.getBytes(StandardCharsets.UTF_8));
			return Base64.encodeToString(encrypted, Base64.NO_WRAP);
		} catch (GeneralSecurityException e) {
			// only a key of the wrong length gets here
			throw new IllegalArgumentException(e);
		}
	}
}
