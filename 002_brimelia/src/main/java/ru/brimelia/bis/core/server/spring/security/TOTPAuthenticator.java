package ru.brimelia.bis.core.server.spring.security;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Date;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.springframework.stereotype.Service;

/**
 * Одноразовые пароли по времени (TOTP, RFC 6238): HMAC-SHA1, шаг 30 секунд, 6 цифр.
 * Ключ HMAC - байты секрета (строки) в UTF-8.
 */
@Service
public class TOTPAuthenticator {

	/**
	 * Step length in seconds, so the code changes every 30 s.
	 */
	private static final long TIME_STEP = 30;
	// Сколько секунд код остаётся действительным
	private static final long TIME_DRIFT = 300;
	private static final int MODULO = 1000000;

	public long getTimeDrift() {
		return TIME_DRIFT;
	}

	public Date getExpires() {
		return new Date(System.currentTimeMillis() + TIME_DRIFT * 1000);
	}

	public long generateCode(String secret) throws InvalidKeyException, NoSuchAlgorithmException {
		return code(mac(secret), currentStep());
	}

	/**
	 * Код верен, если он выдан в текущем шаге времени или в одном из шагов за последние TIME_DRIFT секунд.
	 */
	public boolean verifyCode(String secret, int code) throws InvalidKeyException, NoSuchAlgorithmException {
		Mac mac = mac(secret);
		long step = currentStep();
		// TIME_DRIFT / TIME_STEP = 10, so 11 steps are tried: the current one and ten before it. A
		// code issued up to 300 to 330 s ago still passes. Codes for future steps are never
		// accepted.
		for (long i = step - TIME_DRIFT / TIME_STEP; i <= step; i++) {
			if (code(mac, i) == code) {
				return true;
			}
		}
		return false;
	}

	private static long currentStep() {
		// Step number counted from the Unix epoch, e.g. 95 s gives step 3.
		return System.currentTimeMillis() / 1000 / TIME_STEP;
	}

	static Mac mac(String secret) throws InvalidKeyException, NoSuchAlgorithmException {
		Mac mac = Mac.getInstance("HmacSHA1");
		mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
		return mac;
	}

	// HOTP (RFC 4226) для номера шага времени
	static int code(Mac mac, long step) {
		byte[] hash = mac.doFinal(ByteBuffer.allocate(8).putLong(step).array());
		// Dynamic truncation. The low 4 bits of the last byte pick an offset 0..15. With a 20-byte
		// SHA-1 hash, offset + 3 is at most 18, so it stays in bounds.
		int offset = hash[hash.length - 1] & 0xf;
		// The top bit is masked so the 31-bit value is non-negative and the remainder falls in
		// 0..999999.
		int binary = ((hash[offset] & 0x7f) << 24) | ((hash[offset + 1] & 0xff) << 16)
				| ((hash[offset + 2] & 0xff) << 8) | (hash[offset + 3] & 0xff);
		// Leading zeros are lost in the int, e.g. 012345 is returned as 12345. Codes must be
		// compared as numbers.
		return binary % MODULO;
	}
}
