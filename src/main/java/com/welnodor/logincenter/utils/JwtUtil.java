/*
 * Verifies an RSA-SHA256 signed JWT against a JSON key set. verifyByPublicKey splits the token,
 * reads the header's kid through jwtDecode, finds the key entry with that kid, rebuilds the RSA
 * key from its n and e with getPublicKey, and checks the signature over header.payload; any
 * exception yields false.
 */
package com.welnodor.logincenter.utils;

import android.util.Log;

import org.apache.commons.codec.binary.Base64;
import com.google.gson.Gson;

import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAPublicKeySpec;
import java.util.List;
import java.util.Map;

/**
 * Jwt的公钥解析
 */
public class JwtUtil {

    public static final String SIGNATURE_ALGORITHM = "SHA256withRSA";
    public static final Charset UTF8CHARSET = Charset.forName("utf-8");

    public static boolean verifyByPublicKey(String jwtStr, String pubKeyStr) {
        try {
            // The dot is escaped because split takes a regex; a token with fewer than three parts
            // throws on the index and ends as false.
            String[] clamis = jwtStr.split("\\.");
            Log.w("JWT SIGNATURE:", clamis[2]);
            Map<String, String> header = jwtDecode(clamis[0]);
            String kid = header.get("kid");
            // Gson with Map.class parses the key set into untyped maps; it expects a keys array
            // whose entries carry kid, n and e strings.
            Map<String, List<Map<String, String>>> jsonObject = new Gson().fromJson(pubKeyStr, Map.class);
            List<Map<String, String>> pubKeyJsons = jsonObject.get("keys");
            pubKeyJsons.addAll(jsonObject.get("keys"));

            // The first entry whose kid matches wins; if none matches, pubkeyInfo stays null and
            // the later get throws, which the catch reports as false.
            Map<String, String> pubkeyInfo = null;
            for (Map<String, String> obj : pubKeyJsons) {
                if (kid.equals(obj.get("kid"))) {
                    pubkeyInfo = obj;
                    break;
                }
            }
            if (pubKeyJsons == null || pubKeyJsons.size() == 0) {
                return false;
            }
            Signature sig = Signature.getInstance(SIGNATURE_ALGORITHM);
            PublicKey pubKey = getPublicKey(pubkeyInfo.get("n"), pubkeyInfo.get("e"));
            sig.initVerify(pubKey);
            // Per JWS, the signed bytes are the still-encoded header and payload joined by a dot,
            // not their decoded JSON.
            sig.update((clamis[0] + "." + clamis[1]).getBytes(UTF8CHARSET));
            return sig.verify(Base64.decodeBase64(clamis[2]));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static PublicKey getPublicKey(String n, String e) throws NoSuchAlgorithmException, InvalidKeySpecException {
        // JWK的n和e是无符号大端字节
        BigInteger modulus = new BigInteger(1, Base64.decodeBase64(n));
        // signum 1 keeps a leading byte like 0x80 as 128 rather than -128, so the number never
        // turns negative.
        BigInteger publicExponent = new BigInteger(1, Base64.decodeBase64(e));
        RSAPublicKeySpec rsaPublicKeySpec = new RSAPublicKeySpec(modulus, publicExponent);
        KeyFactory fact = KeyFactory.getInstance("RSA");
        PublicKey pubKey = fact.generatePublic(rsaPublicKeySpec);
        return pubKey;
    }

    public static Map<String, String> jwtDecode(String header) {
        Gson gson = new Gson();
        Map<String, String> jsonObject = gson.fromJson(new String(Base64.decodeBase64(header)), Map.class);

        return jsonObject;
    }
}
