package com.weldano.tad.sdk;

import javax.crypto.SecretKey;

/** DES encryption of the phone number (2.31's DesEncryptor, under AdManager). */
class Encryptor extends DesEncryptor {

	Encryptor(AdManager owner, SecretKey key) {
		super(null, key);
	}
}
