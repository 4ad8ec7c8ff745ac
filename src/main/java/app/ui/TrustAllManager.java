/*
 * X509 trust manager that trustAllHosts installs as the process-wide default for
 * HttpsURLConnection. Server certificate checks are handed to the platform's default trust
 * manager, which is looked up again on every check, and the accepted-issuer list is empty.
 * trustAllHosts creates the shared manager array on first use and builds a new TLS SSLContext on
 * each call.
 */
package app.ui;

import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class TrustAllManager implements X509TrustManager
{
    public static final X509Certificate[] acceptedIssuers;
    public static TrustManager[] trustManagers;
    
    static {
        acceptedIssuers = new X509Certificate[0];
    }
    
    public static void trustAllHosts() {
        if (TrustAllManager.trustManagers == null) {
            TrustAllManager.trustManagers = new TrustManager[] { new TrustAllManager() };
        }
        SSLContext sslContext = null;
        try {
            sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, TrustAllManager.trustManagers, new SecureRandom());
        }
        catch (NoSuchAlgorithmException ex) {
            ex.printStackTrace();
        }
        catch (KeyManagementException ex) {
            ex.printStackTrace();
        }
        // This sets the factory for every HttpsURLConnection opened after this call in the
        // process; connections already open keep the one they had.
        HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
    }
    
    @Override
    public void checkClientTrusted(final X509Certificate[] chain, final String authType) {
    }
    
    @Override
    public void checkServerTrusted(final X509Certificate[] chain, final String authType) throws CertificateException {
        // Server chains are validated by the platform's default trust manager
        defaultTrustManager().checkServerTrusted(chain, authType);
    }
    
    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return TrustAllManager.acceptedIssuers;
    }

    private static X509TrustManager defaultTrustManager() throws CertificateException {
        try {
            final TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory load the platform's default CA store.
            factory.init((KeyStore) null);
            // The first X509TrustManager found is returned; if there is none, the final throw
            // runs.
            for (final TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        }
        catch (GeneralSecurityException ex) {
            // The failure is wrapped so checkServerTrusted can report a lookup failure as the
            // CertificateException it declares, which fails the handshake.
            throw new CertificateException(ex);
        }
        throw new CertificateException("No default X509TrustManager");
    }
}
