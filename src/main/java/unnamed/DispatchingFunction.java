/*
 * Routes a one-argument callback to one of eight behaviours, chosen by the kind passed at
 * construction. Each branch casts the target and the argument to the types it needs. Kinds 0 to 6
 * have their own cases and any other value goes to the default. If the kind does not match the
 * target's type, invoke fails with ClassCastException. Most branches return Unit.INSTANCE; kind 3
 * returns Boolean.TRUE and the default branch returns a new object built from the target.
 */
package unnamed;

import android.os.SystemClock;
import android.view.ActionMode;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import androidx.compose.animation.core.Transition;
import androidx.compose.animation.core.h$a;
import androidx.compose.material.ModalBottomSheetValue;
import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt;

import com.evrizo.mobile.android.MobileConfig;
import com.evrizo.mobile.android.evrizo.R;
import com.evrizo.mobile.android.ui.chat.viewmodel.ChatViewViewModel;
import com.evrizo.mobile.android.ui.fragments.MenuTabFragment;

import java.util.ArrayList;

import kotlin.Unit;

import kotlinx.coroutines.flow.StateFlowImpl;

public final class DispatchingFunction implements ActionFunction {
    /**
     * Selects the branch taken in invoke and never changes after construction.
     */
    public final int kind;
    /**
     * Receiver for the selected branch; its runtime type must match the cast in that branch.
     */
    public final Object target;

    public DispatchingFunction(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke(Object arg) {
        switch (this.kind) {
            case 0:
                {
                    final ComposeCallbackNode owner = (ComposeCallbackNode) this.target;
                    final NodeScope positioning = (NodeScope) arg;
                    // The value is read through CompositionLocalReader on every invocation, so the
                    // callback always receives the current reading together with the argument.
                    owner.callback.invoke(positioning,
                            CompositionLocalReader.read(owner, AndroidCompositionLocals_androidKt.b));
                    return Unit.INSTANCE;
                }
            case 1:
                {
                    ActionMode mode = ((androidx.compose.foundation.text.contextmenu.internal.a) this.target).h;
                    // The mode can be absent, and then nothing is invalidated.
                    if (mode != null) {
                        mode.invalidateContentRect();
                    }
                    return Unit.INSTANCE;
                }
            case 2:
                {
                    ArrayList placeables = (ArrayList) this.target;
                    androidx.compose.ui.layout.p.a scope = (androidx.compose.ui.layout.p.a) arg;
                    int len = placeables.size();
                    // Places each element of the list at offset 0,0 through the scope. The size is
                    // read once before the loop, so the list must not change while it runs.
                    for (int i = 0; i < len; i++) {
                        androidx.compose.ui.layout.p.a.x(scope, (androidx.compose.ui.layout.p) placeables.get(i), 0, 0);
                    }
                    return Unit.INSTANCE;
                }
            case 3:
                {
                    ChatViewViewModel model = (ChatViewViewModel) this.target;
                    ModalBottomSheetValue value = (ModalBottomSheetValue) arg;
                    // getClass acts as a null check here: a null argument throws
                    // NullPointerException before the state is read.
                    value.getClass();
                    // Clear the visibility flag once the sheet has been hidden.
                    if ((Boolean) model.bottomSheetVisible.getValue() && value == ModalBottomSheetValue.Hidden) {
                        StateFlowImpl flow = model.bottomSheetVisible;
                        Object current;
                        // Compare-and-set loop: it retries until FALSE is written over the value
                        // it just read, so a concurrent update between the read and the write
                        // causes a retry instead of being lost.
                        do {
                            current = flow.getValue();
                            ((Boolean) current).getClass();
                        } while (!flow.compareAndSet(current, Boolean.FALSE));
                    }
                    // TRUE is returned whether or not the flag was changed.
                    return Boolean.TRUE;
                }
            case 4:
                {
                    MenuTabFragment fragment = (MenuTabFragment) this.target;
                    View view = (View) arg;
                    view.getClass();
                    // Ignore clicks that follow the previous one within a second.
                    if (SystemClock.elapsedRealtime() - ClickThrottle.lastClickTime >= 1000L) {
                        ClickThrottle.lastClickTime = SystemClock.elapsedRealtime();
                        // The config singleton is created on first use; the same check repeats
                        // before the second flag is read.
                        if (MobileConfig.instance == null) {
                            MobileConfig.instance = new MobileConfig();
                        }
                        MobileConfig mobileConfig = MobileConfig.instance;
                        mobileConfig.getClass();
                        boolean showRole = mobileConfig.getBoolean(MobileConfig.Keys.FeaturePresenceRole, true);
                        if (MobileConfig.instance == null) {
                            MobileConfig.instance = new MobileConfig();
                        }
                        MobileConfig mobileConfig2 = MobileConfig.instance;
                        mobileConfig2.getClass();
                        boolean showNote = mobileConfig2.getBoolean(MobileConfig.Keys.FeaturePresenceNote, true);
                        // With both features off, no menu is built at all.
                        if (showRole || showNote) {
                            PopupMenu popupMenu = new PopupMenu(fragment.requireContext(), view);
                            popupMenu.inflate(R.menu.profile_menu);
                            MenuItem pair = popupMenu.getMenu().findItem(R.id.profile_item_note);
                            if (pair != null) {
                                pair.setVisible(showNote);
                            }
                            MenuItem pair2 = popupMenu.getMenu().findItem(R.id.profile_item_role);
                            if (pair2 != null) {
                                pair2.setVisible(showRole);
                            }
                            // The menu is shown only if at least one item is still visible after
                            // the two flags are applied.
                            if (popupMenu.getMenu().hasVisibleItems()) {
                                popupMenu.setOnMenuItemClickListener(new ProfileMenuItemClickListener(fragment));
                                popupMenu.show();
                            }
                        }
                    }
                    return Unit.INSTANCE;
                }
            case 5:
                {
                    NodeScope scope = (NodeScope) this.target;
                    ((ActionFunction) arg).invoke(scope);
                    return Unit.INSTANCE;
                }
            case 6:
                ((MutableValue) this.target).setValue(arg);
                return Unit.INSTANCE;
            default:
                {
                    Transition transition = (Transition) this.target;
                    EffectScope scope = (EffectScope) arg;
                    return new h$a(transition);
                }
        }
    }
}
