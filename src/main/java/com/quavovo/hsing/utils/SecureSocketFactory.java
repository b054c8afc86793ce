/*
 * Provides a TLS socket factory for the HttpClient library that checks servers against the
 * certificate packed in the app's assets. createFromAssets loads cers/server.crt as an X.509
 * certificate into an empty key store and builds the factory from it; the constructor turns that
 * store into trust managers for its own TLS SSLContext, and both createSocket overrides hand out
 * sockets from that context. Before TLS is layered on an existing socket, the host name is written
 * into the socket's InetAddress by reflection.
 */
package com.quavovo.hsing.utils;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import cz.msebera.android.httpclient.conn.ssl.SSLSocketFactory;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class SecureSocketFactory extends SSLSocketFactory {

	private static final String fileSeparator = System.getProperty("file.separator"); 
	private SSLContext sslContext;

	public SecureSocketFactory(KeyStore truststore, String cerName)
			throws NoSuchAlgorithmException, KeyManagementException,
			KeyStoreException, java.security.UnrecoverableKeyException {
		super(truststore);

		// Trust only the certificates held in the given key store
		TrustManagerFactory trustManagerFactory = TrustManagerFactory
				.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		trustManagerFactory.init(truststore);

		sslContext = SSLContext.getInstance("TLS");

		// No key managers are given, so no client certificate is presented; a null random source
		// lets the platform choose one.
		sslContext.init(null, trustManagerFactory.getTrustManagers(), null);
	}

	@Override
	public Socket createSocket(Socket socket, String host, int port,
			boolean autoClose) throws IOException {
		// Any failure of the reflective write is swallowed, and the socket is still created.
		overrideHostName(socket, host);
		return sslContext.getSocketFactory().createSocket(socket, host, port,
				autoClose);
	}

	@Override
	public Socket createSocket() throws IOException {
		return sslContext.getSocketFactory().createSocket();
	}

	private void overrideHostName(Socket socket, String host) {
		try {
			// Build.VERSION.SDK is a string, so it is parsed before the level comparison.
			if (Integer.valueOf(Build.VERSION.SDK) >= 4) {
				Field declaredField = InetAddress.class
						.getDeclaredField("hostName");
				declaredField.setAccessible(true);
				declaredField.set(socket.getInetAddress(), host);
			}
		} catch (Exception ignored) {
		}
	}
	
	public static SSLSocketFactory createFromAssets(Context context){
  		InputStream instream = null;
  		try {
  			// Path is cers/server.crt inside the assets, joined with the platform file separator.
  			instream = context.getAssets().open("cers" + fileSeparator + "server.crt");
  			CertificateFactory cf = CertificateFactory.getInstance("X.509");
  			Certificate ca = cf.generateCertificate(instream);
  			
  			KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
  			keyStore.load(null, null);
  			keyStore.setCertificateEntry("cer", ca);
  			// Returns null on any failure, so callers must be ready for a null factory.
  			return new SecureSocketFactory(keyStore, "cer");
  		} catch (Exception e) {
  			Log.e("SecureSocketFactory", "Unable to initialize key store", e);
  			return null;
  		} finally {
  			try {
  				// If opening the asset failed, instream is still null; the resulting exception is
  				// caught and printed.
  				instream.close();
  			} catch (Exception e) {
  				e.printStackTrace();
  			}
  		}
	}
}
