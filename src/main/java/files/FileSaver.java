/*
 * Copies an input stream into a file named by the download request, optionally inside a
 * subdirectory. When the body length is known, it reports the percent written after each chunk.
 */
package files;

import app.storage.FaqMarkStore;

import transfer.DownloadRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Writes a download's body into its file in a directory, reporting the percent written.
 */
public final class FileSaver {
    public final DownloadRequest request;
    public final FaqMarkStore cacheStore;

    public FileSaver(DownloadRequest request, FaqMarkStore cacheStore) {
        this.request = request;
        this.cacheStore = cacheStore;
    }

    public interface Progress {
        void onProgress(int percent);
    }

    public final File save(File directory, InputStream in, long length, Progress progress) throws IOException {
        // A null or empty request directory writes straight into the given directory.
        File dir = request.directory == null || request.directory.isEmpty() ? directory : new File(directory, request.directory);
        // Creates any missing parent directories; nothing changes if they already exist.
        dir.mkdirs();
        File file = new File(dir, request.targetName());
        byte[] buffer = new byte[8192];
        long written = 0;
        try (OutputStream out = new FileOutputStream(file)) {
            // The loop stops when read returns -1 at the end of the stream.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
                written += n;
                // A length of 0 or less, such as an unknown length, skips progress reports.
                if (length > 0) {
                    // The multiplication is done in long before the division. For example, 4096 of
                    // 16384 bytes gives 409600 / 16384 = 25 percent.
                    progress.onProgress((int) (written * 100 / length));
                }
            }
        }
        return file;
    }
}
