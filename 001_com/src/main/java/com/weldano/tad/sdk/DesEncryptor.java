package com.weldano.tad.sdk;

import java.lang.reflect.Method;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;

class DesEncryptor {
	final SdkContext owner;
	final String transformation = "DES/ECB/PKCS5Padding";
	
	Cipher cipher;
	
	DesEncryptor(SdkContext sdkContext, SecretKey key) {
		this.owner = sdkContext;
		try {
			cipher = Cipher.getInstance(transformation);
			cipher.init(Cipher.ENCRYPT_MODE, key);
		} catch (Exception e) {
			Logger.logError("!E0067: de", e);
		} 
	}
	
	public String encrypt(String plainText) {
		String str = null;
		try {	
			byte[] p = plainText.getBytes();
			byte[] enc = cipher.doFinal(p);
			enc = base64Encode(enc);
			str = new String(enc);
		} catch (Exception e) {
			Logger.logError("!E0068: enc:" + e.getLocalizedMessage(),
					e);
		}
		return str;
	}
	
	public byte[] base64Encode(byte[] b) {
		byte[] data = null;

		try {
			final String cn = "org.apache.commons.codec.binary.Base64";
			Class enc = Class.forName(cn);
			Method getResponseCodeMethod = enc.getMethod("encodeBase64",
					new Class[] { byte[].class });
			data = (byte[]) getResponseCodeMethod
					.invoke(enc, new Object[] { b });
		} catch (Exception e) {
			Logger.logError("!E0069: en64:" + e.getLocalizedMessage(), e);
		}

		return data;
	}
}
