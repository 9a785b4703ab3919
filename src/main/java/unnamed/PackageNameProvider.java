/*
 * Provider that returns the package name of the held Context; on a null name it reports the broken
 * non-null contract through LogMessageFormatter and then returns null.
 */
package unnamed;

import android.content.Context;

public final class PackageNameProvider implements ValueFactory {
    public final ContextHolder<Context> contextProvider;

    public PackageNameProvider(ContextHolder<Context> contextHolder) {
        this.contextProvider = contextHolder;
    }

    @Override
    public final Object get() {
        String packageName = this.contextProvider.get().getPackageName();
        if (packageName != null) {
            return packageName;
        }
        LogMessageFormatter.reportNullValue("Cannot return null from a non-@Nullable @Provides method");
        return null;
    }
}
