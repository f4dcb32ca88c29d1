/*
 * Holds process-wide TLS settings and helpers. A singleton that subclasses provide through
 * setInstance supplies the base trust manager. Static methods give the protocol list, a cipher
 * suite list filtered by Java version and key-length policy, and a lazily built table mapping
 * certificate common names to allowed SHA-1 thumbprints. PinningTrustManager reads that table,
 * SecureSocketFactory reads the trust manager and protocols, and the remaining methods build trust
 * managers and a TLSv1.2 socket factory from the Windows root certificate store.
 */
package app.clinical;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Shared TLS settings: protocols, cipher suites, trust managers and pinned certificate thumbprints.
 */
public abstract class TlsSupport {

    public static String JSSE_PROVIDER = "BCJSSE";
    public static String BC_PROVIDER = "BC";

    private static TlsSupport instance = null;

    /**
     * Set once the pin table has been copied into pinnedThumbprints, so later lookups skip
     * building it.
     */
    private static final AtomicBoolean initialized = new AtomicBoolean(false);
    /**
     * Maps a common name to a HashSet of thumbprint strings; filled once by getPinnedThumbprints.
     */
    private static final ConcurrentHashMap pinnedThumbprints = new ConcurrentHashMap();

    /**
     * Returns null until setInstance has been called; callers such as SecureSocketFactory need an
     * instance set first.
     */
    public static TlsSupport getInstance() {
        return instance;
    }

    /**
     * Replaces the shared instance for later getInstance calls; socket factories already built
     * keep the trust manager they captured.
     */
    public static void setInstance(TlsSupport instance) {
        TlsSupport.instance = instance;
    }

    /**
     * Get the X509 trust manager
     */
    public abstract X509TrustManager getTrustManager() throws IOException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, CertificateException;

    /**
     * Guards the one-time key-length probe; unlimitedKeys holds its answer and stays false until
     * the probe succeeds.
     */
    private static final AtomicBoolean keyLengthChecked = new AtomicBoolean(false);
    private static boolean unlimitedKeys = false;

    /**
     * Get the list of protocols to support
     */
    public static final String[] getProtocols(boolean tlsv12Only) {
        // tlsv12Only wins over the Java check. True gives only TLSv1.2; otherwise Java below 7
        // gets only TLSv1, and Java 7 or later gets TLSv1.2, TLSv1.1 and TLSv1 in that order.
        String[] protocols = null;
        if (tlsv12Only) {
            protocols = new String[]{"TLSv1.2"};
        } else if (!SystemInfo.isJavaAtLeast(7)) {
            protocols = new String[]{"TLSv1"};
        } else {
            protocols = new String[]{"TLSv1.2", "TLSv1.1", "TLSv1"};
        }
        return protocols;
    }

    public static final void logCipherSuites(boolean allowSha1CipherSuites,  boolean allowNonPerfectForwardSecrecyCipherSuites, boolean disableEcdhe) {
        // Logs the same list that buildCipherSuites returns for these flags.
        DataList cipherSuitesList = DataList.fromArray(buildCipherSuites(allowSha1CipherSuites, allowNonPerfectForwardSecrecyCipherSuites, disableEcdhe));
        Log.logObjects(new Object[] { cipherSuitesList });
    }

    /**
     * Build an array of the cipher suites to support
     */
    public static final String[] buildCipherSuites(boolean allowSha1CipherSuites,  boolean allowNonPerfectForwardSecrecyCipherSuites, boolean disableEcdhe) {
        // Suites are added in preference order, ECDHE before plain RSA and AES-GCM before CBC. The
        // filters below only remove entries, so that order survives.
        DataList cipherSuites = new DataList();

        // disableEcdhe drops every forward-secret suite, so with it set and
        // allowNonPerfectForwardSecrecyCipherSuites false the result is empty.
        if (!disableEcdhe) {
            cipherSuites.add("TLS_ECDHE_ECDSA_WITH_AES_256_GCM_SHA384");
            cipherSuites.add("TLS_ECDHE_RSA_WITH_AES_256_GCM_SHA384");
            cipherSuites.add("TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256");
            cipherSuites.add("TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256");
            cipherSuites.add("TLS_ECDHE_RSA_WITH_AES_256_CBC_SHA384");
            cipherSuites.add("TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA256");
            // The SHA-1 CBC variants are appended only when allowed, after the SHA-2 ones.
            if (allowSha1CipherSuites) {
                cipherSuites.add("TLS_ECDHE_RSA_WITH_AES_256_CBC_SHA");
                cipherSuites.add("TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA");
            }
        }

        if (allowNonPerfectForwardSecrecyCipherSuites) {
            cipherSuites.add("TLS_RSA_WITH_AES_256_CBC_SHA256");
            cipherSuites.add("TLS_RSA_WITH_AES_128_CBC_SHA256");
            if (allowSha1CipherSuites) {
                cipherSuites.add("TLS_RSA_WITH_AES_256_CBC_SHA");
                cipherSuites.add("TLS_RSA_WITH_AES_128_CBC_SHA");
            }
        }

        // Filters run in a fixed order: AES-256 suites go when the key policy is limited, SHA-2
        // and ECDHE suites go below Java 7, and GCM suites go below Java 8. With ECDHE on, both
        // allow flags false and Java 6, the result is an empty array, because every remaining
        // suite is SHA-2 or ECDHE.
        removeAes256CipherSuites(cipherSuites);
        removeUnsupportedCipherSuites(cipherSuites, allowSha1CipherSuites, allowNonPerfectForwardSecrecyCipherSuites);
        removeGcmCipherSuites(cipherSuites);

        return cipherSuites.toStringArray();
    }

    private static void removeGcmCipherSuites(List cipherSuites) {
        if (!SystemInfo.isJavaAtLeast(8)) {
            // Walking indexes downward keeps removals from shifting entries not yet visited; the
            // other two filters rely on the same pattern.
            for (int i = cipherSuites.size() - 1; i >= 0; i--) {
                String cipherSuite = (String) cipherSuites.get(i);
                if (cipherSuite.contains("GCM")) {
                    cipherSuites.remove(i);
                }
            }
        }
    }

    private static void removeUnsupportedCipherSuites(List cipherSuites, boolean allowSha1CipherSuites, boolean allowNonPerfectForwardSecrecyCipherSuites) {
        if (!SystemInfo.isJavaAtLeast(7)) {
            if (!allowSha1CipherSuites) {
                // These messages only log the expected outcome; the removal below happens whatever
                // the flags are.
                Log.info("Removing SHA2 cipher suites as not supported below java 7, this will break as allowSha1CipherSuites is false.");
            }
            if (!allowNonPerfectForwardSecrecyCipherSuites) {
                Log.info("Removing ECDHE cipher suites as not supported below java 7, this will break as allowNonPerfectForwardSecrecyCipherSuites is false.");
            }
            for (int i = cipherSuites.size() - 1; i >= 0; i--) {
                String cipherSuite = (String) cipherSuites.get(i);
                // SHA-1 suites end in "_SHA", so they survive this test unless they are ECDHE
                // suites.
                if (cipherSuite.endsWith("SHA224") || cipherSuite.endsWith("SHA256") || cipherSuite.endsWith("SHA384") || cipherSuite.endsWith("SHA512") || cipherSuite.contains("ECDHE")) {
                    cipherSuites.remove(i);
                }
            }
        }
    }

    private static void removeAes256CipherSuites(List cipherSuites) {
        if (!isAes256Allowed()) {
            for (int i = cipherSuites.size() - 1; i >= 0; i--) {
                String cipherSuite = (String) cipherSuites.get(i);
                if (cipherSuite.contains("AES_256")) {
                    cipherSuites.remove(i);
                }
            }
        }
    }

    /**
     * Whether the cipher policy allows unlimited AES key lengths; checked once and cached.
     */
    private static boolean isAes256Allowed() {
        if (keyLengthChecked.get()) {
            return unlimitedKeys;
        }

        try {
            // Cipher is reached by reflection, and getMaxAllowedKeyLength("AES") is invoked as a
            // static method, so the first invoke argument is ignored.
            Class cipher = Class.forName("javax.crypto.Cipher");
            Method method = cipher.getMethod("getMaxAllowedKeyLength", String.class);

            Object object = method.invoke(cipher, "AES");
            int maxAllowedKeyLength = (Integer) object;
            // Only an unrestricted policy, reported as Integer.MAX_VALUE, counts; a limited policy
            // returning 128 leaves AES-256 suites disabled.
            unlimitedKeys = (maxAllowedKeyLength == Integer.MAX_VALUE);
        } catch (Throwable ex) {
            if (ex instanceof InvocationTargetException) {
                InvocationTargetException target = (InvocationTargetException) ex;
                Throwable cause = target.getCause();
                if (cause != null && cause instanceof NoSuchAlgorithmException) {
                    // A missing AES algorithm is not logged
                } else {
                    Log.error(ex);
                }
            } else {
                Log.error(ex);
            }
        }

        // Marked as checked even after a failure, so a failed probe is not retried and AES-256
        // stays off for the life of the process.
        keyLengthChecked.set(true);
        return unlimitedKeys;
    }

    public static HashSet getPinnedThumbprints(String server) {
        // The table is built on the first call only; after that each lookup is a plain map read.
        if (!initialized.get()) {

            // Entries are collected in a local map and copied in one putAll before initialized is
            // set, so a lookup that sees initialized as true finds the full table.
            HashMap hashMap = new HashMap();
            addThumbprint(hashMap, "TPP Development Server", "C2E659DFFE3A5A00ED9DEA9B714A28562A9AA9CA");
            addThumbprint(hashMap, "CN TPP Development Server (EAS temp)", "X");

            addThumbprint(hashMap, "systmonlinecaliban.phoenix.local", "D87D7B5FCE0E6D126E7F40131EE87912F2486397");

            // Names may repeat because addThumbprint merges them. A common name accepts any of its
            // listed thumbprints, so several certificates for one server can be valid at the same
            // time.
            addThumbprint(hashMap, "systmonline2.tpp-uk.com", "3F2B8BC804E69336ED91F60CC4785FD16552C5FB");
            addThumbprint(hashMap, "systmonline2.tpp-uk.com", "F1F2AF5022BB1B76CF5B4927885552560F90EF16");
            addThumbprint(hashMap, "systmonline2.tpp-uk.com", "0CE22648F2A0587D4E89CF5BEFE0533E786AD752");

            addThumbprint(hashMap, "systmonline2.tpp-uk.com", "5BE4DA33111DC0599E2E0747CE26D813E258AC83");
            addThumbprint(hashMap, "systmonline2.tpp-uk.com", "BD301CCFFE045DD6C0CC2ECB3025C5B644FFC7E2");
            addThumbprint(hashMap, "systmonline.tpp-uk.com", "FF8046C5147EFE6C396F4E8499830A0AF4C0E294");
            addThumbprint(hashMap, "systmonline.tpp-uk.com", "455262D05B2FE7FAD20BCCDE3CA6C2B15346D638");
            addThumbprint(hashMap, "systmonline.tpp-uk.com", "D2253E3B3DD9297C795B091B361081591992FE68");
            addThumbprint(hashMap, "systmonline.tpp-uk.com", "5B6A79C8200E9011C4A9B228DFDB6E35E22C572B");
            addThumbprint(hashMap, "ve-chn.phoenix.local", "F922103CBAB1FC182B14B564CFF3C7E9C07BE4FF");
            addThumbprint(hashMap, "www.systmoneukdemo2.tpp-uk.com", "674F2DE29BC0613C38979C21BA0FCE22BBA934D2");
            addThumbprint(hashMap, "www.systmonline.cn", "9648C8FF1C3E97393B510DC4D49AF889D7485B8E");
            addThumbprint(hashMap, "www.systmonline.cn", "7D9056EF1F035CE93E8B557F6A9B3C90D851E9E2");
            addThumbprint(hashMap, "www.healthbank.tpp-uk.com", "41E28922AC7C96E35646327E7E2D0E2E445E9FAA");
            addThumbprint(hashMap, "devliv3.phoenix.local", "D3D42F77B780AE9995E6D5CE8948503DE2DDD995");
            addThumbprint(hashMap, "ve-qat.phoenix.local", "ADD9D6DD67FC70F24316F4F84D1E2FFBA5A96141");
            addThumbprint(hashMap, "demo.systmonline.cn", "A5EF8F0C8A5EA7EE16BFBBC3A0D9915291F4C41C");

            addThumbprint(hashMap, "systmonlinedemo.tpp.qa", "C5C3F70B65859FED03D13825F5007AB3D5A0F853");
            addThumbprint(hashMap, "systmonline.tpp.qa", "B87921872B757795BD0BF002BDB2199081F81E49");

            addThumbprint(hashMap, "VE-MYSSYSTMONLINE.phoenix.local", "ACB97CC164ACE7DC4B81D0F783A489E4CC712933");

            addThumbprint(hashMap, "systmonline3.tpp-uk.com", "16E368BA68892C63239510039AD10CF63A62ABA2");
            addThumbprint(hashMap, "systmonline3.tpp-uk.com", "5C01BC61C73CF8962AD20A8EC3ACB4FF4FD31656");

            addThumbprint(hashMap, "systmonebhs1.tpp-uk.com", "2A1390ABF0DAFD14E28D73BA93AF89794E9E8CFA");

            addThumbprint(hashMap, "ksademo.systmonline.com", "E2CC1D24E1816BC1CD60DBFA7453C3A504ADA611");
            addThumbprint(hashMap, "ksa.systmonline.com", "FBE2EEC1267076F657F061A12E352D299125B444");

            addThumbprint(hashMap, "demo.systmonline.cn", "DEC78DF357463A862B03BD994F1FCA63D2BD43DC");
            addThumbprint(hashMap, "demo.tpp-uk.com", "03EA59B3AEE0FC9E9ABBCC0E76C571E1DD6BAB49");
            addThumbprint(hashMap, "uk.tpp-uk.com", "C510B24D67C3330B7B8005F0F55AD0DA97DC9D2E");

            addThumbprint(hashMap, "ksa.systmonline.com", "EADE74A229AA1D81EB4A57A4CE8D1FA5AE405EDA");
            addThumbprint(hashMap, "ksademo.systmonline.com", "853BC522FC37CB78FA63E6334FD47820C3474713");
            addThumbprint(hashMap, "systmonebhs1.tpp-uk.com", "798CA4805BB7B44456D883CEE0576580575ACF87");
            addThumbprint(hashMap, "systmonline.tpp-uk.com", "4D3675BC69A091D953D76602701A1FAD76AFF550");
            addThumbprint(hashMap, "systmonline.tpp.qa", "50BFC74809BE4EB1CDDA06D9A1DADE562086C269");
            addThumbprint(hashMap, "systmonline2.tpp-uk.com", "97E224789F0A86A981DECA32E5BD460D57274463");
            addThumbprint(hashMap, "systmonlinedemo.tpp.qa", "C8E4F69F78CCE612CEBAC04F7D965A60AB0DD87F");
            addThumbprint(hashMap, "www.systmonline.cn", "242179B77E27AB69461FB391AF9676985AA0D8D4");

            addThumbprint(hashMap, "systmonlinedemo.tpp.qa", "1A023B1D150AEB14BC29AEF341D5D3738D3EF57C");
            addThumbprint(hashMap, "systmonline.tpp.qa", "B135A97D5430797F0438F06A09B61C2E44E9E814");

            addThumbprint(hashMap, "systmonline.tpp-uk.com", "B61473CF3AE6CF92896DA28985391F34688E68D0");

            Log.debug("Thought this was unused code. Common name is: " + server + " See CR 1215322.");

            pinnedThumbprints.putAll(hashMap);
            initialized.set(true);
        }
        // Lookups compare exact strings. A common name must match the certificate's text in case
        // and spelling, and a thumbprint must be written in the form StringUtils.toHex produces.
        // Names with no pins return null, which PinningTrustManager treats as no match.
        return (HashSet) pinnedThumbprints.get(server);
    }

    private static void addThumbprint(HashMap hashMap, String commonName, String hex) {

        // Creates the set on the first thumbprint for a name; adding the same thumbprint twice
        // leaves one entry.
        HashSet hashSet = (HashSet) hashMap.get(commonName);
        if (hashSet == null) {
            hashSet = new HashSet();
            hashMap.put(commonName, hashSet);
        }
        hashSet.add(hex);
    }

    /**
     * Verify a signature over the message with the certificate's public key.
     */
    public boolean verifySignature(X509Certificate certificate, String signingAlgorithm, byte[] message, byte[] signature) {
        // Every failure, from an unknown algorithm name to a malformed key or signature, is logged
        // and reported as false, the same answer as a signature that does not match.
        try {
            PublicKey publicKey = certificate.getPublicKey();
            Signature signer = Signature.getInstance(signingAlgorithm);
            signer.initVerify(publicKey);
            signer.update(message);
            return signer.verify(signature);
        } catch (Exception ex) {
            Log.error(ex);
            return false;
        }
    }

    public static TrustManager[] createPinnedTrustManagers(TrustManager[] trustManagers, String algorithm) throws IOException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, CertificateException {
        // The two-argument form keeps failure logging off.
        return createPinnedTrustManagers(trustManagers, algorithm, false);
    }

    public static TrustManager[] createPinnedTrustManagers(TrustManager[] trustManagers, String algorithm, boolean retestFailureCases) throws IOException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, CertificateException {
        // Only the first entry of trustManagers is used, and it must be an X509TrustManager.
        X509TrustManager existingX509TrustManager = (X509TrustManager) trustManagers[0];

        X509TrustManager windowsTrustManager = getWindowsRootTrustManager(TrustManagerFactory.getInstance(algorithm));

        // The Windows root store is tried first, and the passed-in manager only after it rejects
        // the chain; no thumbprint pinning is added here.
        CompositeTrustManager composite = new CompositeTrustManager(windowsTrustManager, existingX509TrustManager);
        composite.setLogFailures(retestFailureCases);

        return new TrustManager[] { composite };
    }

    /**
     * Build a trust manager from the Windows root certificate store; this only works on Windows.
     */
    public static X509TrustManager getWindowsRootTrustManager(TrustManagerFactory trustManagerFactory) throws IOException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, CertificateException {
        // Reads the operating system's root store through the SunMSCAPI provider; where that
        // provider is not installed, this throws NoSuchProviderException. The store needs no
        // stream or password, hence the two nulls.
        KeyStore keyStore = KeyStore.getInstance("Windows-ROOT", "SunMSCAPI");
        keyStore.load(null, null);

        trustManagerFactory.init(keyStore);

        TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
        // The factory's first trust manager is taken as the X509 one.
        return (X509TrustManager) trustManagers[0];
    }

    public static X509TrustManager getSunX509TrustManager() throws IOException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, CertificateException {
        // Uses the SunX509 algorithm but still the Windows root store, by way of
        // getWindowsRootTrustManager.
        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance("SunX509");
        return getWindowsRootTrustManager(trustManagerFactory);
    }

    public static SSLSocketFactory createTls12SocketFactory() throws IOException, KeyManagementException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, CertificateException {
        X509TrustManager x509TrustManager = getSunX509TrustManager();
        TrustManager[] managers = new TrustManager[] { x509TrustManager };

        // Fixes the context to TLSv1.2 with the Windows root trust manager alone. Sockets from
        // this factory are not passed through buildCipherSuites or pinning.
        SSLContext context = SSLContext.getInstance("TLSv1.2");
        context.init(null, managers, new SecureRandom());
        return context.getSocketFactory();
    }

}
