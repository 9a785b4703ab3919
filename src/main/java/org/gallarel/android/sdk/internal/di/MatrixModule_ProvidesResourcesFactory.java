/*
 * Supplies the Android Resources object to the dependency graph. get() reads the Context from its
 * holder and calls providesResources. That method asks MatrixModule for the Resources and passes
 * the result through Checks.requireNonNull before returning it.
 */
package org.gallarel.android.sdk.internal.di;

import android.content.Context;
import android.content.res.Resources;

import unnamed.DaggerProvider;
import unnamed.ContextHolder;
import unnamed.Checks;

public final class MatrixModule_ProvidesResourcesFactory implements DaggerProvider {
    private final ContextHolder<Context> contextProvider;

    public MatrixModule_ProvidesResourcesFactory(ContextHolder<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    public static MatrixModule_ProvidesResourcesFactory create(ContextHolder<Context> contextProvider) {
        return new MatrixModule_ProvidesResourcesFactory(contextProvider);
    }

    /**
     * Static so that the component can call it directly with its stored Context.
     * DaggerMatrixComponent.resources() uses this path on every call.
     */
    public static Resources providesResources(Context context) {
        Resources resources = MatrixModule.providesResources(context);
        Checks.requireNonNull(resources);
        return resources;
    }

    @Override
    public Resources get() {
        return providesResources(contextProvider.get());
    }
}
