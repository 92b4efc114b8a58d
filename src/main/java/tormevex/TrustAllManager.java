/*
 * Trust manager for CastConnection's TLS context whose checks return without throwing, so any
 * certificate chain the device presents is accepted.
 */
package tormevex;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

// Trusts all certificates
final class TrustAllManager implements X509TrustManager {

    TrustAllManager(CastConnection p) {
    }
     
    @Override
    public final void checkClientTrusted(X509Certificate[] chain, String authType) { 
    }
    
    @Override
    public final void checkServerTrusted(X509Certificate[] chain, String authType) {
    }
    
    @Override
    public final X509Certificate[] getAcceptedIssuers() {
        return null;
    } 
}
