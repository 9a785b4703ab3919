/*
 * Packs many small single-method callbacks into one class so that one instance can be handed to
 * whichever interface a caller needs. The int id chosen at construction picks a branch in the
 * one-argument apply, the three-argument apply and map; every other method ignores it.
 * readFromJson parses a JSON object into a rollout assignment with a builder, stopping at the
 * first null or missing required field. The static helpers join strings into messages, and most of
 * them throw at once.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.JsonReader;
import android.view.View;

import androidx.core.view.WindowInsetsCompat;

import com.google.firebase.FirebaseCommonRegistrar;

import io.realm.DynamicRealmObject;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.CopyOption;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileAttribute;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import kotlin.KotlinNothingValueException;
import kotlin.reflect.jvm.internal.KotlinReflectionInternalError;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.function.IOFunction;
import org.apache.commons.io.function.IOTriFunction;
import org.apache.commons.io.output.AbstractByteArrayOutputStream;
import org.apache.commons.lang3.function.FailableLongFunction;
import org.gallarel.android.sdk.internal.auth.db.migration.MigrateAuthTo002;
import org.gallarel.android.sdk.internal.database.model.UserThreePidEntity;
import org.gallarel.android.sdk.internal.session.contentscanner.db.ContentScanResultEntity;
import org.gallarel.android.sdk.internal.session.contentscanner.db.RealmContentScannerStore;
import org.gallarel.android.sdk.internal.session.profile.DefaultProfileService;
import org.sqlite.core.DB;
import org.sqlite.core.SafeStmtPtr;

public final class ApiShim implements JsonObjectParser, AbstractByteArrayOutputStream.InputStreamConstructor, ViewAnimationHandler, MigrationStep, SafeStmtPtr.SafePtrIntFunction, ListSupplier, InsetsListener, FailableLongFunction, IOFunction, IOTriFunction, InstallerSourceProvider, ModelMapper, DatabaseColumnFunction {
    /**
     * Read only by apply(Object), apply(Object, Object, Object) and map, so each instance is built
     * for one role; for example, id 16 makes apply(Object) return a File's last-modified time.
     */
    public final int id;

    public ApiShim(int i) {
        this.id = i;
    }

    @Override // org.apache.commons.lang3.function.FailableLongFunction
    public final Object apply(long v) {
        return FailableLongFunction.a(v);
    }

    @Override // org.apache.commons.io.function.IOFunction
    public final Object apply(Object t) throws IOException {
        // Id 16 expects a File; any other id treats the argument as a Path and returns its size in
        // bytes, so a mismatched argument type fails with ClassCastException.
        switch (this.id) {
            case 16:
                return Long.valueOf(FileUtils.lastModified((File) t));
            default:
                return Long.valueOf(Files.size((Path) t));
        }
    }

    @Override // org.apache.commons.io.function.IOTriFunction
    public final Object apply(Object t, Object u, Object v) throws IOException {
        // Id 18 opens a byte channel with the given option set and file attributes; any other id
        // copies the stream into the path and returns the byte count as a Long.
        switch (this.id) {
            case 18:
                return Files.newByteChannel((Path) t, (Set) u, (FileAttribute[]) v);
            default:
                return Files.copy((InputStream) t, (Path) u, (CopyOption[]) v);
        }
    }

    @Override
    public String getInstallerSource(Context context) {
        // getInstallerPackageName returns null when no installer is recorded, and that case yields
        // an empty string.
        String installerPackageName = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        return installerPackageName != null ? FirebaseCommonRegistrar.a(installerPackageName) : "";
    }

    @Override
    public final Object map(Object t) {
        // Id 12 expects a UserThreePidEntity; any other id expects a ContentScanResultEntity.
        switch (this.id) {
            case 12:
                return DefaultProfileService.e((UserThreePidEntity) t);
            default:
                return RealmContentScannerStore.f((ContentScanResultEntity) t);
        }
    }

    @Override
    public final void migrateObject(DynamicRealmObject dynamicRealmObject) {
        MigrateAuthTo002.a(dynamicRealmObject);
    }

    @Override
    public final Object newList() {
        // Creates a new list on every call, so separate callers never share one instance.
        return new ArrayList();
    }

    @Override // org.apache.commons.io.output.AbstractByteArrayOutputStream.InputStreamConstructor
    public final InputStream construct(byte[] bytes, int offset, int length) {
        // The stream reads only bytes offset through offset + length - 1, straight from the given
        // array.
        return new ByteArrayInputStream(bytes, offset, length);
    }

    @Override
    public final void applyAnimatedTranslation(ValueAnimator valueAnimator, View view) {
        // The animator's value must be a Float or the cast fails; each frame sets the view's
        // vertical offset to that value.
        view.setTranslationY(((Float) valueAnimator.getAnimatedValue()).floatValue());
    }

    @Override
    public final double scaleValue(double value) {
        return InterpolationMath.interpolate(InterpolationMath.curve, value);
    }

    @Override // org.sqlite.core.SafeStmtPtr.SafePtrIntFunction
    public final int run(DB db, long status) {
        try {
            // Any throwable from the native call is rethrown unchanged through sneakyThrow, so
            // checked exceptions can pass through this int-returning interface.
            return db.column_count(status);
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    @Override
    public final WindowInsetsCompat applyInsetPadding(View view, WindowInsetsCompat windowInsetsCompat) {
        // 519 selects the system bars and display cutout insets
        EdgeInsets insets = windowInsetsCompat.a.i(519);
        // Bottom padding is forced to 0, so only the left, top and right insets become padding;
        // the insets object is returned unchanged.
        view.setPadding(insets.left, insets.top, insets.right, 0);
        return windowInsetsCompat;
    }

    @Override
    public final Object readFromJson(JsonReader reader) throws IOException {
        // Fields arrive in any order and are stored on the builder, and unknown keys are skipped,
        // so the result is built only after the closing brace is read.
        RolloutRecord.RolloutAssignmentBuilder rolloutAssignmentBuilder = new RolloutRecord.RolloutAssignmentBuilder();
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            switch (name) {
                case "parameterKey": {
                    String parameterKey = reader.nextString();
                    // A null value stops parsing: the failure helper is called and the method
                    // returns null without reading the rest of the object.
                    if (parameterKey != null) {
                        rolloutAssignmentBuilder.parameterKey = parameterKey;
                        continue;
                    }
                    NullChecks.fail("Null parameterKey");
                    return null;
                }
                case "templateVersion":
                    rolloutAssignmentBuilder.templateVersion = reader.nextLong();
                    // marks the template version as set
                    rolloutAssignmentBuilder.flags |= 1;
                    continue;
                case "rolloutVariant": {
                    // The nested object needs both rolloutId and variantId; any other key inside
                    // it is skipped.
                    reader.beginObject();
                    String rolloutId = null;
                    String variantId = null;
                    while (reader.hasNext()) {
                        String variantField = reader.nextName();
                        if (!variantField.equals("variantId")) {
                            if (!variantField.equals("rolloutId")) {
                                reader.skipValue();
                                continue;
                            }
                            rolloutId = reader.nextString();
                            if (rolloutId != null) {
                                continue;
                            }
                            NullChecks.fail("Null rolloutId");
                            return null;
                        }
                        variantId = reader.nextString();
                        if (variantId == null) {
                            NullChecks.fail("Null variantId");
                            return null;
                        }
                    }
                    reader.endObject();
                    if (rolloutId != null && variantId != null) {
                        rolloutAssignmentBuilder.rolloutAssignment = new RolloutAssignment(rolloutId, variantId);
                        continue;
                    }
                    // The message lists each missing field with a leading space; for example,
                    // {"rolloutId":"r"} gives "Missing required properties: variantId".
                    StringBuilder sb = new StringBuilder();
                    if (rolloutId == null) {
                        sb.append(" rolloutId");
                    }
                    if (variantId == null) {
                        sb.append(" variantId");
                    }
                    StateChecks.fail(MessageBuilders.concat("Missing required properties:", sb));
                    return null;
                }
                case "parameterValue": {
                    String parameterValue = reader.nextString();
                    if (parameterValue != null) {
                        rolloutAssignmentBuilder.parameterValue = parameterValue;
                        continue;
                    }
                    NullChecks.fail("Null parameterValue");
                    return null;
                }
                default:
                    reader.skipValue();
                    continue;
            }
        }
        reader.endObject();
        return rolloutAssignmentBuilder.build();
    }

    public static void appendLong(long value, String suffix, StringBuilder sb) {
        sb.append((Object) ByteStringBuilderImpl.i(value));
        sb.append(suffix);
    }

    public static void throwIllegalArgument(String message, Object arg1, Object arg2, Object arg3) {
        // The parts are joined with no separator, so ("bad", 1, 2, 3) gives the message "bad123".
        throw new IllegalArgumentException(message + arg1 + arg2 + arg3);
    }

    public static void throwIllegalArgumentPair(String message, Object arg1, Object arg2) {
        throw new IllegalArgumentException(message + arg1 + arg2);
    }

    public static float scaleAndOffset(float value, float offset, float scale, float offset2) {
        // Maps value from one range into another; for example, value 5, offset 1, scale 2, offset2
        // 10 gives (5 - 1) * 2 + 10 = 18.
        return ((value - offset) * scale) + offset2;
    }

    public static void throwSqlError(String message) throws SQLException {
        throw new SQLException(message);
    }

    public static String concatThree(String str, String s, String s2) {
        return str + s + s2;
    }

    public static void throwReflectionError(Object path, String str) {
        // The path goes after the message, so ("/a", "no ") gives "no /a".
        throw new KotlinReflectionInternalError(str + path);
    }

    public static void throwIllegalArgumentWithArgs(String message, Object arg1, Object arg2, Object arg3) {
        // Throws a KotlinReflectionInternalError and closes the message with ')', so ("f(", "a",
        // "b", "c") gives "f(abc)".
        throw new KotlinReflectionInternalError(message + arg1 + arg2 + arg3 + ')');
    }

    public static String appendFloatChar(StringBuilder sb, float value, char suffix) {
        sb.append(value);
        sb.append(suffix);
        // Returns the whole buffer, including anything already in it, not just the appended part.
        return sb.toString();
    }

    public static void throwIllegalState(StringBuilder sb, Object arg1, Object arg2) {
        sb.append(arg1);
        sb.append(arg2);
        // Anything already in sb comes before the two arguments in the exception message.
        throw new IllegalStateException(sb.toString());
    }

    public static HashMap newClassMap(Class type, com.google.firebase.encoders.proto.a.a_2 value) {
        // A new mutable map holding the one class-to-value entry.
        HashMap map = new HashMap();
        map.put(type, value);
        return map;
    }

    public static String appendIntString(StringBuilder sb, int value, String prefix) {
        // The prefix is appended before the value, so a buffer holding "x" with (5, "n") returns
        // "xn5".
        sb.append(prefix);
        sb.append(value);
        return sb.toString();
    }

    public static void throwNothing() {
        // Always throws.
        throw new KotlinNothingValueException();
    }

    // Rethrows any throwable without it having to be declared.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast is erased at runtime, so no ClassCastException occurs, and the
        // RuntimeException return type lets callers write "throw sneakyThrow(th)" as the end of a
        // path.
        throw (T) thrown;
    }
}
