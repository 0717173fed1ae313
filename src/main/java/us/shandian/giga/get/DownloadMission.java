/*
 * One download and the state that DownloadActivity polls. run() streams a URL into a file in the
 * download folder. It names the file from the given name plus an extension taken from the final
 * URL or MIME type, and adds " (n)" on a clash. The public fields are volatile because run()
 * writes them on its own thread while the UI thread reads them. A mission built from an existing
 * file starts finished, has no URL and is not meant to run.
 */
package us.shandian.giga.get;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** One download: its file, size, progress and state. */
public class DownloadMission implements Runnable {
    /**
     * These values index the "Downloading", "Finished" and "Failed" labels in DownloadActivity, so
     * their order must match.
     */
    public static final int RUNNING = 0;
    public static final int FINISHED = 1;
    public static final int FAILED = 2;

    public final String url;
    /**
     * At first this is the name without an extension. run() replaces it with the real file once
     * the reply is known.
     */
    public volatile File file;
    /**
     * -1 means the size is not known yet, or the server did not send one.
     */
    public volatile long length = -1;
    public volatile long done;
    public volatile int state;
    private final File dir;
    private final String name;

    DownloadMission(String url, File dir, String name) {
        this.url = url;
        this.dir = dir;
        this.name = name;
        this.file = new File(dir, name);
    }

    /** A download of an earlier run, finished: the file it left. */
    DownloadMission(File file) {
        // The URL is null here, so calling run() on such a mission would fail at once.
        this(null, file.getParentFile(), file.getName());
        length = done = file.length();
        state = FINISHED;
    }

    @Override
    public void run() {
        File target = null;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            // Any reply other than 200 fails the mission. Until then, state stays RUNNING.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            // The size is -1 when the server sends no Content-Length.
            length = connection.getContentLengthLong();
            // getURL() gives the address after redirects. For example, name "clip" with path
            // ".../v.mp4" gives "clip.mp4", or "clip (1).mp4" if that file already exists.
            target = uniqueFile(name + extension(connection.getURL().getPath(), connection.getContentType()));
            file = target;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                    done += n;
                }
            }
            // With a known size, a short read counts as a failure. The partial file is then
            // deleted below.
            if (length >= 0 && done != length) {
                throw new IOException("connection cut at " + done + " of " + length);
            }
            // With an unknown size, the bytes read become the size, so the list shows a single
            // figure.
            length = done;
            state = FINISHED;
        } catch (IOException e) {
            // The file field still names the deleted file, and DownloadActivity lists it as failed
            // until the next getMissions.
            if (target != null) {
                target.delete();
            }
            state = FAILED;
        }
    }

    /** The extension of the stream: from its path, else from its video or audio MIME type. */
    static String extension(String path, String contentType) {
        // The last path segment counts only if it has a dot after its first character. So
        // "/v/a.mp4" gives ".mp4", but "/v/.hidden" falls through to the MIME type.
        String last = path.substring(path.lastIndexOf('/') + 1);
        if (last.lastIndexOf('.') > 0) {
            return last.substring(last.lastIndexOf('.'));
        }
        if (contentType != null && (contentType.startsWith("video/") || contentType.startsWith("audio/"))) {
            // "video/" and "audio/" are both six characters long. So "video/mp4; codecs=x" gives
            // ".mp4".
            return "." + contentType.substring(6).split(";")[0].trim();
        }
        return "";
    }

    private File uniqueFile(String fileName) {
        File candidate = new File(dir, fileName);
        int dot = fileName.lastIndexOf('.');
        String base = dot > 0 ? fileName.substring(0, dot) : fileName;
        String ext = dot > 0 ? fileName.substring(dot) : "";
        // The counter climbs from 1 until a free name is found, so "a.mp4" is tried as "a
        // (1).mp4", then "a (2).mp4".
        for (int i = 1; candidate.exists(); i++) {
            candidate = new File(dir, base + " (" + i + ")" + ext);
        }
        return candidate;
    }
}
