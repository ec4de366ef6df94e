package com.weldano.tad.sdk;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;

/**
 * SdkContext가 전화번호를 서버로 보내기 전에 DES(ECB, PKCS5 padding)로 암호화하고 Base64 글자로 만든다.
 */
class DesEncryptor {
	final SdkContext owner;
	private final SecretKey key;

	DesEncryptor(SdkContext owner, SecretKey key) {
		this.owner = owner;
		this.key = key;
	}

	String encrypt(String plain) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, key);
		// UTF-8 is named explicitly so the bytes do not depend on the platform default charset.
		byte[] encrypted = cipher.doFinal(plain.getBytes("UTF-8"));
		// NO_WRAP keeps the Base64 text on one line.
		return Base64.encodeToString(encrypted, Base64.NO_WRAP);
	}
}
