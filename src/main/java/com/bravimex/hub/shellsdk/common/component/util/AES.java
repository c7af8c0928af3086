/*
 * Encrypts and decrypts byte arrays with AES in CBC mode with PKCS5 padding, using a 16-byte key
 * built from a string, and converts strings to and from Base64 text. encrypt and decrypt both pass
 * the key string through convertAESKey and build the IV the same way, so output of encrypt can be
 * given to decrypt with the same key string. Both return null on any failure instead of throwing.
 * The Base64 helpers are static and need no instance.
 */
package com.bravimex.hub.shellsdk.common.component.util;

import android.util.Base64;
import android.util.Log;

import com.bravimex.hub.shellsdk.common.extension.BaseComponent;

import java.io.UnsupportedEncodingException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AES extends BaseComponent {

    public byte[] encrypt(byte[] src, String key) {
        try {
            SecretKeySpec skeySpec = new SecretKeySpec(convertAESKey(key), "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // A new 16-byte array each call; decrypt builds the same one, and the two must stay
            // identical for decrypt to recover what encrypt produced.
            IvParameterSpec iv = new IvParameterSpec(new byte[16]);
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);
            byte[] encryptedBytes = cipher.doFinal(src);
            return encryptedBytes;
        } catch (Exception e) {
            return null;
        }
    }

    public byte[] decrypt(byte[] src, String key) {
        try {
            byte[] aesKeyBytes = convertAESKey(key);
            SecretKeySpec skeySpec = new SecretKeySpec(aesKeyBytes, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            IvParameterSpec iv = new IvParameterSpec(new byte[16]);
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);
            // A wrong key or altered ciphertext usually makes doFinal throw on the padding check,
            // which is caught below so the caller gets null.
            byte[] decryptedBytes = cipher.doFinal(src);
            return decryptedBytes;
        } catch (Exception e) {
            Log.d("wjp", e.getMessage());
            return null;
        }
    }

    // Pads or truncates the UTF-8 key bytes to a 16-byte AES key
    private byte[] convertAESKey(String key) {
        try {
            byte[] keyBytes = key.getBytes("UTF-8");
            byte[] finalKeyBytes = new byte[16];
            // Example: key "abc" gives 3 bytes copied into slots 0 to 2 with the other 13 left at
            // zero; a 20-byte key keeps only its first 16. The cut is by bytes, so a multi-byte
            // character can be split.
            System.arraycopy(keyBytes, 0, finalKeyBytes, 0, Math.min(keyBytes.length, 16));
            return finalKeyBytes;
        } catch (UnsupportedEncodingException e) {
            Log.d("wjp", e.getMessage());
            return null;
        }
    }

    public static String encryptBASE64(String s) {
        if (s == null || s.length() == 0) {
            return null;
        }
        try {
            byte[] byteArray = (s.getBytes("UTF-8"));
            // Flag 0 is Base64.DEFAULT, which wraps long output into lines and ends it with a
            // newline.
            byte[] encodedBytes = Base64.encode(byteArray, 0, byteArray.length, 0);
            String str = new String(encodedBytes, "UTF-8");
            return str;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String decryptBASE64(String s) {
        if (s == null || s.length() == 0) {
            return null;
        }
        try {
            byte[] byteArray = (s.getBytes("UTF-8"));
            // Malformed Base64 makes decode throw IllegalArgumentException, which this catch does
            // not handle, so it reaches the caller.
            byte[] decodedBytes = Base64.decode(byteArray, 0, byteArray.length, 0);
            String str = new String(decodedBytes, "UTF-8");
            return str;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }


}
