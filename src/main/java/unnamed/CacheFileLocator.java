/*
 * Exposes the root, active, log, data, index and thumbnail directories and the active entry's info
 * of one CacheLayout through the CacheFileSource interface, reading the layout's fields on each
 * call.
 */
package unnamed;

import java.io.File;

public final class CacheFileLocator implements CacheFileSource {
    public final CacheLayout layout;

    public CacheFileLocator(CacheLayout layout) {
        this.layout = layout;
    }

    @Override
    public File getRootDir() {
        return layout.root;
    }

    @Override
    public File getActiveDir() {
        return layout.active.dir;
    }

    @Override
    public File getLogDir() {
        return layout.logDir;
    }

    @Override
    public File getDataDir() {
        return layout.dataDir;
    }

    @Override
    public File getIndexDir() {
        return layout.indexDir;
    }

    @Override
    public File getThumbDir() {
        return layout.thumbDir;
    }

    @Override
    public CacheEntry.CacheEntryInfo getActiveInfo() {
        // getActiveInfo returns null when the layout has no active slot.
        CacheLayout.Slot slot = layout.active;
        return slot != null ? slot.info : null;
    }
}
