/*
 * Encrypts a string with DES in ECB mode with PKCS5 padding and returns it as Base64 text. The
 * cipher is set up once in the constructor and reused by encrypt. Base64 is looked up at run time
 * in Apache Commons Codec by reflection, so that library is needed only when encrypt runs.
 */
package com.weldano.tad.sdk.protocol;

import com.weldano.tad.sdk.AdLog;

import java.lang.reflect.Method;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;

class DesEncrypter {
    final String ENCRPYTION = "DES/ECB/PKCS5Padding"; // DES, ECB팩딩모드, PKCS5Padding
    Cipher ecipher;
    /**
     * If getInstance or init fails, the error is logged and ecipher stays null; encrypt then
     * throws inside its try and returns null.
     */
    DesEncrypter(SecretKey key) {
        try {
            ecipher = Cipher.getInstance(ENCRPYTION);
            ecipher.init(Cipher.ENCRYPT_MODE, key);
        } catch (Exception e) {
            AdLog.println("!E0067: de" , e);
        }
    }

    /**
     * Returns null on any failure, including when encodeBase64 returns null, since new
     * String(null) throws and is caught here.
     */
    public String encrypt(String str) {
        try {
            // Encode the string into bytes using the default charset
            byte[] utf8 = str.getBytes();
            // Encrypt
            byte[] enc = ecipher.doFinal(utf8);
            // Encode bytes to base64 to get a string
            return new String(encodeBase64(enc));
        } catch (Exception e) {
            AdLog.println("!E0068: enc:" + e.getLocalizedMessage() , e);
        }
        return null;
    }
    
    
    /**
     * org.apache.commons Base64 객체를 Reflection으로 찾아 base 64로 encoding 한다.
     */
    public byte[] encodeBase64(byte[] aValue) {
        // The Class object is passed as the receiver, which Method.invoke ignores for a static
        // method. Returns null when the class or method cannot be found or the call fails.
        byte[] rValue = null;
          final String base64coderclass = "org.apache.commons.codec.binary.Base64";
          final String base64method = "encodeBase64";
          try {
              Class<?> base64Coder = Class.forName(base64coderclass);
              Class<?>[] arg = new Class[] { byte[].class };
            Method m = base64Coder.getMethod(base64method, arg);            
            rValue = (byte[]) m.invoke(base64Coder, new Object[] { aValue });
        } catch (Exception ex) {
            AdLog.println("!E0069: en64:" + ex.getLocalizedMessage() , ex);
        }
        return rValue;
      }
}
