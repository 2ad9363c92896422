// Stand-in for the Cosmic platform's kd.bos.cache.TempFileCache, written from this project's calls.
package kd.bos.cache;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.form.control.UrlUtil;

/** Temporary files kept in memory; each is reached by the download URL saveAsUrl returns (its id parameter). */
public class TempFileCache {
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();

    /** Keeps the bytes of the stream and returns the download URL, with an id= parameter. */
    public String saveAsUrl(String name, InputStream in, int timeoutSeconds) {
        String id = "tempfile-" + UUID.randomUUID();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            files.put(id, out.toByteArray());
            return "http://localhost/ierp/tempfile/download.do?configKey=redis.serversForCache&id=" + id
                + "&name=" + URLEncoder.encode(name, "UTF-8");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The bytes of the file of this URL (or id); null when there is none. */
    public InputStream getInputStream(String urlOrId) {
        byte[] bytes = files.get(idOf(urlOrId));
        return bytes == null ? null : new ByteArrayInputStream(bytes);
    }

    private static String idOf(String urlOrId) {
        String id = UrlUtil.getParam(urlOrId, "id");
        return id == null ? urlOrId : id;
    }
}
