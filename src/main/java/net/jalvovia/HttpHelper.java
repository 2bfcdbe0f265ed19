/*
 * Performs blocking HTTP and HTTPS requests through HttpURLConnection and returns the response
 * either as a Bitmap or as a String, absorbing I/O failures so callers get null or an empty
 * string. Each request method installs a process-wide default HostnameVerifier before opening its
 * connection. That verifier requires the platform check captured in PLATFORM_HOSTNAME_VERIFIER
 * and, outside debug mode, a host from a fixed list. The three methods that send an Authorization
 * header build it from two PreferenceStore values, IMEI passed through PayOptionList.GetBytes and
 * Token, and add a MW-DateTime header from getTimestamp. Response bodies are read line by line
 * only for status 200, with the line breaks dropped.
 */
package net.jalvovia;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import app.config.ServerUrls2;
import app.util.PreferenceStore;

import com.bridelio.picaplay.PICAPlayApplication;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * Holds only static members and no mutable fields of its own. Its one shared state is the JVM-wide
 * default HostnameVerifier, which every request method replaces on each call, so the most recent
 * call's verifier applies to all HttpsURLConnection objects created afterwards, in this class or
 * elsewhere.
 */
public class HttpHelper {

    /**
     * Captured once, when the class is initialized and before any method here replaces the
     * default. Each installed verifier therefore delegates to whatever default existed then, not
     * to a verifier installed by an earlier call. Reading the default inside verify would instead
     * find the wrapper itself and recurse.
     */
    private static final HostnameVerifier PLATFORM_HOSTNAME_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();

    /**
     * URL을 통해 들어온 이미지를 비트맵으로 리턴한다.
     */

    @SuppressWarnings("unused")
    public static Bitmap DownLoadImage(String urlString) {
        // Stays null unless the status is 200 and the body decodes, so null is the only failure
        // signal this method gives its callers.
        Bitmap bm = null;
        InputStream is = null;
        HttpURLConnection urlConnection = null;

        try {
            // Installed before openConnection because an HttpsURLConnection takes the default
            // verifier when it is created. For plain http URLs no verifier is consulted at all.
            HttpsURLConnection.setDefaultHostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    // A host that fails the platform check, such as one whose certificate names
                    // another host, is rejected before the list is consulted. The list can
                    // therefore only narrow what the platform accepts, never widen it.
                    if (!PLATFORM_HOSTNAME_VERIFIER.verify(hostname, session)) {
                        return false;
                    }
                    // In debug mode, as reported by ServerUrls2.IsDebug(), every host that passed
                    // the platform check is accepted. The flag is read on each verification, not
                    // when the verifier is installed.
                    if (ServerUrls2.IsDebug()) {

                        return true;
                    } else {
                        if (hostname.equalsIgnoreCase("www.launcher.example")) {

                            return true;
                        } else if (hostname.equalsIgnoreCase("m.pcroom-hub.example")) {

                            return true;
                        } else if (hostname.equalsIgnoreCase("steam.launcher.example")) {

                            return true;
                        } else if (hostname.equalsIgnoreCase("files.pcroom-hub.example")) {

                            return true;
                        } else if (hostname.equalsIgnoreCase("webcash.launcher.example")) {

                            return true;
                        } else if (hostname.equalsIgnoreCase("pay.smilepay.co.kr")) {

                            return true;
                        } else if (hostname.equalsIgnoreCase("smpay.smilepay.co.kr")) {

                            return true;
                        } else if (hostname.equalsIgnoreCase("play.google.com")) {

                            return true;
                        } else if (hostname.equalsIgnoreCase("fcm.googleapis.com")) {

                            return true;
                        } else if (hostname.equalsIgnoreCase("xpayclient.lgdacom.net")) {

                            return true;
                        } else if (hostname.equalsIgnoreCase("pay.toss.im")) {

                            return true;
                        } else if (hostname.equalsIgnoreCase("spi.maps.daum.net")) {

                            return true;
                        } else if (hostname.equalsIgnoreCase("dapi.kakao.com")) {

                            return true;
                        } else if (hostname.equalsIgnoreCase("kapi.kakao.com")) {

                            return true;
                        } else if (hostname.equalsIgnoreCase("kauth.kakao.com")) {

                            return true;
                        } else if (hostname.equalsIgnoreCase("accounts.kakao.com")) {

                            return true;
                        } else if (hostname.equalsIgnoreCase("www.op.gg")) {

                            return true;
                        } else if (hostname.equalsIgnoreCase("pubg.op.gg")) {

                            return true;
                        } else if (hostname.equalsIgnoreCase("overlog.gg")) {

                            return true;
                        } else if (hostname.equalsIgnoreCase("ics.vendor.example")) {

                            return true;
                        } else if (hostname.equalsIgnoreCase("cash.netmarble.net")) {

                            return true;
                        } else if (hostname.equalsIgnoreCase("nbill.netmarble.net")) {

                            return true;
                        } else if (hostname.equalsIgnoreCase("ads.vendor.example")) {

                            return true;
                        } else if (hostname.equalsIgnoreCase("nice.checkplus.co.kr")) {

                            return true;
                        } else if (hostname.equalsIgnoreCase("www.craftbox.co.kr")) {

                            return true;
                        } else if (hostname.equalsIgnoreCase("www.vendor.example")) {

                            return true;
                        } else if (hostname.equalsIgnoreCase("www.dravitor.com")) {

                            return true;
                        } else if (hostname.equalsIgnoreCase("www.gametrics.com")) {

                            return true;
                        } else if (hostname.equalsIgnoreCase("m.cultureland.co.kr")) {

                            return true;
                        } else if (hostname.equalsIgnoreCase("api.steam.co.kr")) {

                            return true;
                        } else if (hostname.equalsIgnoreCase("www.steam.co.kr")) {

                            return true;
                        } else if (hostname.equalsIgnoreCase("www.ftc.go.kr")) {

                            return true;
                        } else {

                            // Rejecting the host makes the HTTPS connection fail with an
                            // IOException from connect, which the catch below turns into a null
                            // bitmap.
                            return false;
                        }
                    }
                }

            });
            // A malformed string throws MalformedURLException, which is an IOException, so it
            // reaches the catch below and the method returns null.
            URL url = new URL(urlString);
            // The cast assumes an http or https URL. Another scheme gives a ClassCastException,
            // which is not an IOException and so reaches the caller.
            urlConnection = (HttpURLConnection) url.openConnection();

            urlConnection.setAllowUserInteraction(false);
            // Redirects are followed here, so the status checked below belongs to the response the
            // redirect leads to.
            urlConnection.setInstanceFollowRedirects(true);
            urlConnection.setRequestMethod("GET");
            // Establishing the connection and each read are limited, to 10000 ms = 10 s.
            urlConnection.setConnectTimeout(10000);
            urlConnection.setReadTimeout(10000);

            // The status is read before getInputStream because, for 4xx and 5xx replies,
            // getInputStream throws instead of returning the error body.
            urlConnection.connect();
            // Any status other than exactly 200, including 204 or 206, skips decoding and leaves
            // bm null.
            if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                is = urlConnection.getInputStream();

                // decodeStream returns null rather than throwing when the bytes are not an image
                // format the platform can decode.
                bm = BitmapFactory.decodeStream(is);
            }
            // The finally block repeats this so that the connection is also released when an
            // exception skips this line.
            urlConnection.disconnect();
        } catch (IOException e) {
        } finally {
            // Close failures are ignored so that cleanup never replaces the method's result with
            // an exception.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
            // This catch takes any Exception, wider than the IOException above, so nothing raised
            // while disconnecting escapes.
            if (urlConnection != null) {
                try {
                    urlConnection.disconnect();
                } catch (Exception e) {
                }
            }
        }
        // Returns null on each caught failure path: bad URL, connect or read error, rejected host,
        // non-200 status or undecodable data.
        return bm;
    }

    /**
     * Get 통신으로 서버에 해당 URL에 접근하여 결과를 리턴해준다.
     */
    @SuppressWarnings("unused")
    public static String GetDataResult(String urlString) {
        // Stays empty unless a 200 reply is read. Callers get an empty string, never null, for
        // both errors and a genuinely empty body, and cannot tell the two apart from the return
        // value.
        StringBuilder result = new StringBuilder();

        InputStream is = null;
        BufferedReader br = null;
        HttpURLConnection urlConnection = null;

        try {
            // Applies the same host rule as DownLoadImage: platform check first, then debug mode
            // or the fixed list. It is reinstalled on every call, replacing any default set in
            // between.
            HttpsURLConnection.setDefaultHostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    if (!PLATFORM_HOSTNAME_VERIFIER.verify(hostname, session)) {
                        return false;
                    }
                    if (ServerUrls2.IsDebug()) {

                        return true;
                    } else {
                        if (hostname.equalsIgnoreCase("www.launcher.example")) {

                            return true;
                        } else if (hostname.equalsIgnoreCase("m.pcroom-hub.example")) {

                            return true;
                        } else if (hostname.equalsIgnoreCase("steam.launcher.example")) {

                            return true;
                        } else if (hostname.equalsIgnoreCase("files.pcroom-hub.example")) {

                            return true;
                        } else if (hostname.equalsIgnoreCase("webcash.launcher.example")) {

                            return true;
                        } else if (hostname.equalsIgnoreCase("pay.smilepay.co.kr")) {

                            return true;
                        } else if (hostname.equalsIgnoreCase("smpay.smilepay.co.kr")) {

                            return true;
                        } else if (hostname.equalsIgnoreCase("play.google.com")) {

                            return true;
                        } else if (hostname.equalsIgnoreCase("fcm.googleapis.com")) {

                            return true;
                        } else if (hostname.equalsIgnoreCase("xpayclient.lgdacom.net")) {

                            return true;
                        } else if (hostname.equalsIgnoreCase("pay.toss.im")) {

                            return true;
                        } else if (hostname.equalsIgnoreCase("spi.maps.daum.net")) {

                            return true;
                        } else if (hostname.equalsIgnoreCase("dapi.kakao.com")) {

                            return true;
                        } else if (hostname.equalsIgnoreCase("kapi.kakao.com")) {

                            return true;
                        } else if (hostname.equalsIgnoreCase("kauth.kakao.com")) {

                            return true;
                        } else if (hostname.equalsIgnoreCase("accounts.kakao.com")) {

                            return true;
                        } else if (hostname.equalsIgnoreCase("www.op.gg")) {

                            return true;
                        } else if (hostname.equalsIgnoreCase("pubg.op.gg")) {

                            return true;
                        } else if (hostname.equalsIgnoreCase("overlog.gg")) {

                            return true;
                        } else if (hostname.equalsIgnoreCase("ics.vendor.example")) {

                            return true;
                        } else if (hostname.equalsIgnoreCase("cash.netmarble.net")) {

                            return true;
                        } else if (hostname.equalsIgnoreCase("nbill.netmarble.net")) {

                            return true;
                        } else if (hostname.equalsIgnoreCase("ads.vendor.example")) {

                            return true;
                        } else if (hostname.equalsIgnoreCase("nice.checkplus.co.kr")) {

                            return true;
                        } else if (hostname.equalsIgnoreCase("www.craftbox.co.kr")) {

                            return true;
                        } else if (hostname.equalsIgnoreCase("www.vendor.example")) {

                            return true;
                        } else if (hostname.equalsIgnoreCase("www.dravitor.com")) {

                            return true;
                        } else if (hostname.equalsIgnoreCase("www.gametrics.com")) {

                            return true;
                        } else if (hostname.equalsIgnoreCase("m.cultureland.co.kr")) {

                            return true;
                        } else if (hostname.equalsIgnoreCase("api.steam.co.kr")) {

                            return true;
                        } else if (hostname.equalsIgnoreCase("www.steam.co.kr")) {

                            return true;
                        } else if (hostname.equalsIgnoreCase("www.ftc.go.kr")) {

                            return true;
                        } else {

                            // A rejected host fails the connection with an IOException, and the
                            // catch below leaves the result empty.
                            return false;
                        }
                    }
                }

            });
            URL url = new URL(urlString);
            // Only IOException is caught in this method. A ClassCastException from a non-HTTP
            // scheme therefore reaches the caller, while a malformed URL yields an empty string.
            urlConnection = (HttpURLConnection) url.openConnection();

            urlConnection.setAllowUserInteraction(false);
            urlConnection.setInstanceFollowRedirects(true);
            urlConnection.setRequestMethod("GET");
            urlConnection.setConnectTimeout(10000);
            urlConnection.setReadTimeout(10000);

            urlConnection.connect();
            // The status is checked first because getInputStream throws for error statuses, so
            // error bodies are never read.
            if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                is = urlConnection.getInputStream();

                // No charset is named, so bytes are decoded with the platform default charset,
                // which is UTF-8 on Android. The POST methods name UTF-8 explicitly.
                br = new BufferedReader(new InputStreamReader(is));
                String data = null;

                // readLine strips line terminators, so a body of a\nb comes back as ab. A read
                // timeout partway through leaves the lines already appended in result, and the
                // method returns that partial text.
                while ((data = br.readLine()) != null) {
                    result.append(data);
                }
            }
            urlConnection.disconnect();
        } catch (IOException e) {
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
            // Each resource is closed in its own try, so a failure closing one does not leave the
            // next one open.
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                }
            }
            if (urlConnection != null) {
                try {
                    urlConnection.disconnect();
                } catch (Exception e) {
                }
            }
        }
        return result.toString();
    }

    /**
     * POST 통신 으로 서버에 해당 URL 파지미터값과 함께 접근 하여 결과를 리턴한다.
     */

    @SuppressWarnings("unused")
    public static String SendDataResult(String urlString, String parameterString) {
        // As in GetDataResult, this stays empty unless a 200 body is read. Because every Exception
        // is caught below, a null parameterString also ends as an empty string.
        StringBuilder result = new StringBuilder();

        HttpURLConnection con = null;
        BufferedReader bufferedReader = null;
        DataOutputStream outputStream = null;

        try {
            // Same host rule as the other methods, installed before the connection below is
            // created so that connection uses it.
            HttpsURLConnection.setDefaultHostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    if (!PLATFORM_HOSTNAME_VERIFIER.verify(hostname, session)) {
                        return false;
                    }
                    if (ServerUrls2.IsDebug()) {

                        return true;
                    } else {
                        if (hostname.equalsIgnoreCase("www.launcher.example")) {

                            return true;
                        } else if (hostname.equalsIgnoreCase("m.pcroom-hub.example")) {

                            return true;
                        } else if (hostname.equalsIgnoreCase("steam.launcher.example")) {

                            return true;
                        } else if (hostname.equalsIgnoreCase("files.pcroom-hub.example")) {

                            return true;
                        } else if (hostname.equalsIgnoreCase("webcash.launcher.example")) {

                            return true;
                        } else if (hostname.equalsIgnoreCase("pay.smilepay.co.kr")) {

                            return true;
                        } else if (hostname.equalsIgnoreCase("smpay.smilepay.co.kr")) {

                            return true;
                        } else if (hostname.equalsIgnoreCase("play.google.com")) {

                            return true;
                        } else if (hostname.equalsIgnoreCase("fcm.googleapis.com")) {

                            return true;
                        } else if (hostname.equalsIgnoreCase("xpayclient.lgdacom.net")) {

                            return true;
                        } else if (hostname.equalsIgnoreCase("pay.toss.im")) {

                            return true;
                        } else if (hostname.equalsIgnoreCase("spi.maps.daum.net")) {

                            return true;
                        } else if (hostname.equalsIgnoreCase("dapi.kakao.com")) {

                            return true;
                        } else if (hostname.equalsIgnoreCase("kapi.kakao.com")) {

                            return true;
                        } else if (hostname.equalsIgnoreCase("kauth.kakao.com")) {

                            return true;
                        } else if (hostname.equalsIgnoreCase("accounts.kakao.com")) {

                            return true;
                        } else if (hostname.equalsIgnoreCase("www.op.gg")) {

                            return true;
                        } else if (hostname.equalsIgnoreCase("pubg.op.gg")) {

                            return true;
                        } else if (hostname.equalsIgnoreCase("overlog.gg")) {

                            return true;
                        } else if (hostname.equalsIgnoreCase("ics.vendor.example")) {

                            return true;
                        } else if (hostname.equalsIgnoreCase("cash.netmarble.net")) {

                            return true;
                        } else if (hostname.equalsIgnoreCase("nbill.netmarble.net")) {

                            return true;
                        } else if (hostname.equalsIgnoreCase("ads.vendor.example")) {

                            return true;
                        } else if (hostname.equalsIgnoreCase("nice.checkplus.co.kr")) {

                            return true;
                        } else if (hostname.equalsIgnoreCase("www.craftbox.co.kr")) {

                            return true;
                        } else if (hostname.equalsIgnoreCase("www.vendor.example")) {

                            return true;
                        } else if (hostname.equalsIgnoreCase("www.dravitor.com")) {

                            return true;
                        } else if (hostname.equalsIgnoreCase("www.gametrics.com")) {

                            return true;
                        } else if (hostname.equalsIgnoreCase("m.cultureland.co.kr")) {

                            return true;
                        } else if (hostname.equalsIgnoreCase("api.steam.co.kr")) {

                            return true;
                        } else if (hostname.equalsIgnoreCase("www.steam.co.kr")) {

                            return true;
                        } else if (hostname.equalsIgnoreCase("www.ftc.go.kr")) {

                            return true;
                        } else {

                            // Reached only outside debug mode, by hosts that passed the platform
                            // check but are not in the list.
                            return false;
                        }
                    }
                }

            });
            // Content-Length must count encoded bytes, not characters. The body 가 is one char but
            // three UTF-8 bytes, so the header below says 3.
            byte[] sendByte = parameterString.getBytes("UTF-8");
            int sendByteLength = sendByte.length;

            URL url = new URL(urlString);
            con = (HttpURLConnection) url.openConnection();

            con.setRequestMethod("POST");
            con.setDoInput(true);
            // doOutput must be true before getOutputStream is called, or that call throws. doInput
            // is already true by default.
            con.setDoOutput(true);
            con.setConnectTimeout(10000);
            con.setReadTimeout(10000);
            // Redirects are not followed here, so a 301 or 302 reply is not 200 and the method
            // returns an empty string.
            con.setInstanceFollowRedirects(false);
            // The charset travels as a separate request header here, not as a Content-Type
            // parameter as in SendDataResult_encode.
            con.setRequestProperty("Content-Type", "application/json");
            con.setRequestProperty("charset", "utf-8");
            // The value must equal the number of bytes written below, sendByte.length, so the
            // server reads exactly the body sent.
            con.setRequestProperty("Content-Length", Integer.toString(sendByteLength));
            con.setUseCaches(false);
            // All headers must be set before this point, because request properties cannot be
            // changed once the connection is made.
            con.connect();
            outputStream = new DataOutputStream(con.getOutputStream());
            outputStream.write(sendByte);
            outputStream.flush();
            // The body is closed before the status is read, which marks the request body as
            // complete.
            outputStream.close();

            if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
                // The reply is decoded as UTF-8 whatever charset the server declares, and lines
                // are joined without separators.
                bufferedReader = new BufferedReader(new InputStreamReader(con.getInputStream(), "UTF-8"));
                String data = null;

                while ((data = bufferedReader.readLine()) != null) {
                    result.append(data);
                }
            }
            // Any runtime error in this method is caught, because the handler below takes
            // Exception and not only IOException. That includes a ClassCastException from a
            // non-HTTP URL, which also ends as an empty string.
            con.disconnect();
        } catch (Exception e) {
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                }
            }
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                }
            }
            if (con != null) {
                try {
                    con.disconnect();
                } catch (Exception e) {
                }
            }
        }
        return result.toString();
    }

    /**
     * Sends parameterString as a JSON POST with Authorization and MW-DateTime headers built from
     * stored values. The /mwsvc check runs before any try block, so its exception reaches the
     * caller instead of becoming an empty string.
     */
    public static String SendDataResult_encode(String urlString, String parameterString) {

        HttpURLConnection con = null;
        DataOutputStream outputStream = null;

        BufferedReader bufferedReader = null;
        StringBuilder result = new StringBuilder();

        // Both values below are read from the shared PreferenceStore at call time, so a Token
        // saved after this point is not used for this request.
        PreferenceStore _store = PreferenceStore.getInstance();
        String IMEI = "";
        // result unused; throws if the URL has no "/mwsvc" part
        urlString.substring(urlString.lastIndexOf("/mwsvc"), urlString.length());
        // A missing key yields the default empty string. With no Token stored, the header ends
        // with a bare colon.
        String Token = (String) _store.getValue("@string/Token_Value", "");
        IMEI = (String) _store.getValue("IMEI", "");
        // The same instant goes into MW-DateTime. It is taken before any connection work, so
        // connection delays do not change it.
        String timestamp = getTimestamp();
        String AuthorizationPublicKey = "";
        String mw_datetime = timestamp;
        try {
            // If GetBytes throws, the method returns an empty string before any verifier is
            // installed or any connection is opened.
            byte[] IMEI_byte = new PayOptionList().GetBytes(IMEI);
            // trim removes the trailing newline that Base64.DEFAULT appends. For the three bytes
            // 1, 2, 3 the encoding is AQID, so the header becomes AQID: followed by the token.
            AuthorizationPublicKey = Base64.encodeToString(IMEI_byte, Base64.DEFAULT).trim() + ":" + Token;
        } catch (Exception e) {

            return "";
        }

        try {

            // Same verifier as the other methods, installed here on every call and left in place
            // as the process default afterwards.
            HttpsURLConnection.setDefaultHostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    if (!PLATFORM_HOSTNAME_VERIFIER.verify(hostname, session)) {
                        return false;
                    }
                    if (ServerUrls2.IsDebug()) {

                        return true;
                    } else {
                        if (hostname.equalsIgnoreCase("www.launcher.example")) {

                            return true;
                        } else if (hostname.equalsIgnoreCase("m.pcroom-hub.example")) {

                            return true;
                        } else if (hostname.equalsIgnoreCase("steam.launcher.example")) {

                            return true;
                        } else if (hostname.equalsIgnoreCase("files.pcroom-hub.example")) {

                            return true;
                        } else if (hostname.equalsIgnoreCase("webcash.launcher.example")) {

                            return true;
                        } else if (hostname.equalsIgnoreCase("pay.smilepay.co.kr")) {

                            return true;
                        } else if (hostname.equalsIgnoreCase("smpay.smilepay.co.kr")) {

                            return true;
                        } else if (hostname.equalsIgnoreCase("play.google.com")) {

                            return true;
                        } else if (hostname.equalsIgnoreCase("fcm.googleapis.com")) {

                            return true;
                        } else if (hostname.equalsIgnoreCase("xpayclient.lgdacom.net")) {

                            return true;
                        } else if (hostname.equalsIgnoreCase("pay.toss.im")) {

                            return true;
                        } else if (hostname.equalsIgnoreCase("spi.maps.daum.net")) {

                            return true;
                        } else if (hostname.equalsIgnoreCase("dapi.kakao.com")) {

                            return true;
                        } else if (hostname.equalsIgnoreCase("kapi.kakao.com")) {

                            return true;
                        } else if (hostname.equalsIgnoreCase("kauth.kakao.com")) {

                            return true;
                        } else if (hostname.equalsIgnoreCase("accounts.kakao.com")) {

                            return true;
                        } else if (hostname.equalsIgnoreCase("www.op.gg")) {

                            return true;
                        } else if (hostname.equalsIgnoreCase("pubg.op.gg")) {

                            return true;
                        } else if (hostname.equalsIgnoreCase("overlog.gg")) {

                            return true;
                        } else if (hostname.equalsIgnoreCase("ics.vendor.example")) {

                            return true;
                        } else if (hostname.equalsIgnoreCase("cash.netmarble.net")) {

                            return true;
                        } else if (hostname.equalsIgnoreCase("nbill.netmarble.net")) {

                            return true;
                        } else if (hostname.equalsIgnoreCase("ads.vendor.example")) {

                            return true;
                        } else if (hostname.equalsIgnoreCase("nice.checkplus.co.kr")) {

                            return true;
                        } else if (hostname.equalsIgnoreCase("www.craftbox.co.kr")) {

                            return true;
                        } else if (hostname.equalsIgnoreCase("www.vendor.example")) {

                            return true;
                        } else if (hostname.equalsIgnoreCase("www.dravitor.com")) {

                            return true;
                        } else if (hostname.equalsIgnoreCase("www.gametrics.com")) {

                            return true;
                        } else if (hostname.equalsIgnoreCase("m.cultureland.co.kr")) {

                            return true;
                        } else if (hostname.equalsIgnoreCase("api.steam.co.kr")) {

                            return true;
                        } else if (hostname.equalsIgnoreCase("www.steam.co.kr")) {

                            return true;
                        } else if (hostname.equalsIgnoreCase("www.ftc.go.kr")) {

                            return true;
                        } else {

                            return false;
                        }
                    }
                }

            });

            URL url = new URL(urlString);
            con = (HttpURLConnection) url.openConnection();

            // Both custom headers are set after openConnection but before connect, while request
            // properties can still be changed.
            con.setRequestProperty("Authorization", AuthorizationPublicKey);
            con.setRequestProperty("MW-DateTime", mw_datetime);

            // The charset is a parameter of Content-Type here, and Accept asks for JSON. Unlike
            // SendDataResult, no Content-Length header is set.
            con.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            con.setRequestProperty("Accept", "application/json");

            con.setConnectTimeout(10000);
            con.setReadTimeout(10000);
            // Redirect following is left at the HttpURLConnection default, unlike SendDataResult,
            // which turns it off.
            con.setRequestMethod("POST");
            con.setUseCaches(false);

            con.setDoOutput(true);

            con.connect();

            outputStream = new DataOutputStream(con.getOutputStream());
            // The body is written as UTF-8 bytes, matching the declared charset.
            outputStream.write(parameterString.getBytes("UTF-8"));
            outputStream.flush();
            outputStream.close();

            // Only a 200 reply is read. Any other status returns an empty string, just like a
            // failed request.
            if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
                bufferedReader = new BufferedReader(new InputStreamReader(con.getInputStream(), "UTF-8"));
                String data = null;

                while ((data = bufferedReader.readLine()) != null) {
                    result.append(data);
                }
            }

            // Any exception after the header values were built, such as a rejected host or a
            // timeout, ends here, and the method returns whatever result holds.
            con.disconnect();
        } catch (Exception e) {
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                }
            }
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                }
            }
            if (con != null) {
                try {
                    con.disconnect();
                } catch (Exception e) {
                }
            }
        }
        return result.toString();
    }

    /**
     * Sends the same request as SendDataResult_encode, with the same /mwsvc requirement and
     * headers. It adds one step: the reply's declared content length is passed to
     * PICAPlayApplication.setSendsize.
     */
    public static String SendDataResult_encode_n_live(String urlString, String parameterString) {

        HttpURLConnection con = null;
        DataOutputStream outputStream = null;

        BufferedReader bufferedReader = null;
        StringBuilder result = new StringBuilder();

        PreferenceStore _store = PreferenceStore.getInstance();
        String IMEI = "";
        // result unused; throws if the URL has no "/mwsvc" part
        urlString.substring(urlString.lastIndexOf("/mwsvc"), urlString.length());
        // Reads the same two PreferenceStore keys as SendDataResult_encode, so both methods send
        // the same Authorization value for the same stored data.
        String Token = (String) _store.getValue("@string/Token_Value", "");
        IMEI = (String) _store.getValue("IMEI", "");
        String timestamp = getTimestamp();
        String AuthorizationPublicKey = "";
        String mw_datetime = timestamp;
        try {
            // A GetBytes failure returns an empty string here, so setSendsize is not called for
            // this request.
            byte[] IMEI_byte = new PayOptionList().GetBytes(IMEI);
            AuthorizationPublicKey = Base64.encodeToString(IMEI_byte, Base64.DEFAULT).trim() + ":" + Token;
        } catch (Exception e) {

            return "";
        }

        try {
            // Installed before the connection below is created, so that connection uses this
            // verifier.
            HttpsURLConnection.setDefaultHostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    if (!PLATFORM_HOSTNAME_VERIFIER.verify(hostname, session)) {
                        return false;
                    }
                    if (ServerUrls2.IsDebug()) {

                        return true;
                    } else {
                        if (hostname.equalsIgnoreCase("www.launcher.example")) {

                            return true;
                        } else if (hostname.equalsIgnoreCase("m.pcroom-hub.example")) {

                            return true;
                        } else if (hostname.equalsIgnoreCase("steam.launcher.example")) {

                            return true;
                        } else if (hostname.equalsIgnoreCase("files.pcroom-hub.example")) {

                            return true;
                        } else if (hostname.equalsIgnoreCase("webcash.launcher.example")) {

                            return true;
                        } else if (hostname.equalsIgnoreCase("pay.smilepay.co.kr")) {

                            return true;
                        } else if (hostname.equalsIgnoreCase("smpay.smilepay.co.kr")) {

                            return true;
                        } else if (hostname.equalsIgnoreCase("play.google.com")) {

                            return true;
                        } else if (hostname.equalsIgnoreCase("fcm.googleapis.com")) {

                            return true;
                        } else if (hostname.equalsIgnoreCase("xpayclient.lgdacom.net")) {

                            return true;
                        } else if (hostname.equalsIgnoreCase("pay.toss.im")) {

                            return true;
                        } else if (hostname.equalsIgnoreCase("spi.maps.daum.net")) {

                            return true;
                        } else if (hostname.equalsIgnoreCase("dapi.kakao.com")) {

                            return true;
                        } else if (hostname.equalsIgnoreCase("kapi.kakao.com")) {

                            return true;
                        } else if (hostname.equalsIgnoreCase("kauth.kakao.com")) {

                            return true;
                        } else if (hostname.equalsIgnoreCase("accounts.kakao.com")) {

                            return true;
                        } else if (hostname.equalsIgnoreCase("www.op.gg")) {

                            return true;
                        } else if (hostname.equalsIgnoreCase("pubg.op.gg")) {

                            return true;
                        } else if (hostname.equalsIgnoreCase("overlog.gg")) {

                            return true;
                        } else if (hostname.equalsIgnoreCase("ics.vendor.example")) {

                            return true;
                        } else if (hostname.equalsIgnoreCase("cash.netmarble.net")) {

                            return true;
                        } else if (hostname.equalsIgnoreCase("nbill.netmarble.net")) {

                            return true;
                        } else if (hostname.equalsIgnoreCase("ads.vendor.example")) {

                            return true;
                        } else if (hostname.equalsIgnoreCase("nice.checkplus.co.kr")) {

                            return true;
                        } else if (hostname.equalsIgnoreCase("www.craftbox.co.kr")) {

                            return true;
                        } else if (hostname.equalsIgnoreCase("www.vendor.example")) {

                            return true;
                        } else if (hostname.equalsIgnoreCase("www.dravitor.com")) {

                            return true;
                        } else if (hostname.equalsIgnoreCase("www.gametrics.com")) {

                            return true;
                        } else if (hostname.equalsIgnoreCase("m.cultureland.co.kr")) {

                            return true;
                        } else if (hostname.equalsIgnoreCase("api.steam.co.kr")) {

                            return true;
                        } else if (hostname.equalsIgnoreCase("www.steam.co.kr")) {

                            return true;
                        } else if (hostname.equalsIgnoreCase("www.ftc.go.kr")) {

                            return true;
                        } else {

                            // A host rejected here ends the request with an exception, which also
                            // skips setSendsize.
                            return false;
                        }
                    }
                }

            });

            URL url = new URL(urlString);
            con = (HttpURLConnection) url.openConnection();

            con.setRequestProperty("Authorization", AuthorizationPublicKey);
            con.setRequestProperty("MW-DateTime", mw_datetime);

            con.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            con.setRequestProperty("Accept", "application/json");

            con.setConnectTimeout(10000);
            con.setReadTimeout(10000);
            con.setRequestMethod("POST");
            con.setUseCaches(false);
            con.setDoOutput(true);
            // The headers above must already be set at this point, since request properties are
            // fixed once connected.
            con.connect();

            outputStream = new DataOutputStream(con.getOutputStream());
            // As in SendDataResult_encode, the body is written as UTF-8 bytes.
            outputStream.write(parameterString.getBytes("UTF-8"));
            outputStream.flush();
            outputStream.close();

            // As in SendDataResult_encode, only a 200 reply is read, and its lines are joined
            // without separators.
            if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
                bufferedReader = new BufferedReader(new InputStreamReader(con.getInputStream(), "UTF-8"));
                String data = null;

                while ((data = bufferedReader.readLine()) != null) {
                    result.append(data);
                }
            }

            // getContentLength returns the reply's Content-Length header, or -1 when the server
            // sends none, for example with chunked encoding, so setSendsize can receive -1. This
            // line runs for non-200 replies too, but not when an exception occurred earlier.
            int len = con.getContentLength();
            PICAPlayApplication.getInstance().setSendsize(len);

            con.disconnect();

        } catch (Exception e) {
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                }
            }
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                }
            }
            if (con != null) {
                try {
                    con.disconnect();
                } catch (Exception e) {
                }
            }
        }
        // The length passed to setSendsize is the server's declared byte count, while this string
        // has its line breaks removed, so the two can differ.
        return result.toString();
    }

    /**
     * The pattern has no zone field, so the clock reading is in the device's default time zone,
     * and Z is appended as plain text.
     */
    private static String getTimestamp() {
        String timestamp = "";
        String pattern = "yyyy-MM-dd'T'HH:mm:ss.SSS";
        try {
            // A new formatter is built on each call because SimpleDateFormat is not thread-safe,
            // so concurrent requests never share one.
            SimpleDateFormat sdfCurrent = new SimpleDateFormat(pattern);
            Date currentTime = new java.util.Date();
            // For a four-digit year the result has 24 characters: 10 for the date, 1 for T, 12 for
            // hours to milliseconds and 1 for Z.
            timestamp = sdfCurrent.format(currentTime) + "Z";
        } catch (Exception e) {

        }
        // If formatting throws, the empty string is returned and MW-DateTime is sent empty.
        return timestamp;
    }

    /**
     * Sends the same Authorization and MW-DateTime headers as SendDataResult_encode, but with
     * method GET and no body. It shares the /mwsvc requirement and returns either the 200 body or
     * an empty string.
     */
    public static String SendDataResult(String urlString) {

        HttpURLConnection con = null;
        DataOutputStream outputStream = null;

        BufferedReader bufferedReader = null;
        StringBuilder result = new StringBuilder();

        PreferenceStore _store = PreferenceStore.getInstance();
        String IMEI = "";
        // result unused; throws if the URL has no "/mwsvc" part
        urlString.substring(urlString.lastIndexOf("/mwsvc"), urlString.length());
        // Reads the same Token and IMEI keys as the POST variants, each with an empty string as
        // its default.
        String Token = (String) _store.getValue("@string/Token_Value", "");
        IMEI = (String) _store.getValue("IMEI", "");
        String timestamp = getTimestamp();
        String AuthorizationPublicKey = "";
        String mw_datetime = timestamp;
        try {
            byte[] IMEI_byte = new PayOptionList().GetBytes(IMEI);
            AuthorizationPublicKey = Base64.encodeToString(IMEI_byte, Base64.DEFAULT).trim() + ":" + Token;
        } catch (Exception e) {

            // Returns before any network work when the Authorization value cannot be built.
            return "";
        }

        try {

            // Same verifier as elsewhere in the class. After this call it remains the default for
            // every later HTTPS connection in the process.
            HttpsURLConnection.setDefaultHostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    if (!PLATFORM_HOSTNAME_VERIFIER.verify(hostname, session)) {
                        return false;
                    }
                    if (ServerUrls2.IsDebug()) {

                        return true;
                    } else {
                        if (hostname.equalsIgnoreCase("www.launcher.example")) {

                            return true;
                        } else if (hostname.equalsIgnoreCase("m.pcroom-hub.example")) {

                            return true;
                        } else if (hostname.equalsIgnoreCase("steam.launcher.example")) {

                            return true;
                        } else if (hostname.equalsIgnoreCase("files.pcroom-hub.example")) {

                            return true;
                        } else if (hostname.equalsIgnoreCase("webcash.launcher.example")) {

                            return true;
                        } else if (hostname.equalsIgnoreCase("pay.smilepay.co.kr")) {

                            return true;
                        } else if (hostname.equalsIgnoreCase("smpay.smilepay.co.kr")) {

                            return true;
                        } else if (hostname.equalsIgnoreCase("play.google.com")) {

                            return true;
                        } else if (hostname.equalsIgnoreCase("fcm.googleapis.com")) {

                            return true;
                        } else if (hostname.equalsIgnoreCase("xpayclient.lgdacom.net")) {

                            return true;
                        } else if (hostname.equalsIgnoreCase("pay.toss.im")) {

                            return true;
                        } else if (hostname.equalsIgnoreCase("spi.maps.daum.net")) {

                            return true;
                        } else if (hostname.equalsIgnoreCase("dapi.kakao.com")) {

                            return true;
                        } else if (hostname.equalsIgnoreCase("kapi.kakao.com")) {

                            return true;
                        } else if (hostname.equalsIgnoreCase("kauth.kakao.com")) {

                            return true;
                        } else if (hostname.equalsIgnoreCase("accounts.kakao.com")) {

                            return true;
                        } else if (hostname.equalsIgnoreCase("www.op.gg")) {

                            return true;
                        } else if (hostname.equalsIgnoreCase("pubg.op.gg")) {

                            return true;
                        } else if (hostname.equalsIgnoreCase("overlog.gg")) {

                            return true;
                        } else if (hostname.equalsIgnoreCase("ics.vendor.example")) {

                            return true;
                        } else if (hostname.equalsIgnoreCase("cash.netmarble.net")) {

                            return true;
                        } else if (hostname.equalsIgnoreCase("nbill.netmarble.net")) {

                            return true;
                        } else if (hostname.equalsIgnoreCase("ads.vendor.example")) {

                            return true;
                        } else if (hostname.equalsIgnoreCase("nice.checkplus.co.kr")) {

                            return true;
                        } else if (hostname.equalsIgnoreCase("www.craftbox.co.kr")) {

                            return true;
                        } else if (hostname.equalsIgnoreCase("www.vendor.example")) {

                            return true;
                        } else if (hostname.equalsIgnoreCase("www.dravitor.com")) {

                            return true;
                        } else if (hostname.equalsIgnoreCase("www.gametrics.com")) {

                            return true;
                        } else if (hostname.equalsIgnoreCase("m.cultureland.co.kr")) {

                            return true;
                        } else if (hostname.equalsIgnoreCase("api.steam.co.kr")) {

                            return true;
                        } else if (hostname.equalsIgnoreCase("www.steam.co.kr")) {

                            return true;
                        } else if (hostname.equalsIgnoreCase("www.ftc.go.kr")) {

                            return true;
                        } else {

                            return false;
                        }
                    }
                }

            });

            URL url = new URL(urlString);
            con = (HttpURLConnection) url.openConnection();

            con.setRequestProperty("Authorization", AuthorizationPublicKey);
            con.setRequestProperty("MW-DateTime", mw_datetime);

            con.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            con.setRequestProperty("Accept", "application/json");

            con.setConnectTimeout(10000);
            con.setReadTimeout(10000);
            // The method is GET while doOutput is set and an output stream is requested below. Any
            // exception from that combination is caught by the Exception handler and yields an
            // empty string.
            con.setRequestMethod("GET");
            con.setUseCaches(false);

            con.setDoOutput(true);

            con.connect();

            outputStream = new DataOutputStream(con.getOutputStream());
            // Writing the empty string puts zero bytes on the stream, so no body content is sent.
            outputStream.writeBytes("");
            outputStream.flush();
            outputStream.close();

            // As in the other methods, only a 200 body is read, and its lines are joined without
            // separators.
            if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
                bufferedReader = new BufferedReader(new InputStreamReader(con.getInputStream(), "UTF-8"));
                String data = null;

                while ((data = bufferedReader.readLine()) != null) {
                    result.append(data);
                }
            }

            con.disconnect();
        } catch (Exception e) {
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                }
            }
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                }
            }
            if (con != null) {
                try {
                    con.disconnect();
                } catch (Exception e) {
                }
            }
        }
        return result.toString();
    }

}
