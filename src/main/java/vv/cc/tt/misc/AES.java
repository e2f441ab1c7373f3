package vv.cc.tt.misc;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES with the app's fixed key, for the values Config keeps in preferences. Encrypt gives Base64
 * text; Decrypt takes it back. Both throw on null or malformed input.
 */
public class AES {
    private static final byte[] KEY = "jishulink.config".getBytes();

    public static String Encrypt(String src) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"));
        return Base64.encodeToString(cipher.doFinal(src.getBytes("UTF-8")), Base64.NO_WRAP);
    }

    public static String Decrypt(String src) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"));
        return new String(cipher.doFinal(Base64.decode(src, Base64.NO_WRAP)), "UTF-8");
    }
}
