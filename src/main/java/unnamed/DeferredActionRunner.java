/*
 * Runs one of fifteen zero-argument actions chosen by kind, and each case casts the stored target
 * to the type it needs. The actions include clearing a search field, computing drag progress,
 * releasing focus, calling a chat contact, checking a list position, unwrapping state values,
 * building small objects, and checking a method signature by reflection. All cases share one try
 * block, so a checked exception, such as one from the reflective lookup, leaves through
 * sneakyThrow unchanged.
 */
package unnamed;

import android.widget.TextView;

import androidx.compose.foundation.text.selection.TextFieldSelectionManager;
import androidx.compose.material.AnchoredDraggableState;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.search.SearchView;
import com.evrizo.mobile.android.EvrizoCallsManager;
import com.evrizo.mobile.android.rx.services.contacts.model.ContactDTO;
import com.evrizo.mobile.android.ui.chat.ChatViewFragment;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import kotlin.Unit;

public final class DeferredActionRunner implements ClickAction {
    public final int kind;
    public final Object target;

    public DeferredActionRunner(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke() {
        try {
            int kind = this.kind;
            // number starts empty, so a missing contact or preferred number leaves its length at 0
            // and no call is placed.
            String number = "";
            boolean alwaysFalse = false;
            String noContactId = null;
            Object target = this.target;
            switch (kind) {
                case 0:
                    {
                        SearchView searchView = ((BaseFragment) target).searchView;
                        // Either the search view or its edit text may be null, and either null
                        // skips the clearing.
                        if (searchView != null) {
                            TextView editText = searchView.getEditText();
                            if (editText != null) {
                                editText.setText("");
                            }
                        }
                        return Unit.INSTANCE;
                    }
                case 1:
                    {
                        AnchoredDraggableState state = (AnchoredDraggableState) target;
                        // Both anchors are mapped through e() to offsets. For example, offsets 100
                        // and 300 with g() at 150 give a distance of 200 and a fraction of 0.25.
                        float fromOffset = state.e().e(state.g_3.getValue());
                        float distance = state.e().e(state.i.getValue()) - fromOffset;
                        float abs = Math.abs(distance);
                        float fraction;
                        // Progress between the two anchors, clamped to [0, 1]; 1 when they coincide.
                        if (!Float.isNaN(abs) && abs > 1e-06F) {
                            fraction = (state.g() - fromOffset) / distance;
                            // Results are clamped and snapped to the ends. Anything below 1e-6
                            // becomes 0 (so -0.2 gives 0), and anything above 0.999999 becomes 1
                            // (so 1.3 gives 1).
                            if (fraction < 1e-06F) {
                                fraction = 0.0F;
                            } else if (fraction > 0.999999F) {
                                fraction = 1.0F;
                            }
                        } else {
                            // With a NaN or near-zero distance the division would be meaningless,
                            // so the result is fixed at 1.
                            fraction = 1.0F;
                        }
                        return fraction;
                    }
                case 2:
                    FocusActions.release((Focusable) target);
                    return Unit.INSTANCE;
                case 3:
                    {
                        ChatViewFragment chatViewFragment = (ChatViewFragment) target;
                        ContactDTO contactInfo = chatViewFragment.getViewModel().contactState.getContactInfo();
                        String preferredNumber;
                        if (contactInfo != null) {
                            preferredNumber = contactInfo.getPreferredNumber();
                        } else {
                            preferredNumber = null;
                        }
                        if (preferredNumber != null) {
                            number = preferredNumber;
                        }
                        if (number.length() > 0) {
                            EvrizoCallsManager manager = EvrizoCallsManager.getInstance();
                            FragmentActivity activity = chatViewFragment.getActivity();
                            // The contact is fetched again for its id. When there is no contact, a
                            // null id is passed along with the null contact.
                            ContactDTO currentContact = chatViewFragment.getViewModel().contactState.getContactInfo();
                            manager.callContact(number, activity, currentContact != null ? currentContact.getId() : noContactId,
                                    chatViewFragment.getViewModel().contactState.getContactInfo());
                        }
                        return Unit.INSTANCE;
                    }
                case 4:
                    {
                        androidx.compose.foundation.lazy.b listState = (androidx.compose.foundation.lazy.b) target;
                        VisibleItem visibleItem = kotlin.collections.a.B0(listState.j().k());
                        // True when B0 returns null, or when the item's index is at least f()
                        // minus 7. For example, with f() at 40, index 33 or above gives true.
                        return visibleItem == null || visibleItem.getIndex() >= listState.j().f() - 7 ? true : alwaysFalse;
                    }
                case 5:
                    {
                        // The cast and unboxing require a non-null Boolean; a null value throws
                        // NullPointerException here.
                        Boolean value = (Boolean) ((ParticipantsState) target).getValue();
                        value.booleanValue();
                        return value;
                    }
                case 6:
                    return ((Iterable) target).iterator();
                case 7:
                    {
                        ((ClickAction) target).invoke();
                        return Unit.INSTANCE;
                    }
                case 8:
                    return androidx.compose.animation.core.e.h(((CoroutineScope) target).getCoroutineContext());
                case 9:
                    {
                        ParticipantsState actionState = (ActionState) target;
                        // Each call reads the state's current action and wraps it in a new
                        // ActionWrapper.
                        return new ActionWrapper((ActionFunction) actionState.getValue());
                    }
                case 10:
                    {
                        String text = (String) target;
                        return new TextEntry(text, null, null);
                    }
                case 11:
                    {
                        ContentState contentState = (ContentState) target;
                        return ContentBuilder.build(contentState, (ContentItem[]) contentState.itemsState.getValue());
                    }
                case 12:
                    return ((ValueSnapshot) ((ValueHolder) target).valueState.getValue()).value;
                case 13:
                    {
                        WindowHelper windowHelper = (WindowHelper) target;
                        // If the class is missing, ClassNotFoundException reaches the caller
                        // through sneakyThrow instead of producing false.
                        Class<?> providerClass = ((ClassLoader) windowHelper.loader)
                                .loadClass("androidx.window.extensions.WindowExtensionsProvider");
                        // Passing null as the parameter array selects the method with no
                        // parameters.
                        Method declaredMethod = providerClass.getDeclaredMethod("getWindowExtensions", null);
                        Class extensionsClass = ((ClassLoader) windowHelper.loader).loadClass("androidx.window.extensions.WindowExtensions");
                        // True only if the method is public and returns exactly the
                        // WindowExtensions class.
                        return declaredMethod.getReturnType().equals(extensionsClass)
                                && Modifier.isPublic(declaredMethod.getModifiers()) ? true : alwaysFalse;
                    }
                default:
                    {
                        // The callback f may be null, and then nothing runs.
                        ClickAction<Unit> callback = ((TextFieldSelectionManager) target).f;
                        if (callback != null) {
                            callback.invoke();
                        }
                        return Unit.INSTANCE;
                    }
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows checked exceptions unchanged without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
