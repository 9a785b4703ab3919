/*
 * No-argument action whose behaviour is chosen by kind and applied to the single captured value.
 * The cases include a snapshot of anchored-drag state and building ChatViewViewModelFactory from
 * fragment arguments. Others do a reflective window-extensions check, build a Unit serializer
 * descriptor, or wrap a WorkDatabase in a DAO. Each case casts value to the type its kind expects,
 * so pairing an object with the wrong kind fails with ClassCastException. Any throwable, checked
 * ones included, is rethrown unchanged.
 */
package unnamed;

import android.os.Build;
import android.os.Bundle;

import androidx.activity.ComponentActivity;
import androidx.compose.material.AnchoredDraggableState;
import androidx.work.impl.WorkDatabase_Impl;

import com.evrizo.mobile.android.chat.data.RoomDataWrapper;
import com.evrizo.mobile.android.ui.chat.ChatViewFragment;
import com.evrizo.mobile.android.ui.chat.viewmodel.ChatViewViewModel;
import com.evrizo.mobile.android.ui.chat.viewmodel.ChatViewViewModelFactory;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import kotlin.Pair;
import kotlin.Unit;

public final class SwitchingSupplier implements ClickAction {
    public final int kind;
    public final Object value;

    /**
     * kind selects the case in invoke; any value outside 0–13 falls to the default case.
     */
    public SwitchingSupplier(Object delegateFactoryProvider, int i) {
        this.kind = i;
        this.value = delegateFactoryProvider;
    }

    @Override
    public final Object invoke() {
        try {
            int i = this.kind;
            Object obj = this.value;
            switch (i) {
                case 0:
                    // Pairs the current anchors with the target value held in the state's h.
                    AnchoredDraggableState anchoredDraggableState = (AnchoredDraggableState) obj;
                    AnchorSet anchors = anchoredDraggableState.e();
                    Object targetValue = anchoredDraggableState.h.getValue();
                    return new Pair(anchors, targetValue);
                case 1:
                    // Returns the captured value unchanged after the cast.
                    return (androidx.compose.ui.text.b) obj;
                case 2:
                    ChatViewFragment chatViewFragmentObj = (ChatViewFragment) obj;
                    ChatViewViewModel.Factory factory = chatViewFragmentObj.viewModelFactory;
                    RoomDataWrapper roomDataWrapper = null;
                    // A missing injected factory is reported as an uninitialized lateinit property
                    // before the arguments are read.
                    if (factory == null) {
                        LateinitChecks.throwUninitialized("factory");
                        throw null;
                    }
                    // API 33 added the typed getParcelable, so newer releases read through
                    // ArgumentReader and older ones use the untyped call. Missing arguments leave
                    // the room data null.
                    if (Build.VERSION.SDK_INT >= 33) {
                        Bundle arguments = chatViewFragmentObj.getArguments();
                        if (arguments != null) {
                            roomDataWrapper = (RoomDataWrapper) ArgumentReader.readRoomData(arguments);
                        }
                    } else {
                        Bundle arguments2 = chatViewFragmentObj.getArguments();
                        if (arguments2 != null) {
                            roomDataWrapper = (RoomDataWrapper) arguments2.getParcelable("roomDataWrapper");
                        }
                    }
                    FragmentCallback callback = new FragmentCallback(chatViewFragmentObj, 3);
                    return new ChatViewViewModelFactory(factory, roomDataWrapper, callback);
                case 3:
                    return ComponentActivity.o((ComponentActivity) obj);
                case 4:
                    return DecodeSupport.create((coil3.decode.b.a) obj);
                case 5:
                    return ((OverlayState) obj).computeValue();
                case 6:
                    ((FlagOwner) obj).flag.set(true);
                    return Boolean.TRUE;
                case 7:
                    ((CancelCallback) obj).onCancel();
                    return Unit.INSTANCE;
                case 8:
                    SingletonSerializer serializer = (SingletonSerializer) obj;
                    // Builds an object-kind descriptor named kotlin.Unit with no type parameters.
                    return DescriptorBuilders.build("kotlin.Unit", DescriptorKind.ObjectKind.INSTANCE, new TypeDescriptor[0], new SerializerLambda(serializer, 7));
                case 9:
                    return ValueConverters.convert(((ValueHolder) obj).value);
                case 10:
                    ((ClickAction) obj).invoke();
                    return Unit.INSTANCE;
                case 11:
                    // Checks by reflection that WindowExtensions, from the extensions class
                    // loader, has a public getWindowLayoutComponent returning
                    // WindowLayoutComponent from the other loader. A missing class or method
                    // throws rather than answering false.
                    WindowComponentChecker checker = (WindowComponentChecker) obj;
                    Class<?> cls = ((ClassLoader) checker.extensionsProvider.classLoader).loadClass("androidx.window.extensions.WindowExtensions");
                    cls.getClass();
                    Method validationMethod = cls.getMethod("getWindowLayoutComponent", new Class[0]);
                    Class<?> layoutComponentInterface = checker.loader.loadClass("androidx.window.extensions.layout.WindowLayoutComponent");
                    layoutComponentInterface.getClass();
                    validationMethod.getClass();
                    int modifiers = validationMethod.getModifiers();
                    if (Modifier.isPublic(modifiers) && validationMethod.getReturnType().equals(layoutComponentInterface)) {
                        return Boolean.TRUE;
                    }
                    return Boolean.FALSE;
                case 12:
                    ProgressOwner progressOwner = (ProgressOwner) obj;
                    // The value read from the controller's source is cast to float and boxed.
                    Float value = (float) progressOwner.controller.source.readValue();
                    return value;
                case 13:
                    ParticipantsState participantsState = (ParticipantsState) obj;
                    DefaultSpec defaults = ValueDefaults.defaults;
                    long packed = ((PackedValue) participantsState.getValue()).packed;
                    // Returns a new PackedValue that wraps the same packed long.
                    return new PackedValue(packed);
                default:
                    // Any other kind treats the value as a WorkDatabase_Impl and wraps it in a
                    // WorkDatabaseDao.
                    return new WorkDatabaseDao((WorkDatabase_Impl) obj);
            }
        } catch (Throwable undeclared) {
            // Checked exceptions, such as ClassNotFoundException from the reflection case, pass
            // through unwrapped.
            throw rethrow(undeclared);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
