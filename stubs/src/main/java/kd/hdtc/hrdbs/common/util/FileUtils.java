// Stand-in for the hrdbs module's kd.hdtc.hrdbs.common.util.FileUtils, written from this project's calls.
package kd.hdtc.hrdbs.common.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

import kd.bos.cache.CacheFactory;
import kd.bos.cache.tempfile.TempFileCacheDownloadable;

public class FileUtils {
    /** The content of the temporary file of this URL, or null when there is none. */
    public static TempFileCacheDownloadable.Content getCacheContentFromTempUrl(String url) {
        InputStream in = CacheFactory.getCommonCacheFactory().getTempFileCache().getInputStream(url);
        return in == null ? null : new TempFileCacheDownloadable.Content(in);
    }

    /** The stream read as UTF-8 text. */
    public static String inputStreamToString(InputStream in) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
