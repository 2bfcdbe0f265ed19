/*
 * Writes a multipart body by hand onto an HttpURLConnection: a text part, then a file part whose
 * bytes are streamed in 8 KB chunks, then the closing delimiter. The response body is read only on
 * HTTP 200, with its lines joined without separators. Any other status leaves the result empty, so
 * the caller gets "" then as well as on any exception. The connection is disconnected in finally
 * whenever it was opened.
 */
package net.jalvovia;

import com.bridelio.picaplay.PICAPlayApplication;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Uploads an image file as multipart/form-data: the member number in the field "uno" and the
 * file in the field "file". Returns the server's answer, or "" when the upload fails.
 */
public class ImageUploader {

    private static final String LINE_END = "\r\n";
    private static final String TWO_HYPHENS = "--";

    public static String SendImage(String urlString, File file) {
        // The boundary must not occur inside any part, so each call gets a fresh one by appending
        // the current millisecond count.
        String boundary = "PicaBoundary" + System.currentTimeMillis();
        StringBuilder result = new StringBuilder();
        HttpURLConnection con = null;
        try {
            con = (HttpURLConnection) new URL(urlString).openConnection();
            con.setConnectTimeout(10000);
            con.setReadTimeout(10000);
            con.setDoInput(true);
            con.setDoOutput(true);
            con.setUseCaches(false);
            con.setRequestMethod("POST");
            con.setRequestProperty("Connection", "Keep-Alive");
            // The boundary declared here must, prefixed by two hyphens, start every part in the
            // body; otherwise the server cannot split the parts.
            con.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

            DataOutputStream out = new DataOutputStream(con.getOutputStream());
            out.write((TWO_HYPHENS + boundary + LINE_END
                    + "Content-Disposition: form-data; name=\"uno\"" + LINE_END + LINE_END
                    + PICAPlayApplication.getMemNO() + LINE_END).getBytes(StandardCharsets.UTF_8));
            out.write((TWO_HYPHENS + boundary + LINE_END
                    + "Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"" + LINE_END
                    + "Content-Type: image/png" + LINE_END + LINE_END).getBytes(StandardCharsets.UTF_8));

            // The file is copied chunk by chunk instead of being loaded whole. The stream is
            // closed in finally even if a read or write throws, and that exception then reaches
            // the outer catch.
            InputStream in = new FileInputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } finally {
                in.close();
            }
            out.write((LINE_END + TWO_HYPHENS + boundary + TWO_HYPHENS + LINE_END).getBytes(StandardCharsets.UTF_8));
            out.flush();
            out.close();

            // getResponseCode sends the request and waits for the status line, so the whole body
            // must already be written and the stream closed.
            if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(con.getInputStream(), StandardCharsets.UTF_8));
                String line;
                while ((line = reader.readLine()) != null) {
                    result.append(line);
                }
                reader.close();
            }
        } catch (Exception e) {
            return "";
        } finally {
            if (con != null) {
                con.disconnect();
            }
        }
        return result.toString();
    }
}
