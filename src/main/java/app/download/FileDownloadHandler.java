/*
 * Streams a response body straight into a file in a download directory, and resumes a partial file
 * when one is recorded for the task's cache URL. getCachedFile looks up that path in persistent
 * storage, and readStream and getDownloadedLength both start from it. readStream appends the
 * bytes, reports whole-percent progress, then passes the file's absolute path to handleResponse.
 * Subclasses choose the directory and whether a .nomedia marker is made.
 */
package app.download;

import android.text.TextUtils;

import com.helpshift.util.i_2;

import app.download2.CachedFilesTask;
import listeners.RequestDispatcher;
import listeners.RequestListener;
import requests.Request;
import storage.FaqListFragment;
import storage.PersistentStore;

import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

/**
 * Reads streamed response as file
 */
public abstract class FileDownloadHandler extends ResponseHandler {
  /**
   * Its cache.url keys the stored file path, and refresh() is called on completion, on cancel and
   * when a stored file can't be used.
   */
  public CachedFilesTask downloadTask;
  public FileDownloadHandler(Request request, CachedFilesTask dt, FaqListFragment frag, RequestListener listener, RequestDispatcher dispatcher) {
    super(request, frag, listener, dispatcher);
    this.downloadTask = dt;
  }
  @Override
  public final boolean isBodyInMemory() { return false; }
  @Override
  public final void readStream(InputStream is, int expectedLength, int type, String key) throws IOException {
    long previouslyDownloadedBytes	= getDownloadedLength();
    // expectedLength counts only the bytes still to come, so the total adds what is already on
    // disk; for example, 300 bytes on disk and 700 expected give 1000.
    long expectedFileSize = expectedLength + previouslyDownloadedBytes;
    File destFile = getCachedFile();
    // With no usable partial file, a new one is named and recorded before any bytes are written.
    if(destFile == null) {
      File artdir = getDownloadDir();
      if(!artdir.exists()) {
        artdir.mkdirs();
      }
      if(isNoMediaRequired()) {
        try {
          final File nomedia = new File(artdir, ".nomedia");
          if(!nomedia.exists()) {
            nomedia.createNewFile();
          }
        } catch(IOException ex) {}
      }
      StringBuilder name = strings.FaqKeys.createBuilder("Support_").append(System.currentTimeMillis());
      // The name joins the builder's prefix, the current milliseconds and everything after the
      // URL's last slash, so a URL ending in a.pdf gives a name ending in a.pdf.
      name.append(request.url.substring(request.url.lastIndexOf("/") + 1));
      destFile = new File(artdir, name.toString());
      // Recording the path first lets a later attempt find and resume this file.
      downloadTask.putCachedFile(downloadTask.cache.url, destFile.getAbsolutePath());
    }
    FileOutputStream os = null;
    try {
      os = new FileOutputStream(destFile, true);
      byte[] buffer = new byte[8192];
      long prevPercentage = 0;
      int bytesRead = 0;
      while((bytesRead = is.read(buffer, 0, buffer.length)) != -1) {
        if(bytesRead < 0) {
          throw new EOFException();
        }
        os.write(buffer, 0, bytesRead);
        float percentage = destFile.length() / (float)expectedFileSize;
        // With the 1000-byte total above, a file of 555 bytes gives 55, and the listener fires
        // only when this whole percentage changes.
        long currentPercentage = (long)(percentage * 100);
        if(currentPercentage != prevPercentage) {
          prevPercentage = currentPercentage;
          if(progressListener != null) progressListener.onProgress((int)prevPercentage, request.url);
        }
      }
      downloadTask.refresh();
      String fullPath = destFile.getAbsolutePath();
      i_2.logDebug("Download finished : " + request.url, null, null);
      handleResponse(type, fullPath, key, true);
    } finally {
      closeQuietly(os);
    }
  }
  @Override
  public final long getDownloadedLength() {
    File destFile = getCachedFile();
    // Zero means no partial file exists, so the download starts from the beginning.
    return destFile == null ? 0 : destFile.length();
  }
  @Override
  public final void cancel() {
    File destFile = getCachedFile();
    downloadTask.refresh();
    if(destFile != null) {
      try {
        destFile.delete();
      } catch(Exception ex) {
        i_2.logError("Exception in deleting file ", ex);
      }
    }
  }
  public abstract File getDownloadDir();
  public abstract boolean isNoMediaRequired();
  /**
   * Returns null when nothing is recorded for the cache URL, when the path is empty, or when the
   * file is gone or can't be written.
   */
  public final File getCachedFile() {
    String url = downloadTask.cache.url;
    HashMap cachedFiles = (HashMap) ((PersistentStore) downloadTask.storage).store.getObject("kDownloadManagerCachedFiles");
    String filePath;
    if(cachedFiles == null) {
      filePath = null;
    } else {
      filePath = (String) cachedFiles.get(url);
    }
    if(TextUtils.isEmpty(filePath)) {
      return null;
    }
    File file = new File(filePath);
    // A missing or read-only partial file cannot be resumed
    if(!file.exists() || !file.canWrite()) {
      downloadTask.refresh();
      return null;
    }
    return file;
  }
}
