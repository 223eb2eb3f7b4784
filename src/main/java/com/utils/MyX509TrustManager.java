/*
 * Provides an X509 trust manager that hands every client and server certificate check, and the
 * accepted-issuer list, to the SunJSSE trust manager. That delegate is built over a JKS key store
 * loaded from the file trustedCerts in the working directory.
 */
package com.utils;

import java.io.FileInputStream;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class MyX509TrustManager implements X509TrustManager {
	X509TrustManager sunJSSEX509TrustManager;

	/**
	 * Loads the key store, lets the factory create trust managers from it, and keeps the first
	 * X509 one. If there is none, construction throws, so a built instance always has a delegate.
	 */
	MyX509TrustManager() throws Exception {

		KeyStore ks = KeyStore.getInstance("JKS");
		try (FileInputStream in = new FileInputStream("trustedCerts")) {
			ks.load(in, "passphrase".toCharArray());
		}

		TrustManagerFactory tmf =
				TrustManagerFactory.getInstance("SunX509", "SunJSSE");
		tmf.init(ks);

		TrustManager tms[] = tmf.getTrustManagers();

		for (int i = 0; i < tms.length; i++) {
			if (tms[i] instanceof X509TrustManager) {
				sunJSSEX509TrustManager = (X509TrustManager) tms[i];
				return;
			}
		}

		throw new Exception("Couldn't initialize");
	}

	public void checkClientTrusted(X509Certificate[] chain, String authType)
			throws CertificateException {
		try {
			sunJSSEX509TrustManager.checkClientTrusted(chain, authType);
		} catch (CertificateException excep) {
			throw excep;
		}
	}

	public void checkServerTrusted(X509Certificate[] chain, String authType)
			throws CertificateException {
		try {
			sunJSSEX509TrustManager.checkServerTrusted(chain, authType);
		} catch (CertificateException excep) {
			throw excep;
		}
	}

	public X509Certificate[] getAcceptedIssuers() {
		return sunJSSEX509TrustManager.getAcceptedIssuers();
	}
}
