// Stand-in for the Cosmic platform's kd.bos.cache.tempfile.TempFileCacheDownloadable, written from this project's calls.
package kd.bos.cache.tempfile;

import java.io.InputStream;

/** A temporary file that can be downloaded. */
public interface TempFileCacheDownloadable {
    /** The content of a temporary file. */
    class Content {
        private final InputStream inputStream;

        public Content(InputStream inputStream) {
            this.inputStream = inputStream;
        }

        public InputStream getInputStream() {
            return inputStream;
        }
    }
}
