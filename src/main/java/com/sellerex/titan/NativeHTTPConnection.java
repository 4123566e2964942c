/*
 * Performs one HTTP GET or POST and reports the outcome through a Handler. A caller sets the
 * request with prepareGet or preparePost, then calls run. run moves status from IDLE to ACTIVE and
 * then to OK or FAILED, and sends a Message whose obj is this object, so the handler's thread can
 * read status, responseCode and receivedData. A GET with an empty targetPath keeps the body in
 * memory. Otherwise the body goes to a cache temp file, is checked against expectedSha1 when one
 * is given, and is moved or copied to targetPath.
 */
package com.sellerex.titan;

import android.os.Handler;
import android.os.Message;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class NativeHTTPConnection implements Runnable {
    public enum Method {
        GET, POST,
    }
    public enum Status {
        IDLE, ACTIVE, FAILED, OK,
    }

    public int attempts;
    public final String expectedSha1;
    public final String targetPath;
    public final Handler handler;
    public Method method;
    public String url = "";
    public byte[] postData;
    public String timestamp = "";
    public byte[] receivedData;
    public Status status = Status.IDLE;
    public int responseCode;

    /**
     * Returns true when the body was kept in memory, or when a file download passed the hash check
     * and reached targetPath. A mismatch or failed copy returns false, and I/O errors propagate to
     * run.
     */
    public final boolean doGet() throws IOException {
        boolean result = false;
        HttpURLConnection httpConnection = openConnection2(url);
        try {
            httpConnection.setRequestMethod("GET");
            httpConnection.setDoInput(true);
            // getInputStream throws for an HTTP error status, so responseCode is recorded only
            // when the body could be opened.
            BufferedInputStream in = new BufferedInputStream(httpConnection.getInputStream());

            responseCode = httpConnection.getResponseCode();
            boolean shaMatch = true;
            if(targetPath.isEmpty() == true) {
                receivedData = readStream(in);
                result = true;
            } else {
                MessageDigest sha1 = null;
                // The digest is created only when a hash is expected; if SHA-1 is unavailable,
                // sha1 stays null and shaMatch stays true.
                if(expectedSha1.isEmpty() != true) {
                    try {
                        sha1 = MessageDigest.getInstance("SHA-1");
                    } catch (NoSuchAlgorithmException error) {
                        GameApp.debuggerException(error);
                    }
                }

                // The body goes to a uniquely named cache file first, so targetPath is touched
                // only after the whole download and hash check.
                File f = File.createTempFile("download", ".tmp", GameApp.getInstance().getCacheDir());

                FileOutputStream out = null;
                try {
                    out = new FileOutputStream(f);

                    byte data[] = new byte[1024];
                    int count;
                    while((count = in.read(data, 0, 1024)) != -1) {
                        out.write(data, 0, count);
                        if(sha1 != null) {
                            sha1.update(data, 0, count);
                        }
                    }
                } catch (IOException e) {
                    // A read or write failure removes the partial temp file before rethrowing; the
                    // finally block still closes the stream.
                    f.delete();
                    throw e;
                } finally {
                    if(out != null) {
                        out.close();
                    }
                }

                if(expectedSha1.isEmpty() != true && sha1 != null) {
                    try {
                        byte[] bytes = sha1.digest();
                        if(bytes != null) {
                            // A SHA-1 digest is 20 bytes, giving 40 hex characters; b & 0xff turns
                            // a byte of -1 into 255, printed as ff.
                            StringBuilder sb = new StringBuilder(2 * 20);
                            for(byte b : bytes) {
                                sb.append(String.format("%02x", b & 0xff));
                            }

                            String sha1Hex = sb.toString();
                            if(sha1Hex.equalsIgnoreCase(expectedSha1) != true) {
                                shaMatch = false;
                            }
                        }

                    } catch (Exception e) {
                        GameApp.debuggerException(e);
                    }
                }

                // The temporary file is kept only when it was moved to the target path
                boolean deleteTempFile = true;
                // On a mismatch nothing reaches targetPath, result stays false and the temp file
                // is deleted below.
                if(shaMatch == true) {
                    final File target = new File(targetPath);
                    // renameTo returns false instead of throwing, for example across file systems;
                    // the bytes are then copied instead.
                    if(f.renameTo(target) != true) {
                        // If we couldn't rename the file, let's try copying it.
                        boolean success = false;
                        FileInputStream fis = null;
                        FileOutputStream fos = null;
                        try {
                            fis = new FileInputStream(f);
                            fos = new FileOutputStream(target);
                            byte[] buf = new byte[1024];
                            int i = 0;
                            while((i = fis.read(buf)) > 0) {
                                fos.write(buf, 0, i);
                            }

                            fis.close();
                            fos.close();

                            success = true;
                        } catch (Exception e) {
                            closeQuietly(fis);
                            closeQuietly(fos);
                            // A failed copy closes both streams and deletes the partly written
                            // target.
                            target.delete();
                        }

                        result = success;
                    } else {
                        // After a successful rename the temp file is the target itself, so it must
                        // not be deleted.
                        deleteTempFile = false;
                        result = true;
                    }
                }

                if(deleteTempFile == true) {
                    f.delete();
                }
            }
        } finally {
            // The connection is released on every exit, including when an exception leaves the
            // method.
            httpConnection.disconnect();
        }

        return result;
    }

    public NativeHTTPConnection() {
        // new Handler() binds to the calling thread's Looper, so this constructor needs a thread
        // that has one. The empty hash and path make a GET keep the body in memory.
        this(new Handler(), "", "");
    }

    public NativeHTTPConnection(Handler h, String expectedSha1, String path) {
        super();
        this.handler = h;
        this.expectedSha1 = expectedSha1;
        this.targetPath = path;
    }

    public static HttpURLConnection openConnection2(String url) throws IOException {
        URL urlObject = new URL(url);
        HttpURLConnection connection = (HttpURLConnection)urlObject.openConnection();
        // Connect timeout of 15000 ms = 15 s; a server that stops sending fails the read after as long.
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        connection.setRequestProperty("charset", "utf-8");
        connection.setRequestProperty("Connection", "close"); // don't use keep-alive connections
        return connection;
    }

    public static HttpURLConnection createConnectionForPost(String url) throws IOException {
        HttpURLConnection res = openConnection2(url);
        res.setDoOutput(true);
        res.setDoInput(true);
        res.setRequestMethod("POST");
        res.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        return res;
    }

    public static byte[] readStream(BufferedInputStream inputStream) throws IOException {
        if(((Object) inputStream) instanceof ByteArrayInputStream) {
            int size = inputStream.available();
            byte[] res = new byte[size];
            inputStream.read(res, 0, size);
            return res;
        } else {
            // Reads 1024-byte chunks until read returns -1 and returns them joined; an empty body
            // yields an empty array.
            ByteArrayOutputStream res = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            for(int i = inputStream.read(buffer, 0, buffer.length); i != -1; i = inputStream.read(buffer, 0, buffer.length)) {
                res.write(buffer, 0, i);
            }
            return res.toByteArray();
        }
    }

    public final void doPost() throws IOException {
        HttpURLConnection connection = createConnectionForPost(url);
        try {
            connection.setRequestProperty("X-timestamp", timestamp);
            // postData must be non-null: its length becomes the fixed Content-Length, so exactly
            // that many bytes must be written.
            connection.setFixedLengthStreamingMode(postData.length);

            // The body is written and closed before the response is opened, and responseCode is
            // read after the response body.
            BufferedOutputStream out = new BufferedOutputStream(connection.getOutputStream());
            out.write(postData);
            out.close();

            BufferedInputStream in = new BufferedInputStream(connection.getInputStream());
            receivedData = readStream(in);
            in.close();
            responseCode = connection.getResponseCode();
        } finally {
            connection.disconnect();
        }
    }

    public String getExpectedSha1() {
        return expectedSha1;
    }

    public Method getMethod() {
        return method;
    }

    public byte[] getReceivedData() {
        return receivedData;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public Status getStatus() {
        return status;
    }

    /**
     * Switches the request to GET and drops any earlier POST body, so one object can be reused.
     */
    public void prepareGet(String _url, String timestamp) {
        method = Method.GET;
        this.url = _url;
        postData = null;
        this.timestamp = timestamp;
    }

    public void preparePost(String _url, byte[] _postData, String timestamp) {
        method = Method.POST;
        url = _url;
        postData = _postData;
        this.timestamp = timestamp;
    }

    @Override
    public void run() {
        // An IOException ends in FAILED, logged only for GET, and so does a method never prepared;
        // each of these paths still sends the Message.
        status = Status.ACTIVE;
        boolean ok = false;

        if(method == Method.GET) {
            try {
                ok = doGet();
            } catch (IOException e) {
                GameApp.debuggerException(e);
            }

            if(ok == false) {
                status = Status.FAILED;
            } else {
                status = Status.OK;
            }
        } else if(method == Method.POST) {
            try {
                doPost();
                ok = true;
            } catch (IOException e) {
            }
            if(ok == false) {
                status = Status.FAILED;
            } else {
                status = Status.OK;
            }
        } else {
            status = Status.FAILED;
        }
        final Message msg = new Message();
        msg.obj = this;
        handler.sendMessage(msg);
    }

    /**
     * Closes c if it is non-null and ignores a failing close, so cleanup after an error does not
     * replace that error.
     */
    private static void closeQuietly(Closeable c) {
        if(c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
