/*
 * Holds two three-argument composable functions, chosen by kind. Kind 0 returns a
 * NightModeModifier for NightModeState.DEFAULT, and any other kind renders the role row of a
 * contact detail screen. The role branch reads the contact from state, resolves its role id to a
 * display name through the shared UserConfigManager and passes that name, with the localized
 * title, to a detail row.
 */
package unnamed;

import com.evrizo.mobile.android.IllegalRoleIdException;
import com.evrizo.mobile.android.UserConfigManager;
import com.evrizo.mobile.android.rx.services.contacts.model.ContactInfoWithImage;
import com.evrizo.mobile.android.rx.services.contacts.model.PresenceDTO;

import kotlin.Unit;

public final class PresenceRoleComposable implements ActionFunction3 {
    /**
     * 0 selects the night-mode modifier, and any other value selects the role row.
     */
    public final int kind;
    public final Object state;
    /**
     * Used only by the role branch, as the state that holds the ContactInfoWithImage.
     */
    public final Object contact;

    public PresenceRoleComposable(int i, Object obj, Object obj2) {
        this.kind = i;
        this.state = obj;
        this.contact = obj2;
    }

    @Override
    public final Object invoke(Object p0, Object p1, Object p2) {
        int i = this.kind;
        Object target = this.state;
        switch (i) {
            case 0: {
                NightModeModifierFactory factory = (NightModeModifierFactory) target;
                androidx.compose.ui.b modifier = (androidx.compose.ui.b) p0;
                e11 composer = (e11) p1;
                ((Integer) p2).getClass();
                composer.K(-353972293);
                factory.getClass();
                composer.K(1257603829);
                composer.D();
                NightModeState nightMode = NightModeState.DEFAULT;
                boolean changed = composer.J(nightMode);
                Object remembered = composer.u();
                // A new modifier is built and stored with p when J returns true or u returns
                // e11.a.a; otherwise the object from u is returned.
                if (changed || remembered == e11.a.a) {
                    remembered = new NightModeModifier(nightMode);
                    composer.p(remembered);
                }
                NightModeModifier result = (NightModeModifier) remembered;
                composer.D();
                return result;
            }
            default: {
                ActionFunction actionFunction = (ActionFunction) target;
                ValueState contactState = (MutableStateHolder) this.contact;
                LayoutScope scope = (LayoutScope) p0;
                e11 composer2 = (e11) p1;
                int flags = (Integer) p2;
                scope.getClass();
                // The second argument is true unless, of bits 0 and 4, only bit 4 is set, e.g.
                // flags 16 give false and 17 give true; when o refuses, only B runs.
                if (composer2.o(flags & 1, (flags & 17) != 16)) {
                    ContactInfoWithImage contactInfoWithImage = (ContactInfoWithImage) contactState.getValue();
                    contactInfoWithImage.getClass();
                    PresenceDTO presence = contactInfoWithImage.getContact().getPresence();
                    // The displayed value starts empty, and a contact without presence gets an
                    // empty role, so no lookup runs.
                    String str = "";
                    String role;
                    if (presence != null) {
                        ContactInfoWithImage contactInfoWithImage2 = (ContactInfoWithImage) contactState.getValue();
                        contactInfoWithImage2.getClass();
                        PresenceDTO presence2 = contactInfoWithImage2.getContact().getPresence();
                        if (presence2 != null) {
                            role = presence2.getRole();
                        } else {
                            role = null;
                        }
                    } else {
                        role = "";
                    }
                    // A null or empty role skips the lookup, leaving the value empty.
                    if (role != null && role.length() != 0) {
                        try {
                            // The shared manager is created on first use and reused afterwards.
                            if (UserConfigManager.instance == null) {
                                UserConfigManager.instance = new UserConfigManager();
                            }
                            UserConfigManager manager = UserConfigManager.instance;
                            manager.getClass();
                            RoleInfo roleInfo = manager.roleForId(role);
                            roleInfo.getClass();
                            str = roleInfo.getDisplayName();
                        } catch (IllegalRoleIdException unused) {
                            // Unknown role: the title stays empty
                        }
                    }
                    String title = ComposeResources.getString(composer2, com.evrizo.mobile.android.evrizo.R.string.detail_role_title);
                    str.getClass();
                    // The row gets an empty first text, the localized role title, the resolved
                    // display name and the function held in state.
                    DetailRows.row("", title, str, true, false, true, false, actionFunction, null, composer2, 102460422);
                } else {
                    composer2.B();
                }
                return Unit.INSTANCE;
            }
        }
    }
}
