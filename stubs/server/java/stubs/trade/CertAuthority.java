/*
 * STAND-IN for the broker's certificate authority behind the trade gateway (functions 224 apply,
 * 225 renew, 226 query, 227 revoke, 228 register). It is not the real CA: TradeGatewayStub hands it
 * the certificate requests, and it answers from its own state with a test CA it makes on start
 * (BouncyCastle). Written from what the client sends (UserCertDefault: idno, task, csr = PKCS#10 in
 * base64) and what it parses (CertResponseParser: cd, mg, cn, ca, st, cs, ad, ed).
 *
 * apply/renew: the PKCS#10 must be signed by its key and name CN = the logged-in ID; the certificate
 * (one year) is kept as not yet registered and returned in ca. register: the kept one becomes the
 * account's certificate. query: mg 0000 with the certificate, its status st (0 valid, 30 expired,
 * 31 expires within 30 days, 20 revoked), serial, dates (yyyyMMddHHmmss in GMT+8, as
 * UserCertRes_EvlaNex reads them); mg 1100 when the account has none.
 */
package stubs.trade;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaContentVerifierProviderBuilder;
import org.bouncycastle.pkcs.PKCS10CertificationRequest;
import org.bouncycastle.util.encoders.Base64;

import static stubs.trade.TradeGatewayStub.element;

public class CertAuthority {
    private static final long DAY_MS = 24L * 3600 * 1000;

    private final KeyPair caKey;
    private final X509Certificate caCert;
    /** Issued by apply/renew, waiting for register; by login ID. */
    private final Map<String, X509CertificateHolder> pending = new HashMap<>();
    /** The registered certificate of each login ID. */
    private final Map<String, X509CertificateHolder> registered = new HashMap<>();
    private final Map<String, Boolean> revoked = new HashMap<>();
    private long serial = 1000;
    /** Validity of the certificates issued from now on. */
    private volatile long validityMs = 365 * DAY_MS;

    public CertAuthority() {
        try {
            KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
            gen.initialize(2048);
            caKey = gen.generateKeyPair();
            X500Name name = new X500Name("CN=Stand-in Test CA");
            Date now = new Date();
            X509v3CertificateBuilder b = new JcaX509v3CertificateBuilder(name, BigInteger.ONE,
                    new Date(now.getTime() - DAY_MS), new Date(now.getTime() + 3650 * DAY_MS), name, caKey.getPublic());
            caCert = new JcaX509CertificateConverter().getCertificate(
                    b.build(new JcaContentSignerBuilder("SHA256withRSA").build(caKey.getPrivate())));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static boolean serves(String fcode) {
        return fcode.equals("224") || fcode.equals("225") || fcode.equals("226") || fcode.equals("227") || fcode.equals("228");
    }

    /** The CA's certificate, which verifies what it issued. */
    public X509Certificate getCaCertificate() {
        return caCert;
    }

    /** The registered certificate of a login ID, or null. */
    public synchronized X509CertificateHolder getCertificate(String idno) {
        return registered.get(idno);
    }

    /** Certificates issued from now on are valid for this long (a test sets a short one). */
    public void setValidity(long ms) {
        validityMs = ms;
    }

    /** {code, error, fields} of one certificate function for the logged-in ID idno (null: none). */
    synchronized String[] answer(String fcode, String csr, String idno) {
        StringBuilder f = new StringBuilder();
        if (idno == null)
            return new String[] {"6001", "查無此帳號", element("cd", "6001") + element("mg", "查無此帳號")};
        try {
            if (fcode.equals("224") || fcode.equals("225")) {
                X509CertificateHolder cert = issue(csr, idno);
                if (cert == null)
                    return new String[] {"7001", "憑證請求不符", element("cd", "7001") + element("mg", "憑證請求不符")};
                pending.put(idno, cert);
                f.append(element("cd", "0000")).append(element("mg", "0000"))
                        .append(element("ca", Base64.toBase64String(cert.getEncoded())));
            } else if (fcode.equals("228")) {
                X509CertificateHolder cert = pending.remove(idno);
                if (cert == null)
                    return new String[] {"7002", "無待註冊憑證", element("cd", "7002") + element("mg", "無待註冊憑證")};
                registered.put(idno, cert);
                revoked.remove(idno);
                f.append(element("cd", "0000")).append(element("mg", "0000"));
            } else if (fcode.equals("227")) {
                if (registered.containsKey(idno))
                    revoked.put(idno, true);
                f.append(element("cd", "0000")).append(element("mg", "0000"));
            } else {
                X509CertificateHolder cert = registered.get(idno);
                if (cert == null) {
                    f.append(element("cd", "0000")).append(element("mg", "1100"));
                } else {
                    long left = cert.getNotAfter().getTime() - System.currentTimeMillis();
                    String st = revoked.containsKey(idno) ? "20" : left <= 0 ? "30" : left < 30 * DAY_MS ? "31" : "0";
                    f.append(element("cd", "0000")).append(element("mg", "0000")).append(element("cn", idno))
                            .append(element("ca", Base64.toBase64String(cert.getEncoded())))
                            .append(element("st", st)).append(element("cs", cert.getSerialNumber().toString(16).toUpperCase()))
                            .append(element("ad", gmt8(cert.getNotBefore()))).append(element("ed", gmt8(cert.getNotAfter())));
                }
            }
        } catch (Exception e) {
            return new String[] {"-1", String.valueOf(e), element("cd", "-1") + element("mg", String.valueOf(e))};
        }
        TradeGatewayStub.log("certificate " + fcode + " of " + idno);
        return new String[] {"0000", "", f.toString()};
    }

    /** The certificate for a PKCS#10 that its key signed and that names CN = idno; null otherwise. */
    private X509CertificateHolder issue(String csr, String idno) throws Exception {
        if (csr == null || csr.isEmpty())
            return null;
        PKCS10CertificationRequest req = new PKCS10CertificationRequest(Base64.decode(csr.replaceAll("\\s", "")));
        if (!req.isSignatureValid(new JcaContentVerifierProviderBuilder().build(req.getSubjectPublicKeyInfo())))
            return null;
        if (!req.getSubject().equals(new X500Name("CN=" + idno)))
            return null;
        Date now = new Date();
        X509v3CertificateBuilder b = new X509v3CertificateBuilder(
                X500Name.getInstance(caCert.getSubjectX500Principal().getEncoded()), BigInteger.valueOf(++serial),
                new Date(now.getTime() - 60000), new Date(now.getTime() + validityMs), req.getSubject(), req.getSubjectPublicKeyInfo());
        return b.build(new JcaContentSignerBuilder("SHA256withRSA").build(caKey.getPrivate()));
    }

    private static String gmt8(Date d) {
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmss");
        f.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        return f.format(d);
    }
}
