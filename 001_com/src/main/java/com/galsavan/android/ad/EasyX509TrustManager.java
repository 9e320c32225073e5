/*
 * Builds an X509TrustManager that hands every client check, server check and issuer query to the
 * first trust manager that a default-algorithm TrustManagerFactory creates from the given key
 * store. The constructor must finish before any check runs, since all three methods use the
 * delegate it stores.
 */
package com.galsavan.android.ad;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class EasyX509TrustManager implements X509TrustManager {
	private X509TrustManager standardTrustManager = null;

	/**
	 * Constructor for EasyX509TrustManager.
	 */
	public EasyX509TrustManager(KeyStore keystore) throws NoSuchAlgorithmException, KeyStoreException {
		super();
		// The default algorithm name comes from the runtime's security settings, so the delegate's
		// rules follow that configuration.
		TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		factory.init(keystore);
		TrustManager[] trustmanagers = factory.getTrustManagers();
		// An empty result is reported as NoSuchAlgorithmException, so callers handle it like a
		// missing algorithm.
		if (trustmanagers.length == 0) {
			throw new NoSuchAlgorithmException("no trust manager found");
		}
		// Only the first manager is kept and cast; any later entries are ignored.
		this.standardTrustManager = (X509TrustManager) trustmanagers[0];
		return;
	}

	/**
	 * @see javax.net.ssl.X509TrustManager#checkClientTrusted(java.security.cert.X509Certificate[], String authType)
	 */
	public void checkClientTrusted(X509Certificate[] certificates, String authType) throws CertificateException {
		// A CertificateException from the delegate propagates unchanged and signals that the chain
		// is rejected.
		this.standardTrustManager.checkClientTrusted(certificates, authType);
		return;
	}

	/**
	 * @see javax.net.ssl.X509TrustManager#checkServerTrusted(X509Certificate[], String)
	 */
	public void checkServerTrusted(X509Certificate[] certificates, String authType) throws CertificateException {
		// Every chain, including a single self-signed certificate, goes through the platform trust manager
		this.standardTrustManager.checkServerTrusted(certificates, authType);
		return;
	}

	/**
	 * @see javax.net.ssl.X509TrustManager#getAcceptedIssuers()
	 */
	public X509Certificate[] getAcceptedIssuers() {
		return this.standardTrustManager.getAcceptedIssuers();
	}
}
