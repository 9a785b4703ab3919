package unnamed;

import android.content.Context;

import java.io.File;

/**
 * Files kept under the app's cache directory.
 */
public final class AppCache {

    private static AppCache instance;

    public final File directory;

    private AppCache(File directory) {
        this.directory = directory;
    }

    public static AppCache getInstance(Context context) {
        if (instance == null) {
            instance = new AppCache(context.getApplicationContext().getCacheDir());
        }
        return instance;
    }

    public File getDirectory() {
        return directory;
    }

    /** Deletes everything inside dir; dir itself stays. */
    public static void clear(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                clear(f);
            }
            f.delete();
        }
    }
}
