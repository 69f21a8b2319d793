/*
 * Sends form-encoded POST requests to the configured API server and downloads files, turning IO
 * and HTTP failures into null or false instead of an exception. post() builds the body, opens the
 * connection, checks for HTTP 200 and reads the body as UTF-8. postJson() parses that text, and
 * download() writes the body to disk. Each call opens its own connection and disconnects it in
 * finally, so calls share no state.
 */
package com.solrovia.tinalantrat.network;

import android.content.Context;
import android.text.TextUtils;

import com.solrovia.tinalantrat.R;
import com.solrovia.tinalantrat.utils.MyLog;
import com.solrovia.tinalantrat.utils.PrefManager;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/** The HTTP calls of the network tasks: form posts to the API server and file downloads. */
public final class ServerApi {
    /**
     * Preference key whose saved value, when non-empty, replaces the built-in server address.
     */
    public static final String PREF_BASE_URL = "ApiBaseUrl";

    private ServerApi() {
    }

    /** The API server's address, ending in "/": the "ApiBaseUrl" setting, else R.string.api_base_url. */
    public static String baseUrl(Context context) {
        String url = PrefManager.readPrefString(context, PREF_BASE_URL);
        return TextUtils.isEmpty(url) ? context.getString(R.string.api_base_url) : url;
    }

    /** Posts the form fields (name, value, name, value, ...) to baseUrl + path; the answer, or null. */
    public static String post(Context context, String path, Object... nameValues) {
        HttpURLConnection connection = null;
        try {
            StringBuilder form = new StringBuilder();
            // Pairs are read two at a time, so with an odd count the last name has no value and is
            // skipped: ("a", 1, "b") sends only a=1. Both sides pass through String.valueOf, so a
            // null value is sent as "null".
            for (int i = 0; i + 1 < nameValues.length; i += 2) {
                if (form.length() > 0) form.append('&');
                form.append(URLEncoder.encode(String.valueOf(nameValues[i]), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(nameValues[i + 1]), "UTF-8"));
            }
            connection = (HttpURLConnection) new URL(baseUrl(context) + path).openConnection();
            // Timeouts are given in milliseconds: 15 s to connect and 30 s to read. Passing either
            // ends in an IOException, which makes the method return null.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            // Any status other than 200, including 201 and 204, gives null without the body being
            // read.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                MyLog.e("%s answered %d", path, connection.getResponseCode());
                return null;
            }
            return new String(readAll(connection.getInputStream()), "UTF-8");
        } catch (IOException e) {
            MyLog.e("%s failed: %s", path, e);
            return null;
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    /** post() parsed as a JSON object; null when the call fails or the answer is not an object. */
    public static JSONObject postJson(Context context, String path, Object... nameValues) {
        String answer = post(context, path, nameValues);
        if (answer == null) return null;
        try {
            // A body that is valid JSON but not an object, such as [1,2], fails this constructor
            // and gives null.
            return new JSONObject(answer);
        } catch (Exception e) {
            MyLog.e("%s gave no JSON object: %s", path, e);
            return null;
        }
    }

    /** Saves the file at url to file; false when it can't be had. */
    public static boolean download(String url, File file) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            // A non-200 answer returns false before the file is touched, so an existing file at
            // that path is left as it was.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) return false;
            byte[] bytes = readAll(connection.getInputStream());
            File dir = file.getParentFile();
            // If mkdirs cannot create the folders, the FileOutputStream constructor throws and the
            // method returns false.
            if (dir != null && !dir.exists()) dir.mkdirs();
            // The whole body is read into memory before the file is opened, so a failed read
            // leaves no file behind.
            FileOutputStream out = new FileOutputStream(file);
            out.write(bytes);
            out.close();
            return true;
        } catch (IOException e) {
            MyLog.e("%s not downloaded: %s", url, e);
            return false;
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // Copies 8 KB at a time until read() signals the end of the stream; the stream is closed
        // afterwards.
        for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
        in.close();
        return bytes.toByteArray();
    }
}
