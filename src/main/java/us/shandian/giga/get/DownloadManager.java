package us.shandian.giga.get;

import android.content.Context;
import android.os.Environment;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Runs downloads into the app's download folder, each on a thread of its own. */
public class DownloadManager {
    private static final List<DownloadMission> missions = new CopyOnWriteArrayList<>();

    public static File getDownloadDir(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        dir.mkdirs();
        return dir;
    }

    public static DownloadMission start(Context context, String url, String name) {
        DownloadMission mission = new DownloadMission(url, getDownloadDir(context), name);
        missions.add(mission);
        new Thread(mission).start();
        return mission;
    }

    /** The downloads of this run, and the files that earlier ones left in the folder. */
    public static List<DownloadMission> getMissions(Context context) {
        List<DownloadMission> all = new ArrayList<>(missions);
        File[] files = getDownloadDir(context).listFiles();
        for (File file : files == null ? new File[0] : files) {
            boolean known = false;
            for (DownloadMission mission : missions) {
                known |= file.equals(mission.file);
            }
            if (!known) {
                all.add(new DownloadMission(file));
            }
        }
        return all;
    }
}
