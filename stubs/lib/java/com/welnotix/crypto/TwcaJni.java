package com.welnotix.crypto;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1String;
import org.bouncycastle.asn1.DERPrintableString;
import org.bouncycastle.asn1.DERUTF8String;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.asn1.x500.AttributeTypeAndValue;
import org.bouncycastle.asn1.x500.RDN;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x500.style.IETFUtils;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.openssl.PEMParser;
import org.bouncycastle.openssl.jcajce.JcaPEMKeyConverter;
import org.bouncycastle.openssl.jcajce.JcaPEMWriter;
import org.bouncycastle.openssl.jcajce.JcaPKCS8Generator;
import org.bouncycastle.openssl.jcajce.JceOpenSSLPKCS8DecryptorProviderBuilder;
import org.bouncycastle.openssl.jcajce.JceOpenSSLPKCS8EncryptorBuilder;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;
import org.bouncycastle.pkcs.PKCS10CertificationRequest;
import org.bouncycastle.pkcs.PKCS8EncryptedPrivateKeyInfo;
import org.bouncycastle.pkcs.jcajce.JcaPKCS10CertificationRequestBuilder;
import org.bouncycastle.util.CollectionStore;
import org.bouncycastle.util.encoders.Base64;

import java.io.StringReader;
import java.io.StringWriter;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.RSAPrivateCrtKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Stands in for the native TWCA certificate library (libtwcajniV10140U20180601.so, loaded by
 * {@link twcalib#loadLibrary}), which no package registry serves. It does the library's work in
 * Java on BouncyCastle (bcprov/bcpkix): the PKCS#10 request from the RSA key parts, certificate
 * import, PKCS#1 and PKCS#7 signatures and the certificate's fields. Each twcalib holds one of
 * these, so what the get* methods report is the state left by the last call on that instance.
 *
 * The key set is PEM text: the private key as PKCS#8, encrypted (PBES2, AES-256-CBC) with the
 * user PIN, followed once a certificate is imported by that certificate. Requests, certificates
 * and signatures are Base64 DER without PEM armour; certificates are read in either form.
 * Signatures are SHA-256 with RSA. Methods return 0 on success, otherwise one of the ERR_ codes.
 */
class TwcaJni {
    /** The key set or PIN cannot be read (wrong PIN, damaged text). */
    static final int ERR_KEY = 0x00009001;
    /** The certificate cannot be read or does not belong to the key. */
    static final int ERR_CERT = 0x00009002;
    /** Signing failed, or no key (PKCS#7: no certificate) is loaded. */
    static final int ERR_SIGN = 0x00009003;
    /** The request could not be built. */
    static final int ERR_CSR = 0x00009005;

    private static final String SIG_ALG = "SHA256withRSA";
    private static BouncyCastleProvider provider;

    private PrivateKey privateKey;
    private X509CertificateHolder certificate;
    private String keySet = "";
    private String csr = "";
    private String signature = "";
    private String p7Signature = "";

    /**
     * Takes the place of System.loadLibrary(name): makes the BouncyCastle provider ready.
     */
    static synchronized void load(String name) {
        // The name is ignored and nothing native is loaded, so this never fails the way
        // System.loadLibrary does, which throws UnsatisfiedLinkError when the library is absent.
        if (provider == null)
            provider = new BouncyCastleProvider();
    }

    private static BouncyCastleProvider bc() {
        load(null);
        return provider;
    }

    int MakePKCS10(byte[] modulus, byte[] publicExponent, byte[] privateExponent, byte[] primeP,
                   byte[] primeQ, byte[] primeExponentP, byte[] primeExponentQ, byte[] crtCoefficient,
                   int size, String subject, String challengePassword) {
        try {
            BigInteger n = new BigInteger(1, modulus);
            BigInteger e = new BigInteger(1, publicExponent);
            KeyFactory kf = KeyFactory.getInstance("RSA", bc());
            PrivateKey priv = kf.generatePrivate(new RSAPrivateCrtKeySpec(n, e,
                    new BigInteger(1, privateExponent), new BigInteger(1, primeP), new BigInteger(1, primeQ),
                    new BigInteger(1, primeExponentP), new BigInteger(1, primeExponentQ),
                    new BigInteger(1, crtCoefficient)));
            PublicKey pub = kf.generatePublic(new RSAPublicKeySpec(n, e));

            JcaPKCS10CertificationRequestBuilder builder =
                    new JcaPKCS10CertificationRequestBuilder(new X500Name(subject), pub);
            if (challengePassword != null && !challengePassword.isEmpty()) {
                ASN1Encodable pw = DERPrintableString.isPrintableString(challengePassword)
                        ? new DERPrintableString(challengePassword) : new DERUTF8String(challengePassword);
                builder.addAttribute(PKCSObjectIdentifiers.pkcs_9_at_challengePassword, pw);
            }
            PKCS10CertificationRequest req = builder.build(signer(priv));

            String set = writeKeySet(priv, null, challengePassword);
            privateKey = priv;
            certificate = null;
            keySet = set;
            csr = Base64.toBase64String(req.getEncoded());
            return 0;
        } catch (Exception ex) {
            return ERR_CSR;
        }
    }

    /**
     * Reads the key set with the password, reads the certificate (certname holds its text), checks
     * that it carries the key's public half and makes a new key set holding both. certtype is the
     * library's container type and does not change the result.
     */
    int ImportCert(String filename, String password, String certname, int certtype) {
        PrivateKey priv;
        try {
            priv = readKeySet(filename, password, null);
        } catch (Exception ex) {
            return ERR_KEY;
        }
        try {
            X509CertificateHolder cert = readCertificate(certname);
            PublicKey certKey = new JcaX509CertificateConverter().setProvider(bc())
                    .getCertificate(cert).getPublicKey();
            if (!(certKey instanceof RSAPublicKey) || !(priv instanceof RSAPrivateCrtKey)
                    || !((RSAPublicKey) certKey).getModulus().equals(((RSAPrivateCrtKey) priv).getModulus()))
                return ERR_CERT;
            String set = writeKeySet(priv, cert, password);
            privateKey = priv;
            certificate = cert;
            keySet = set;
            return 0;
        } catch (Exception ex) {
            return ERR_CERT;
        }
    }

    /**
     * Loads the key (and the certificate, if the key set has one) for the signing and get* calls.
     */
    int LoadRSAKey(String filename, String password) {
        try {
            X509CertificateHolder[] cert = new X509CertificateHolder[1];
            PrivateKey priv = readKeySet(filename, password, cert);
            privateKey = priv;
            certificate = cert[0];
            keySet = filename;
            return 0;
        } catch (Exception ex) {
            return ERR_KEY;
        }
    }

    int PKCS1Sign(byte[] buf) {
        try {
            if (privateKey == null || buf == null)
                return ERR_SIGN;
            Signature s = Signature.getInstance(SIG_ALG, bc());
            s.initSign(privateKey);
            s.update(buf);
            signature = Base64.toBase64String(s.sign());
            return 0;
        } catch (Exception ex) {
            return ERR_SIGN;
        }
    }

    /**
     * CMS SignedData over buf with the loaded key, carrying the certificate. type 0 puts the data
     * inside the signature (attached); any other type leaves it out (detached).
     */
    int PKCS7Sign(byte[] buf, int type) {
        try {
            if (privateKey == null || certificate == null || buf == null)
                return ERR_SIGN;
            CMSSignedDataGenerator gen = new CMSSignedDataGenerator();
            gen.addSignerInfoGenerator(new JcaSignerInfoGeneratorBuilder(
                    new JcaDigestCalculatorProviderBuilder().setProvider(bc()).build())
                    .build(signer(privateKey), certificate));
            gen.addCertificates(new CollectionStore<>(Collections.singletonList(certificate)));
            CMSSignedData data = gen.generate(new CMSProcessableByteArray(buf), type == 0);
            p7Signature = Base64.toBase64String(data.getEncoded());
            return 0;
        } catch (Exception ex) {
            return ERR_SIGN;
        }
    }

    /** yyyyMMddHHmmss in GMT, as twcalib.formatLocalTime reads it; "" with no certificate. */
    String getNotafter() {
        return certificate == null ? "" : gmt(certificate.getNotAfter());
    }

    String getNotbefore() {
        return certificate == null ? "" : gmt(certificate.getNotBefore());
    }

    String getHexSN() {
        return certificate == null ? "" : certificate.getSerialNumber().toString(16).toUpperCase(Locale.US);
    }

    String getCN() {
        if (certificate == null)
            return "";
        RDN[] cn = certificate.getSubject().getRDNs(BCStyle.CN);
        if (cn.length == 0)
            return "";
        ASN1Encodable v = cn[0].getFirst().getValue();
        return v instanceof ASN1String ? ((ASN1String) v).getString() : IETFUtils.valueToString(v);
    }

    /** One TYPE=value line per name part, in the certificate's order. */
    String getSubject() {
        return certificate == null ? "" : lines(certificate.getSubject());
    }

    String getIssuer() {
        return certificate == null ? "" : lines(certificate.getIssuer());
    }

    String getKeySet() {
        return keySet;
    }

    String getSignature() {
        return signature;
    }

    String getCSR() {
        return csr;
    }

    String getP7Signature() {
        return p7Signature;
    }

    private static ContentSigner signer(PrivateKey key) throws Exception {
        return new JcaContentSignerBuilder(SIG_ALG).setProvider(bc()).build(key);
    }

    private static char[] pin(String password) {
        return password == null ? new char[0] : password.toCharArray();
    }

    private static String writeKeySet(PrivateKey key, X509CertificateHolder cert, String password) throws Exception {
        StringWriter out = new StringWriter();
        JcaPEMWriter pem = new JcaPEMWriter(out);
        pem.writeObject(new JcaPKCS8Generator(key, new JceOpenSSLPKCS8EncryptorBuilder(
                JcaPKCS8Generator.AES_256_CBC).setProvider(bc()).setPassword(pin(password)).build()));
        if (cert != null)
            pem.writeObject(cert);
        pem.close();
        return out.toString();
    }

    /** Returns the key; the certificate, if any, goes into cert[0] when cert is given. */
    private static PrivateKey readKeySet(String keySet, String password, X509CertificateHolder[] cert) throws Exception {
        PEMParser parser = new PEMParser(new StringReader(keySet));
        PrivateKey key = null;
        Object o;
        while ((o = parser.readObject()) != null) {
            if (o instanceof PKCS8EncryptedPrivateKeyInfo) {
                PrivateKeyInfo info = ((PKCS8EncryptedPrivateKeyInfo) o).decryptPrivateKeyInfo(
                        new JceOpenSSLPKCS8DecryptorProviderBuilder().setProvider(bc()).build(pin(password)));
                key = new JcaPEMKeyConverter().setProvider(bc()).getPrivateKey(info);
            } else if (o instanceof X509CertificateHolder && cert != null) {
                cert[0] = (X509CertificateHolder) o;
            }
        }
        if (key == null)
            throw new IllegalArgumentException("no key in key set");
        return key;
    }

    private static X509CertificateHolder readCertificate(String text) throws Exception {
        if (text.contains("-----BEGIN")) {
            Object o = new PEMParser(new StringReader(text)).readObject();
            if (o instanceof X509CertificateHolder)
                return (X509CertificateHolder) o;
            throw new IllegalArgumentException("not a certificate");
        }
        return new X509CertificateHolder(Base64.decode(text.replaceAll("\\s", "")));
    }

    private static String gmt(Date date) {
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        return f.format(date);
    }

    private static String lines(X500Name name) {
        StringBuilder sb = new StringBuilder();
        for (RDN rdn : name.getRDNs()) {
            for (AttributeTypeAndValue atv : rdn.getTypesAndValues()) {
                if (sb.length() > 0)
                    sb.append('\n');
                String type = BCStyle.INSTANCE.oidToDisplayName(atv.getType());
                sb.append(type != null ? type : atv.getType().getId()).append('=')
                        .append(IETFUtils.valueToString(atv.getValue()));
            }
        }
        return sb.toString();
    }
}
