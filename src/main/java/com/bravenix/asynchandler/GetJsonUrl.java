package com.bravenix.asynchandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Blocking HTTP call used by the async handlers (run it off the main thread). With no text fields
 * and no files it is a plain GET; otherwise it POSTs the fields and files as multipart/form-data.
 * The response body is returned as text.
 */
public class GetJsonUrl {

    private static final String LINE_END = "\r\n";
    private static final String TWO_HYPHENS = "--";

    /**
     * Either map may be null. An HTTP error status (400 and above) throws an IOException from
     * getInputStream, so callers get no body in that case.
     */
    public String getJSONResponseFromUrl(String url, HashMap<String, String> textMap, HashMap<String, File> textFile) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            boolean hasText = textMap != null && !textMap.isEmpty();
            boolean hasFiles = textFile != null && !textFile.isEmpty();
            if (hasText || hasFiles) {
                String boundary = "*****" + System.currentTimeMillis() + "*****";
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                OutputStream out = connection.getOutputStream();
                if (hasText) {
                    for (Map.Entry<String, String> entry : textMap.entrySet()) {
                        writeText(out, TWO_HYPHENS + boundary + LINE_END);
                        writeText(out, "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINE_END);
                        writeText(out, "Content-Type: text/plain; charset=UTF-8" + LINE_END + LINE_END);
                        writeText(out, entry.getValue() + LINE_END);
                    }
                }
                if (hasFiles) {
                    for (Map.Entry<String, File> entry : textFile.entrySet()) {
                        File file = entry.getValue();
                        writeText(out, TWO_HYPHENS + boundary + LINE_END);
                        writeText(out, "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"; filename=\"" + file.getName() + "\"" + LINE_END);
                        writeText(out, "Content-Type: application/octet-stream" + LINE_END + LINE_END);
                        InputStream fileIn = new FileInputStream(file);
                        try {
                            copy(fileIn, out);
                        } finally {
                            fileIn.close();
                        }
                        writeText(out, LINE_END);
                    }
                }
                writeText(out, TWO_HYPHENS + boundary + TWO_HYPHENS + LINE_END);
                out.close();
            }
            InputStream in = connection.getInputStream();
            try {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                copy(in, body);
                return body.toString("UTF-8");
            } finally {
                in.close();
            }
        } finally {
            connection.disconnect();
        }
    }

    private void writeText(OutputStream out, String text) throws IOException {
        out.write(text.getBytes("UTF-8"));
    }

    private void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }
}
