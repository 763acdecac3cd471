/*
 * Builds the XML login request for function code 38 and parses its response. buildRequest puts a
 * header (fcode, empty branch and sequence, sip and a new transaction number) and a body (login
 * type, ID number, password, fixed origin, app version, OS version and device model) inside a root
 * tag. parseResponse hands the text to LoginXmlParser.
 */
package telbeVik.format.UserLogin;

import android.os.Build;

import telbeVik.message.MessageBase;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class LoginProtocol extends LoginProtocolBase {

    private String getOsVersion() {
        // Pads the release to three dot-separated parts, so "11" gives "11.0.0" and "8.1" gives
        // "8.1.0". Parts beyond the third are dropped, and a null release yields null.
        String release = Build.VERSION.RELEASE;
        if (null == release) return null;
        ArrayList<String> items = new ArrayList<String>();
        StringTokenizer tokens = new StringTokenizer(release, ".");
        while (tokens.hasMoreTokens()) {
            items.add(tokens.nextToken());
        }
        while (items.size() < 3) {
            items.add("0");
        }
        StringBuilder version = new StringBuilder();
        return version.append(items.get(0)).append(".").append(items.get(1)).append(".").append(items.get(2)).toString();
    }

    @Override
    public String buildRequest(RequestBase req) {
        // The cast requires the caller to pass a LoginRequest.
        LoginRequest request = (LoginRequest) req;

        StringBuilder requestBlock = new StringBuilder();
        // Byte.toString((byte) 38) gives "38", matching getFcode.
        requestBlock.append(wrapXmlTag("fcode", Byte.toString((byte) 38)));
        requestBlock.append(wrapXmlTag("bhno", ""));
        requestBlock.append(wrapXmlTag("cseq", ""));
        requestBlock.append(wrapXmlTag("sip", request.sip));
        requestBlock.append(wrapXmlTag("sno", MessageBase.generateTransactionId()));
        StringBuilder authenticationBlock = new StringBuilder();
        // Only a true loginTypeT sends "T"; otherwise the tag is sent empty.
        if (true == request.loginTypeT) {
            authenticationBlock.append(wrapXmlTag("logintype", "T"));
        } else {
            authenticationBlock.append(wrapXmlTag("logintype", ""));
        }
        authenticationBlock.append(wrapXmlTag("idno", request.idno));
        authenticationBlock.append(wrapXmlTag("password", request.password));  //密碼
        authenticationBlock.append(wrapXmlTag("MOBRecvTime", ""));
        authenticationBlock.append(wrapXmlTag("MOBSVSerial", ""));
        authenticationBlock.append(wrapXmlTag("orign", "8"));
        authenticationBlock.append(wrapXmlTag("app_ver", request.appVersion));
        authenticationBlock.append(wrapXmlTag("os_ver", getOsVersion()));
        authenticationBlock.append(wrapXmlTag("device_type", Build.MODEL));

        // The header block comes before the body block inside root.
        requestBlock = new StringBuilder().append(wrapXmlTag("request_header", requestBlock.toString())).append(wrapXmlTag("request_body", authenticationBlock.toString()));
        return wrapXmlTag("root", requestBlock.toString());
    }

    @Override
    public LoginData parseResponse(String response) {
        return new LoginXmlParser(response).getResult();
    }
}
