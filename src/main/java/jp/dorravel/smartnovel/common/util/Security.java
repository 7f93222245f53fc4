/*
 * Encrypts and decrypts strings with AES/CBC/PKCS5Padding, using the MD5 digest of the app's first
 * signing certificate as key and a caller-supplied IV string. The ciphertext is encoded as
 * URL-safe Base64 without padding or line breaks. encrypt and decrypt call getSigningKey each
 * time, so the key depends on the certificate the app is signed with. Failures in these three
 * methods surface as IllegalStateException. sha256, digest and toHex hash a string and render the
 * bytes as lowercase hex.
 */
package jp.dorravel.smartnovel.common.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class Security {

    public static String encrypt(Context context, String unificationInitializationVector, String text) {
        try {

            // MD5 yields 16 bytes, so the cipher runs as AES-128.
            byte[] key = getSigningKey(context);
            // The IV string must encode to exactly 16 bytes or cipher.init throws, which surfaces
            // as IllegalStateException.
            byte[] unifiedInitializationVector = unificationInitializationVector.getBytes();

            SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
            IvParameterSpec ivSpec = new IvParameterSpec(unifiedInitializationVector);

            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);

            byte[] encrypted = cipher.doFinal(text.getBytes());
            // decrypt decodes with the same flag set; changing the flags here alone would break
            // reading stored data.
            return Base64.encodeToString(encrypted, Base64.NO_CLOSE | Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String sha256(String text) {
        return digest(text, "SHA-256");
    }

    /**
     * An algorithm name MessageDigest does not know becomes IllegalArgumentException. sha256 gives
     * 64 hex characters from its 32-byte digest.
     */
    public static String digest(String text, String algorithm) {
        try {
            MessageDigest sha = MessageDigest.getInstance(algorithm);
            sha.reset();
            sha.update(text.getBytes());

            return toHex(sha.digest());
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * ダイジェストをHEX文字列に変換
     *
     * @param digest
     *            ダイジェスト
     * @return ダイジェストのHEX文字列
     */
    public static String toHex(byte[] digest) {
        StringBuffer sb = new StringBuffer(digest.length * 2);

        for (int i = 0; i < digest.length; i++) {
            // Masking turns the signed byte into 0 to 255, e.g. byte -1 becomes 255 and prints as
            // ff.
            int prefix = digest[i] & 0xff;
            // Pads single-digit values so every byte takes two characters, e.g. 10 prints as 0a.
            if (prefix < 0x10) {
                sb.append("0");
            }
            sb.append(Integer.toHexString(prefix));
        }

        return sb.toString();
    }

    public static byte[] getSigningKey(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo info = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);

            if (info.signatures.length < 1) {
                throw new IllegalStateException("Package signature length is empty. the application must be signed with any signature");
            }
            Signature signature = info.signatures[0];
            // The key is derived from the certificate's hex text form, not from its raw bytes.
            byte[] cert = signature.toCharsString().getBytes();
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(cert);
            return messageDigest.digest();
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String decrypt(Context context, String unificationInitializationVector, String encryptedText) {
        try {
            byte[] key = getSigningKey(context);
            byte[] unifiedInitializationVector = unificationInitializationVector.getBytes();

            SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
            IvParameterSpec ivSpec = new IvParameterSpec(unifiedInitializationVector);

            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);

            byte[] rawBytes = Base64.decode(encryptedText, Base64.NO_CLOSE | Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
            // A padding or length error from doFinal becomes IllegalStateException, which
            // SecureJsonSerializerBuilder maps to SerializerException.
            byte[] original = cipher.doFinal(rawBytes);

            return new String(original, "UTF-8");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

}
