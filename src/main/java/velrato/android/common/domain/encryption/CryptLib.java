/*
 * Encrypts a string with AES/CBC/PKCS5Padding and returns the ciphertext as one-line Base64. Each
 * call puts 16 random hex characters in front of the plaintext. It takes the key from the first 32
 * hex characters of the password's SHA-256 and uses a fresh 16-character random hex string as the
 * IV. The key and IV are written into the key and iv fields and the shared cipher is reinitialised
 * before use. Checked exceptions escape unchecked through sneakyThrow. computeToken derives a
 * numeric string from an id by fixed arithmetic.
 */
package velrato.android.common.domain.encryption;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptLib {
    /**
     * Created once per instance and reinitialised by every encrypt call.
     */
    public Cipher cipher;
    /**
     * 32 bytes is the AES-256 key size, and 16 is the AES block and IV size; each encrypt call
     * overwrites both.
     */
    public byte[] key = new byte[32];
    public byte[] iv = new byte[16];

    /**
     * getInstance throws these checked exceptions if no provider offers the transformation.
     */
    public CryptLib() throws NoSuchAlgorithmException, NoSuchPaddingException {
        cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
    }

    public String encrypt(String cleartweet, String password) {
        try {
            //add a random 16 character hex string to the front of the cleartweet string
            cleartweet = randomHexString() + cleartweet;
            //creating SHA-256 of the password
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(password.getBytes(StandardCharsets.UTF_8));
            byte[] messageDigest = digest.digest();

            StringBuilder encryptionkey = new StringBuilder();
            for (byte messageDigest1 : messageDigest) {
                // Each of the 32 digest bytes becomes two lowercase hex characters, 64 in all.
                encryptionkey.append(String.format("%02x", messageDigest1));
            }

            // Keeps the first 32 hex characters, the first 16 digest bytes in text form; the
            // length guard never shortens a 64-character string.
            encryptionkey = new StringBuilder(encryptionkey.substring(0,
                    32 > encryptionkey.toString().length() ? encryptionkey.toString()
                            .length() : 32));
            EncryptMode mode = EncryptMode.ENCRYPT;
            // a random 16 character hex string is used as the IV
            String encriptionPassword = randomHexString();

            // copy at most as many bytes as the key and IV buffers hold
            String keyString = encryptionkey.toString();
            // 32 ASCII hex characters are 32 UTF-8 bytes, equal to key.length, so the else branch
            // copies all 32.
            if (keyString.getBytes(StandardCharsets.UTF_8).length > this.key.length) {
                System.arraycopy(keyString.getBytes(StandardCharsets.UTF_8), 0, this.key, 0, this.key.length);
            } else {
                System.arraycopy(keyString.getBytes(StandardCharsets.UTF_8), 0, this.key, 0,
                        keyString.getBytes(StandardCharsets.UTF_8).length);
            }

            // The 16-character hex string is 16 bytes and fills iv exactly.
            if (encriptionPassword.getBytes(StandardCharsets.UTF_8).length > this.iv.length) {
                System.arraycopy(encriptionPassword.getBytes(StandardCharsets.UTF_8), 0, this.iv, 0, this.iv.length);
            } else {
                System.arraycopy(encriptionPassword.getBytes(StandardCharsets.UTF_8), 0, this.iv, 0,
                        encriptionPassword.getBytes(StandardCharsets.UTF_8).length);
            }

            SecretKeySpec skeyspec = new SecretKeySpec(this.key, "AES");
            IvParameterSpec ivparameterspec = new IvParameterSpec(this.iv);
            byte[] result;
            if (mode.equals(EncryptMode.ENCRYPT)) {
                cipher.init(Cipher.ENCRYPT_MODE, skeyspec, ivparameterspec);
                // A 10-byte input plus the 16-character prefix is 26 bytes, which PKCS5 padding
                // brings to 32 bytes of ciphertext.
                result = cipher.doFinal(cleartweet.getBytes(StandardCharsets.UTF_8));
            } else {
                cipher.init(Cipher.DECRYPT_MODE, skeyspec, ivparameterspec);
                byte[] decrypted = Base64.decode(cleartweet.getBytes(), Base64.DEFAULT);
                result = cipher.doFinal(decrypted);
            }
            // NO_WRAP keeps the output on one line; 32 ciphertext bytes give 44 Base64 characters.
            return Base64.encodeToString(result, Base64.NO_WRAP);
        } catch (Throwable throwable) {
            // Any Throwable, including checked security exceptions, reaches the caller unchanged.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * 16 random bytes give 32 lowercase hex characters, cut to 16, so the result carries 8 random
     * bytes; a new SecureRandom is made per call.
     */
    public String randomHexString() {
        SecureRandom rng = new SecureRandom();
        byte[] key1 = new byte[16];
        rng.nextBytes(key1);
        StringBuilder queryParamsBlock = new StringBuilder();
        for (byte aKey1 : key1) {
            queryParamsBlock.append(String.format("%02x", aKey1));
        }
        queryParamsBlock = new StringBuilder(queryParamsBlock.substring(0,
                16 > queryParamsBlock.toString().length() ? queryParamsBlock.toString()
                        .length() : 16));
        return queryParamsBlock.toString();
    }

    public String computeToken(Long id) {
        // For id 1: x = 66 * 754 = 49764, result = 49764 + 9476221 = 9525985. A null id throws
        // NullPointerException when unboxed.
        long x = (id + 65L) * 754L;
        final long result = (id * x) + 9476221L;
        return String.valueOf(result);
    }

    // rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public enum EncryptMode {
        ENCRYPT, DECRYPT
    }
}
