package ru.brimelia.bis.core.license.dto;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Порт System.Security.Cryptography.PasswordDeriveBytes из .NET: PBKDF1 с расширением Microsoft.
 * База - хэш (пароль в UTF-8 + соль), повторённый iterations - 1 раз; блок N выхода - хэш
 * (десятичная запись N + база), для первого блока без префикса, так что первые байты совпадают с PBKDF1.
 */
public class PasswordDeriveBytes {

    private final byte[] password;
    private final byte[] salt;
    /**
     * The digest carries state across GetBytes calls. Successive calls continue one output stream,
     * so an instance should not be shared between threads.
     */
    private final MessageDigest hash;
    private final int iterations;
    private byte[] baseValue;
    private byte[] extra;
    private int extraCount;
    private int prefix;

    public PasswordDeriveBytes(String password, byte[] salt, String hashAlgorithm, int iterations)
            throws NoSuchAlgorithmException {
        this.password = password.getBytes(StandardCharsets.UTF_8);
        this.salt = salt;
        // Имена .NET (SHA1, SHA256, ...) в имена Java (SHA-1, SHA-256, ...)
        this.hash = MessageDigest.getInstance(hashAlgorithm.replaceFirst("(?i)^SHA(\\d)", "SHA-$1"));
        this.iterations = iterations;
    }

    public byte[] GetBytes(int cb) {
        int ib = 0;
        byte[] result = new byte[cb];
        // The base is derived on the first call only. Each digest() call resets the MessageDigest
        // so it can be reused.
        if (baseValue == null) {
            hash.update(password);
            if (salt != null) {
                hash.update(salt);
            }
            baseValue = hash.digest();
            for (int i = 1; i < iterations - 1; i++) {
                baseValue = hash.digest(baseValue);
            }
        } else if (extra != null) {
            // Остаток от прошлого вызова, как в .NET (вместе с его смещением ib вместо extraCount)
            ib = extra.length - extraCount;
            if (ib >= cb) {
                System.arraycopy(extra, extraCount, result, 0, cb);
                if (ib > cb) {
                    extraCount += cb;
                } else {
                    extra = null;
                }
                return result;
            }
            System.arraycopy(extra, ib, result, 0, ib);
            extra = null;
        }
        byte[] rgb = computeBytes(cb - ib);
        System.arraycopy(rgb, 0, result, ib, cb - ib);
        // The unused tail of the last block is kept in extra for the next call. With cb = 30 and
        // 40 bytes computed, extraCount becomes 30 and 10 bytes remain.
        if (rgb.length + ib > cb) {
            extra = rgb;
            extraCount = cb - ib;
        }
        return result;
    }

    private byte[] computeBytes(int cb) {
        int size = hash.getDigestLength();
        // Rounded up to whole digests. For SHA-1 (20 bytes) and cb = 30, this gives 40 bytes in
        // two blocks.
        byte[] rgb = new byte[(cb + size - 1) / size * size];
        for (int ib = 0; ib < rgb.length; ib += size) {
            // The counter runs from 0 to 999, so one instance yields at most 1000 blocks.
            if (prefix > 999) {
                throw new IllegalStateException("PasswordDeriveBytes: запрошено слишком много байт");
            }
            if (prefix > 0) {
                hash.update(Integer.toString(prefix).getBytes(StandardCharsets.US_ASCII));
            }
            prefix++;
            System.arraycopy(hash.digest(baseValue), 0, rgb, ib, size);
        }
        return rgb;
    }
}
