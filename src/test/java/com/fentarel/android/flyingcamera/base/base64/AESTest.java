/*
 * Checks that AES.encrypt produces a body the server side can read. The test Base64-decodes the
 * body, decrypts it with the standard AES/ECB/PKCS5Padding cipher using the key's UTF-8 bytes, and
 * expects the original JSON back. The JSON has non-ASCII characters and a 200-character field, so
 * multi-byte text and many cipher blocks are both covered.
 */
package com.fentarel.android.flyingcamera.base.base64;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AESTest {

	@Test
	public void serverDecryptsTheBodyWithTheSameKey() throws Exception {
		String key = "YOUR_AES_KEY_16B";
		String json = "{\"type\":\"uploadFlightLog\",\"flightLogComments\":\"motor 2 stopped – höhe 5 m\",\"flightLogData\":\""
				+ new String(new char[200]).replace('\0', 'A') + "\"}";
		String body = AES.encrypt(json, key);
		// Written with DataOutputStream.writeBytes: must be one line of ASCII.
		assertFalse(body.contains("\n"));

		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
		// java.util.Base64's basic decoder throws on any character outside the Base64 alphabet, so
		// this step also confirms the body is plain Base64.
		byte[] plain = cipher.doFinal(Base64.getDecoder().decode(body));
		assertEquals(json, new String(plain, StandardCharsets.UTF_8));
	}
}
