package ru.brimelia.bis.core.server.spring.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.crypto.Mac;

import org.junit.Test;

public class TOTPAuthenticatorTest {

	@Test
	public void rfc6238Sha1Vectors() throws Exception {
		Mac mac = TOTPAuthenticator.mac("12345678901234567890");
		long[] times = {59L, 1111111109L, 1111111111L, 1234567890L, 2000000000L, 20000000000L};
		// последние 6 цифр 8-значных кодов RFC 6238, приложение B
		int[] codes = {287082, 81804, 50471, 5924, 279037, 353130};
		for (int i = 0; i < times.length; i++) {
			assertEquals(codes[i], TOTPAuthenticator.code(mac, times[i] / 30));
		}
	}

	@Test
	public void generatedCodeIsVerified() throws Exception {
		TOTPAuthenticator authenticator = new TOTPAuthenticator();
		String secret = "id1ivanovhash0";
		assertTrue(authenticator.verifyCode(secret, (int) authenticator.generateCode(secret)));
	}
}
