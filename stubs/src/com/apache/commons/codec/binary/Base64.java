// Stand-in for a repackaged commons-codec Base64 (this package is served by no registry): decodes
// like commons-codec does -- standard and URL-safe alphabets, padding optional, other characters
// (whitespace, '=') skipped -- using java.util.Base64.
package com.apache.commons.codec.binary;

public class Base64 {

    public static byte[] decodeBase64(String base64) {
        if (base64 == null) {
            return null;
        }
        StringBuilder clean = new StringBuilder(base64.length());
        for (int i = 0; i < base64.length(); i++) {
            char c = base64.charAt(i);
            if (c == '-') {
                clean.append('+');
            } else if (c == '_') {
                clean.append('/');
            } else if ((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9')
                    || c == '+' || c == '/') {
                clean.append(c);
            }
        }
        if (clean.length() % 4 == 1) {
            // a lone trailing character carries no whole byte
            clean.setLength(clean.length() - 1);
        }
        return java.util.Base64.getDecoder().decode(clean.toString());
    }
}
