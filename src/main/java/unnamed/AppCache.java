package unnamed;

import android.content.Context;

import java.io.File;

/**
 * Files kept under the app's cache directory.
 */
public final class AppCache {

    public final File directory;

    private AppCache(File directory) {
        this.directory = directory;
    }

    /** The cache directory of the context's application (read each time: no copy outlives its application). */
    public static AppCache getInstance(Context context) {
        return new AppCache(context.getApplicationContext().getCacheDir());
    }

    public File getDirectory() {
        return directory;
    }

    /** The text of a file in the cache directory, null when it is missing or unreadable. */
    public String readFile(String name) {
        try {
            return new String(java.nio.file.Files.readAllBytes(new File(directory, name).toPath()), java.nio.charset.StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            return null;
        }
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
