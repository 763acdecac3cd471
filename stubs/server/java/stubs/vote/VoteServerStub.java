/*
 * STAND-IN for the TDCC shareholder e-vote site (www.stockvote.com.tw/evote/) that the app's
 * ShareHolderVoteActivity logs in to (app.ixrerio.vote.TdccRequests, VoteLoginClient) and then
 * shows in a WebView. It is not the real service: it runs on loopback (com.sun.net.httpserver) for
 * tests and was written from what the client sends and parses, never from a product. Point the app
 * at it with the system property
 *   shareholder.vote.baseUrl = getBaseUrl()   (http://127.0.0.1:<port>/evote/)
 *
 *   POST <base>tdcc001   body {"requestHeader":{..., "txId":"TDC001"},
 *                              "requestBody":{"data":"{\"CA_TYPE\":\"N\",\"ID_NO\":id,
 *                                                      \"SIGNATURE\":p7,\"TEMPLATE\":\"2\"}"}}
 *        The signature must be a PKCS#7 (CMS) SignedData carrying "<idNo>" + id + "</idNo>", signed
 *        with the key of the certificate it carries, and that certificate must be one the trusted
 *        CA issued (the trade gateway stand-in's CA), valid now, with CN = id. Then
 *        {"responseHeader":{"returnCode":"0000","sessionId":s}} and Set-Cookie JSESSIONID=s;
 *        otherwise returnCode 1001 (no or unreadable signature), 1002 (signature does not verify
 *        or is not of the ID), 1003 (certificate not issued by the CA), 1004 (certificate not
 *        valid now), 1005 (no ID), with no session.
 *   GET  <base>shareholder/index.html    the meeting list; needs the session cookie (else 401)
 *   GET  <base>shareholder/meeting.pdf   a two-page meeting notice (application/pdf); needs the
 *                                        session cookie (else 401)
 * Other paths get 404. Every request is recorded (getEvents).
 */
package stubs.vote;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateHolder;
import org.bouncycastle.cms.CMSProcessable;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x500.style.IETFUtils;
import org.bouncycastle.operator.jcajce.JcaContentVerifierProviderBuilder;
import org.bouncycastle.util.encoders.Base64;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class VoteServerStub {
    private static final String BASE_PATH = "/evote/";

    private final X509CertificateHolder trustedCa;
    private HttpServer server;
    private final Set<String> sessions = ConcurrentHashMap.newKeySet();
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    /** A stand-in that accepts the certificates caCertificate issued. */
    public VoteServerStub(X509Certificate caCertificate) {
        try {
            trustedCa = new JcaX509CertificateHolder(caCertificate);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    public synchronized void start() throws IOException {
        if (server != null)
            return;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext(BASE_PATH, this::handle);
        server.start();
        log("listening on " + getBaseUrl());
    }

    public synchronized void stop() {
        if (server == null)
            return;
        server.stop(0);
        server = null;
        log("stopped");
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + BASE_PATH;
    }

    /** What the stand-in did, one line a request: "login A123456789 0000", "get index.html 200" ... */
    public List<String> getEvents() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring(BASE_PATH.length());
            if (path.equals("tdcc001") && ex.getRequestMethod().equals("POST")) {
                login(ex);
            } else if (path.equals("shareholder/index.html")) {
                if (!hasSession(ex)) {
                    answer(ex, 401, "text/plain", "login first", "get index.html 401");
                    return;
                }
                String pdf = getBaseUrl() + "shareholder/meeting.pdf";
                answer(ex, 200, "text/html; charset=utf-8", "<html><body><h1>股東會電子投票</h1>"
                        + "<a href=\"javascript:mobile.OpenPdf('" + pdf + "')\">開會通知</a></body></html>", "get index.html 200");
            } else if (path.equals("shareholder/meeting.pdf")) {
                if (!hasSession(ex)) {
                    answer(ex, 401, "text/plain", "login first", "get meeting.pdf 401");
                    return;
                }
                byte[] body = meetingPdf();
                ex.getResponseHeaders().set("Content-Type", "application/pdf");
                ex.sendResponseHeaders(200, body.length);
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(body);
                }
                events.add("get meeting.pdf 200");
            } else {
                answer(ex, 404, "text/plain", "not found", "unknown " + path);
            }
        } catch (Exception e) {
            log("failed: " + e);
            answer(ex, 500, "text/plain", String.valueOf(e), "error " + e);
        } finally {
            ex.close();
        }
    }

    private boolean hasSession(HttpExchange ex) {
        for (String header : ex.getRequestHeaders().getOrDefault("Cookie", Collections.emptyList()))
            for (String part : header.split(";")) {
                String c = part.trim();
                if (c.startsWith("JSESSIONID=") && sessions.contains(c.substring("JSESSIONID=".length())))
                    return true;
            }
        return false;
    }

    private void login(HttpExchange ex) throws Exception {
        JSONObject request = new JSONObject(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8));
        JSONObject data = new JSONObject(request.getJSONObject("requestBody").getString("data"));
        String id = data.optString("ID_NO", "");
        String code = check(id, data.optString("SIGNATURE", ""));
        JSONObject header = new JSONObject().put("returnCode", code);
        if (code.equals("0000")) {
            String session = UUID.randomUUID().toString().replace("-", "").toUpperCase();
            sessions.add(session);
            header.put("sessionId", session);
            ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + session + "; Path=" + BASE_PATH + "; HttpOnly");
        }
        answer(ex, 200, "application/json; charset=utf-8",
                new JSONObject().put("responseHeader", header).toString(), "login " + id + " " + code);
    }

    /** "0000" when signature is a PKCS#7 of "<idNo>id</idNo>" by a valid certificate of the CA with CN = id. */
    private String check(String id, String signature) {
        if (id.isEmpty())
            return "1005";
        CMSSignedData signed;
        try {
            signed = new CMSSignedData(Base64.decode(signature));
        } catch (Exception e) {
            return "1001";
        }
        try {
            Collection<SignerInformation> signers = signed.getSignerInfos().getSigners();
            if (signers.size() != 1)
                return "1002";
            SignerInformation signer = signers.iterator().next();
            @SuppressWarnings("unchecked")
            Collection<X509CertificateHolder> certs = signed.getCertificates().getMatches(signer.getSID());
            if (certs.isEmpty())
                return "1002";
            X509CertificateHolder cert = certs.iterator().next();
            if (!cert.getIssuer().equals(trustedCa.getSubject())
                    || !cert.isSignatureValid(new JcaContentVerifierProviderBuilder().build(trustedCa)))
                return "1003";
            if (!cert.isValidOn(new Date()))
                return "1004";
            CMSProcessable content = signed.getSignedContent();
            if (content == null || !("<idNo>" + id + "</idNo>").equals(new String((byte[]) content.getContent(), StandardCharsets.UTF_8)))
                return "1002";
            if (!signer.verify(new JcaSimpleSignerInfoVerifierBuilder().build(cert)) || !id.equals(cn(cert.getSubject())))
                return "1002";
            return "0000";
        } catch (Exception e) {
            return "1002";
        }
    }

    private static String cn(X500Name name) {
        return name.getRDNs(BCStyle.CN).length == 0 ? "" : IETFUtils.valueToString(name.getRDNs(BCStyle.CN)[0].getFirst().getValue());
    }

    /** A two-page A4 PDF (meeting notice), its cross-reference table at the byte offsets it has. */
    static byte[] meetingPdf() {
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R 4 0 R] /Count 2 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 5 0 R /Resources << >> >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 5 0 R /Resources << >> >>",
                "<< /Length 0 >>\nstream\n\nendstream",
        };
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objects.length];
        for (int i = 0; i < objects.length; i++) {
            offsets[i] = pdf.length();
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets)
            pdf.append(String.format("%010d 00000 n \n", offset));
        pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.US_ASCII);
    }

    private void answer(HttpExchange ex, int status, String type, String body, String event) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
        events.add(event);
        log(event);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; )
            out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static void log(String message) {
        System.out.println("[vote-stub] " + message);
    }
}
