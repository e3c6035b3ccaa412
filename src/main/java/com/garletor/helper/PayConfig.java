/*
 * Static fields that the pay screens read; only the upload key is fixed in code, and nothing here
 * checks or clears the values.
 */
package com.garletor.helper;

/**
 * The parameters of the payment services, as the server hands them to the pay screens, and the key
 * of the payloads the listing uploads carry (CryptoUtil).
 */
public class PayConfig {
	/** Alipay merchant id, seller account and the merchant's RSA private key (PKCS#8, Base64). */
	public static String partner;
	public static String seller;
	public static String rsaPrivate;
	/** Ipaynow application id. */
	public static String appId;
	/** AES key of the upload payloads: 16 characters. */
	public static final String encryptKey = "trade-data-key16";
}
