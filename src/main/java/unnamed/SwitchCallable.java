/*
 * Runs a no-argument action whose kind picks one of seven behaviours on target. These are: read a
 * lazy value, read a boolean state, create a camera capture file and launch the picture launcher,
 * read a font resolution state, wrap a long from a magnifier node in PackedValue, build a coil3
 * object from an OkHttp call factory, or dismiss a snackbar. Any throwable, checked ones included,
 * is rethrown unchanged through sneakyThrow.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;

import androidx.compose.foundation.MagnifierNode;
import androidx.core.content.FileProvider;

import java.io.File;

import kotlin.Unit;

import okhttp3.Call;

public final class SwitchCallable implements ClickAction {

    public final int kind;
    public final Object target;

    public SwitchCallable(Object arg, int i) {
        this.kind = i;
        this.target = arg;
    }

    @Override
    public final Object invoke() {
        try {
            int i = this.kind;
            Object obj = this.target;
            switch (i) {
                case 0: {
                    return ((LazyValue) obj).get();
                }
                case 1: {
                    boolean s = (Boolean) ((ValueState) obj).getValue();
                    return s;
                }
                case 2: {
                    CreateEditGroupFragment changed = (CreateEditGroupFragment) obj;
                    Context context = changed.requireContext();
                    // Captured photos go into an images subdirectory of the cache directory,
                    // created on demand.
                    File cacheFile = new File(context.getCacheDir(), "images");
                    if (!cacheFile.exists()) {
                        cacheFile.mkdirs();
                    }
                    // The file name is built by LogMessageFormatter.join from the current time in
                    // milliseconds, "photo_" and ".jpg".
                    String fileName = LogMessageFormatter.join(System.currentTimeMillis(), "photo_", ".jpg");
                    cacheFile = new File(cacheFile, fileName);
                    // The empty file has to exist before FileProvider issues a content URI for it.
                    // The authority used is the package name plus ".fileprovider", which must
                    // match the provider the app declares.
                    cacheFile.createNewFile();
                    Uri uri = FileProvider.getUriForFile(changed.requireContext(), changed.requireContext().getPackageName() + ".fileprovider", cacheFile);
                    changed.cameraImageUri = uri;
                    changed.takePictureLauncher.launch(uri);
                    return Unit.INSTANCE;
                }
                case 3: {
                    ValueState state = ((FontResolutionHolder) obj).fontResolutionState;
                    if (state == null) {
                        throw Errors.illegalState("Font resolution state is not set.");
                    }
                    // The value is read and discarded, and Unit is returned; a missing state
                    // throws the error built by Errors.illegalState.
                    state.getValue();
                    return Unit.INSTANCE;
                }
                case 4: {
                    long size = ((MagnifierNode) obj).S;
                    return new PackedValue(size);
                }
                case 5: {
                    Call.Factory factory = (Call.Factory) ((FactoryProvider) obj).invoke();
                    return new coil3.network.okhttp.internal.a(factory);
                }
                default: {
                    SnackbarMessage changed2 = (SnackbarMessage) obj;
                    changed2.dismiss();
                    return Boolean.TRUE;
                }
            }
        } catch (Throwable throwable) {
            // Rethrown as is. The cast in sneakyThrow is erased, so checked exceptions such as an
            // IOException from createNewFile leave invoke() without being wrapped.
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
