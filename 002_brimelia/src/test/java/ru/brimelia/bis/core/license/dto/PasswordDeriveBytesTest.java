package ru.brimelia.bis.core.license.dto;

import static org.junit.Assert.assertArrayEquals;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

import org.bouncycastle.crypto.digests.SHA1Digest;
import org.bouncycastle.crypto.generators.PKCS5S1ParametersGenerator;
import org.bouncycastle.crypto.params.KeyParameter;
import org.junit.Test;

public class PasswordDeriveBytesTest {

    @Test
    public void pbkdf1WithMicrosoftExtension() throws Exception {
        byte[] password = "пароль".getBytes(StandardCharsets.UTF_8);
        byte[] salt = "s@1tValue".getBytes(StandardCharsets.US_ASCII);
        byte[] key = new PasswordDeriveBytes("пароль", salt, "SHA1", 5).GetBytes(32);

        // первые 20 байт - PBKDF1-SHA1
        PKCS5S1ParametersGenerator pbkdf1 = new PKCS5S1ParametersGenerator(new SHA1Digest());
        pbkdf1.init(password, salt, 5);
        byte[] expected = ((KeyParameter) pbkdf1.generateDerivedParameters(160)).getKey();
        assertArrayEquals(expected, Arrays.copyOf(key, 20));

        // дальше - SHA1("1" + хэш, повторённый 4 раза)
        MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
        sha1.update(password);
        byte[] base = sha1.digest(salt);
        for (int i = 0; i < 3; i++) {
            base = sha1.digest(base);
        }
        sha1.update((byte) '1');
        assertArrayEquals(Arrays.copyOf(sha1.digest(base), 12), Arrays.copyOfRange(key, 20, 32));
    }
}
