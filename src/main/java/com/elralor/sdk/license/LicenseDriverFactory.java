/*
 * Assembles the inputs of the native license driver: createDriver combines the caller's license
 * key, product id and session base path with a hashed per-installation fingerprint, a device model
 * string, fixed user and package strings and the path of an exported CA bundle into a LicenseData,
 * then wraps it in LicenseDriverImpl. Failures while reading the CA store or writing the bundle
 * surface as INITIALIZATION error 30500.
 */
package com.elralor.sdk.license;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Base64;

import com.elralor.sdk.api.HealthMonitorException;
import com.elralor.sdk.api.license.LicenseDetails;
import com.elralor.sdk.LicenseDriver;
import com.elralor.sdk.logging.SessionFolder;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Enumeration;
import java.util.UUID;

public abstract class LicenseDriverFactory {
    public static LicenseDriver createDriver(Context context, LicenseDetails licenseParameters, SessionFolder sessionFolder) {
        LicenseData licenseData = new LicenseData(
                licenseParameters.getLicenseKey(),
                licenseParameters.getProductId(), getFingerprint(context),
                "DefUser", getDeviceModel(),
                "com.elralor.sdk", "5.9.3.dc68ef96",
                exportCertificates(context),
                sessionFolder.getBasePath());
        return new LicenseDriverImpl(context, licenseData);
    }

    private static String getDeviceModel() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // The comparison is case-sensitive: manufacturer "Maker" with model "Maker One" gives
        // "Maker One", while model "One" gives "Maker-One".
        if (model.startsWith(manufacturer)) {
            return model;
        } else {
            return manufacturer + "-" + model;
        }
    }

    /**
     * Writes the system CA certificates as PEM to a file and returns its path.
     */
    private static String exportCertificates(Context context) {
        StringBuilder certAuthorities = new StringBuilder();
        try {
            KeyStore keyStore = KeyStore.getInstance("AndroidCAStore");
            if (keyStore == null) {
                throw new HealthMonitorException("INITIALIZATION", 30500);
            }
            // The CA store must be loaded before its aliases can be listed; it takes no stream or
            // password.
            keyStore.load(null, null);
            Enumeration<String> aliases = keyStore.aliases();
            while (aliases.hasMoreElements()) {
                String ceritficateName = aliases.nextElement();
                X509Certificate certificate = (X509Certificate) keyStore.getCertificate(ceritficateName);
                // Each certificate's DER bytes are Base64-encoded between PEM markers and
                // appended, so the file holds one bundle of every alias in the store.
                byte[] encodedCert = certificate.getEncoded();
                certAuthorities.append("-----BEGIN CERTIFICATE-----\n");
                certAuthorities.append(new String(Base64.encode(encodedCert, 64)));
                certAuthorities.append( "-----END CERTIFICATE-----\n");
            }
        } catch (IOException | KeyStoreException | NoSuchAlgorithmException | CertificateException e) {
            throw new HealthMonitorException("INITIALIZATION", 30500);
        }

        String certificatePath = context.getFilesDir() + File.separator + "android_cert.pem";
        try {
            // Default open options create the file or truncate it, so each call replaces the
            // previous bundle at the same fixed path.
            OutputStream outputStream = Files.newOutputStream(Paths.get(certificatePath));
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(outputStream);
            outputStreamWriter.write(certAuthorities.toString());
            outputStreamWriter.close();
        } catch (IOException ex) {
            throw new HealthMonitorException("INITIALIZATION", 30500);
        }
        return certificatePath;
    }

    /**
     * Returns the SHA-256 digest of the UTF-8 bytes as 64 lowercase hex characters.
     */
    private static String sha256Hex(String input) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] encodedhash = digest.digest(
                    input.getBytes(StandardCharsets.UTF_8));

            StringBuilder hexString = new StringBuilder();
            for (byte b : encodedhash) {
                // Masking with 0xff turns a negative byte such as -1 into 255, printed "ff"
                // instead of a sign-extended "ffffffff"; a byte 0x0a prints "a" and gets the
                // padding zero below.
                String hex = Integer.toHexString(0xff & b);
                if (hex.length() == 1) {
                    hexString.append('0');
                }
                hexString.append(hex);
            }
            return hexString.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The raw random UUID is stored once in private preferences and only its hash is returned, so
     * every later call yields the same value until the app's data is cleared.
     */
    private static String getFingerprint(Context context) {
        final String KEY_FINGERPRINT = "fingerprint";

        SharedPreferences prefs = context.getSharedPreferences("BNHPreferences", Context.MODE_PRIVATE);
        String hash = prefs.getString(KEY_FINGERPRINT, null);
        if (hash != null) {
            return sha256Hex(hash);
        }

        String fingerprint = UUID.randomUUID().toString();
        prefs.edit().putString(KEY_FINGERPRINT, fingerprint).apply();
        return sha256Hex(fingerprint);
    }
}
