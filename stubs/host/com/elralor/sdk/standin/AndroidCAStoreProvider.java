/*
 * Stand-in for the platform's "AndroidCAStore" key store, which Robolectric does not have: a
 * read-only key store of the JDK's trusted CA certificates. The host's part registers it with
 * install().
 */
package com.elralor.sdk.standin;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.KeyStoreSpi;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.util.Date;
import java.util.Enumeration;

public final class AndroidCAStoreProvider extends Provider {
    private static final String NAME = "AndroidCAStoreStandIn";

    private AndroidCAStoreProvider() {
        super(NAME, "1.0", "The JDK's trusted CA certificates as AndroidCAStore");
        putService(new Service(this, "KeyStore", "AndroidCAStore", CaStore.class.getName(), null, null) {
            @Override
            public Object newInstance(Object constructorParameter) {
                return new CaStore();
            }
        });
    }

    public static synchronized void install() {
        if (Security.getProvider(NAME) == null) {
            Security.addProvider(new AndroidCAStoreProvider());
        }
    }

    private static final class CaStore extends KeyStoreSpi {
        private KeyStore certificates;

        @Override
        public void engineLoad(InputStream stream, char[] password) throws IOException, NoSuchAlgorithmException, CertificateException {
            // Reads the running JDK's cacerts file and ignores both the stream and the password,
            // whereas Android's AndroidCAStore lists the device's system CA certificates together
            // with user-added ones.
            try (InputStream in = new FileInputStream(System.getProperty("java.home") + File.separator + "lib" + File.separator + "security" + File.separator + "cacerts")) {
                certificates = KeyStore.getInstance(KeyStore.getDefaultType());
                certificates.load(in, null);
            } catch (KeyStoreException e) {
                throw new IOException(e);
            }
        }

        @Override
        public Enumeration<String> engineAliases() {
            try {
                // Aliases are the JDK keystore's own names, unlike Android, whose aliases begin
                // with "system:" or "user:".
                return certificates.aliases();
            } catch (KeyStoreException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public Certificate engineGetCertificate(String alias) {
            try {
                return certificates.getCertificate(alias);
            } catch (KeyStoreException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public boolean engineContainsAlias(String alias) {
            return engineGetCertificate(alias) != null;
        }

        @Override
        public int engineSize() {
            try {
                return certificates.size();
            } catch (KeyStoreException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public boolean engineIsCertificateEntry(String alias) {
            return engineContainsAlias(alias);
        }

        @Override
        public boolean engineIsKeyEntry(String alias) {
            return false;
        }

        @Override
        public Key engineGetKey(String alias, char[] password) {
            return null;
        }

        @Override
        public Certificate[] engineGetCertificateChain(String alias) {
            return null;
        }

        @Override
        public Date engineGetCreationDate(String alias) {
            // This stub always gives null, while Android gives a date for a stored certificate.
            return null;
        }

        @Override
        public String engineGetCertificateAlias(Certificate cert) {
            try {
                return certificates.getCertificateAlias(cert);
            } catch (KeyStoreException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) throws KeyStoreException {
            throw new KeyStoreException("read-only");
        }

        @Override
        public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) throws KeyStoreException {
            throw new KeyStoreException("read-only");
        }

        @Override
        public void engineSetCertificateEntry(String alias, Certificate cert) throws KeyStoreException {
            throw new KeyStoreException("read-only");
        }

        @Override
        public void engineDeleteEntry(String alias) throws KeyStoreException {
            throw new KeyStoreException("read-only");
        }

        @Override
        public void engineStore(OutputStream stream, char[] password) {
            throw new UnsupportedOperationException("read-only");
        }
    }
}
