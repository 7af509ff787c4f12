// Stands in for the app's backend: a request's fields and files, read from a url-encoded or multipart/form-data body.
package com.jaldavan.backend;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Form {
    /** One field or file; filename is null for a plain field. */
    public static final class Part {
        public final String name, filename, contentType;
        public final byte[] data;

        Part(String name, String filename, String contentType, byte[] data) {
            this.name = name;
            this.filename = filename;
            this.contentType = contentType;
            this.data = data;
        }

        public String text() {
            return new String(data, StandardCharsets.UTF_8);
        }
    }

    private static final Pattern NAME = Pattern.compile("(?:^|;)\\s*name=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);
    private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);

    public final List<Part> parts = new ArrayList<>();

    /** The first value of a plain field, or null when it was not sent. */
    public String get(String name) {
        for (Part p : parts)
            if (p.name.equals(name) && p.filename == null) return p.text();
        return null;
    }

    /** The files sent under a field name, in order. */
    public List<Part> files(String name) {
        List<Part> list = new ArrayList<>();
        for (Part p : parts)
            if (p.name.equals(name) && p.filename != null) list.add(p);
        return list;
    }

    static Form parse(String contentType, byte[] body) {
        Form form = new Form();
        String type = contentType == null ? "" : contentType.toLowerCase();
        if (type.startsWith("multipart/")) form.multipart(contentType, body);
        else form.urlEncoded(new String(body, StandardCharsets.ISO_8859_1));
        return form;
    }

    void urlEncoded(String s) {
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            parts.add(new Part(URLDecoder.decode(k, StandardCharsets.UTF_8), null, null,
                    URLDecoder.decode(v, StandardCharsets.UTF_8).getBytes(StandardCharsets.UTF_8)));
        }
    }

    private void multipart(String contentType, byte[] body) {
        Matcher m = Pattern.compile("boundary=(\"([^\"]+)\"|[^;\\s]+)", Pattern.CASE_INSENSITIVE).matcher(contentType);
        if (!m.find()) return;
        byte[] delim = ("--" + (m.group(2) != null ? m.group(2) : m.group(1))).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start = indexOf(body, new byte[]{'\r', '\n'}, start) + 2;
            int next = indexOf(body, delim, start);
            if (start < 2 || next < 0) break;
            int end = next >= 2 && body[next - 2] == '\r' && body[next - 1] == '\n' ? next - 2 : next;
            int headEnd = indexOf(body, new byte[]{'\r', '\n', '\r', '\n'}, start - 2);
            if (headEnd >= 0 && headEnd + 4 <= end) {
                String name = null, filename = null, type = null;
                for (String line : new String(body, start, Math.max(0, headEnd - start), StandardCharsets.UTF_8).split("\r\n")) {
                    String lower = line.toLowerCase();
                    if (lower.startsWith("content-disposition:")) {
                        String v = line.substring(20);
                        Matcher n = NAME.matcher(v), f = FILENAME.matcher(v);
                        if (n.find()) name = n.group(1);
                        if (f.find()) filename = f.group(1).replaceAll(".*[/\\\\]", "");
                    } else if (lower.startsWith("content-type:")) type = line.substring(13).trim();
                }
                if (name != null) parts.add(new Part(name, filename, type, Arrays.copyOfRange(body, headEnd + 4, end)));
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++)
                if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }
}
