/*
 * Encrypts and decrypts text with AES in CBC mode, using Bouncy Castle's padded buffered cipher,
 * whose default padding is PKCS7. The key comes from PasswordDeriveBytes, which is fed the
 * password, salt, hash algorithm and iteration count. The constructor sets all six settings once,
 * and the rest of the class only reads them. DecryptXml turns Base64 ciphertext into UTF-8 text
 * and EncodeXml does the reverse. Both go through symmetricalEncode, which builds a fresh key and
 * cipher on every call, and then through cipherData, which runs the cipher over the whole input in
 * one pass.
 */
package ru.brimelia.bis.core.license.utils;

import com.google.common.base.Strings;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

import org.apache.commons.codec.binary.Base64;
import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.engines.AESEngine;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;

import ru.brimelia.bis.core.license.dto.PasswordDeriveBytes;

public class CryptUtils {

	private String password;
	private String salt;
	private String hashAlgorithm;
	private int passwordIterations;
	private String initialVector;
	private int keySize;

	/**
	 * Each argument is Base64-decoded the given number of times, between 2 and 5, before it is
	 * stored. The iteration count and the key size must decode to decimal integer text, or
	 * parseInt throws NumberFormatException. The key size is in bits.
	 */
	public CryptUtils(String password, String salt, String hashAlgorithm,
			String passwordIterations, String initialVector, String keySize)
			throws UnsupportedEncodingException {
		super();
		this.password = decodeBase64(password, 2);
		this.salt = decodeBase64(salt, 3);
		this.hashAlgorithm = decodeBase64(hashAlgorithm, 4);
		this.passwordIterations = Integer.parseInt(decodeBase64(
				passwordIterations, 4));
		this.initialVector = decodeBase64(initialVector, 2);
		this.keySize = Integer.parseInt(decodeBase64(keySize, 5));
	}

	/**
	 * Null or empty input returns "" without building a cipher. A wrong key, wrong IV or corrupt
	 * data fails in doFinal, and that exception propagates to the caller.
	 */
	public String DecryptXml(String cipherText) throws Exception {
		if (Strings.isNullOrEmpty(cipherText)) {
			return "";
		}

		byte[] cipherTextBytes = Base64.decodeBase64(cipherText);

		String result = new String(symmetricalEncode(cipherTextBytes, false),
				"UTF-8");
		return result;
	}

	/**
	 * Takes plain text in cipherText, encrypts its UTF-8 bytes and returns the result as Base64.
	 * Null or empty input gives "".
	 */
	public String EncodeXml(String cipherText) throws Exception {
		if (Strings.isNullOrEmpty(cipherText)) {
			return "";
		}

		byte[] cipherTextBytes = cipherText.getBytes(Charset.forName("UTF-8"));
		byte[] cipherBytes = symmetricalEncode(cipherTextBytes, true);
		return Base64.encodeBase64String(cipherBytes);
	}

	/**
	 * When enc is true this encrypts, and when it is false it decrypts. The ASCII bytes of
	 * initialVector must be 16 long, which is the AES block size, or init throws.
	 */
	private byte[] symmetricalEncode(byte[] cipherTextBytes, boolean enc)
			throws Exception {
		byte[] initialVectorBytes = initialVector.getBytes(Charset
				.forName("US-ASCII"));
		byte[] saltValueBytes = salt.getBytes(Charset.forName("US-ASCII"));

		PasswordDeriveBytes derivedPassword = new PasswordDeriveBytes(
				password, saltValueBytes, hashAlgorithm, passwordIterations);
		// The key size is converted from bits to bytes. For example, 256 gives 32 bytes and so
		// AES-256. AES accepts only 16, 24 or 32 bytes.
		byte[] keyBytes = derivedPassword.GetBytes(keySize / 8);

		PaddedBufferedBlockCipher aes = new PaddedBufferedBlockCipher(
				new CBCBlockCipher(new AESEngine()));
		CipherParameters ivAndKey = new ParametersWithIV(
				new KeyParameter(keyBytes), initialVectorBytes);
		aes.init(enc, ivAndKey);

		final byte[] result = cipherData(aes, cipherTextBytes);

		return result;
	}

	/**
	 * getOutputSize is only an upper bound. The result is trimmed to what processBytes and doFinal
	 * actually wrote. For example, encrypting 20 bytes writes 32, because padding fills two
	 * blocks. Decrypting those 32 bytes allocates 32 but returns 20.
	 */
	private static byte[] cipherData(PaddedBufferedBlockCipher cipher,
			byte[] data) throws Exception {
		int minSize = cipher.getOutputSize(data.length);
		byte[] outBuf = new byte[minSize];
		int processedLength = cipher.processBytes(data, 0, data.length, outBuf,
				0);
		int finalLength = cipher.doFinal(outBuf, processedLength);
		int actualLength = processedLength + finalLength;
		byte[] result = new byte[actualLength];
		System.arraycopy(outBuf, 0, result, 0, result.length);

		return result;
	}

	/**
	 * Each pass decodes the current text and reads the bytes back as UTF-8 before the next pass. A
	 * count of 0 returns the input unchanged.
	 */
	private String decodeBase64(String chiper, int count)
			throws UnsupportedEncodingException {
		String result = chiper;

		for (int i = 0; i < count; i++) {
			result = new String(Base64.decodeBase64(result), "UTF-8");
		}

		return result;
	}
}
