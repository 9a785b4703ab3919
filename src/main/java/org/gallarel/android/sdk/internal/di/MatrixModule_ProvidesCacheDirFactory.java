/*
 * Supplies the cache directory File to the dependency graph. get() reads the Context from its
 * holder and calls providesCacheDir. That method asks MatrixModule for the directory and passes
 * the result through Checks.requireNonNull before returning it.
 */
package org.gallarel.android.sdk.internal.di;

import android.content.Context;

import java.io.File;

import unnamed.DaggerProvider;
import unnamed.ContextHolder;
import unnamed.Checks;

public final class MatrixModule_ProvidesCacheDirFactory implements DaggerProvider {
    private final ContextHolder<Context> contextProvider;

    public MatrixModule_ProvidesCacheDirFactory(ContextHolder<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    public static MatrixModule_ProvidesCacheDirFactory create(ContextHolder<Context> contextProvider) {
        return new MatrixModule_ProvidesCacheDirFactory(contextProvider);
    }

    /**
     * Static so that the component can call it with a Context it already holds, without creating
     * this factory or a holder.
     */
    public static File providesCacheDir(Context context) {
        File file = MatrixModule.providesCacheDir(context);
        Checks.requireNonNull(file);
        return file;
    }

    @Override
    public File get() {
        return providesCacheDir(contextProvider.get());
    }
}
