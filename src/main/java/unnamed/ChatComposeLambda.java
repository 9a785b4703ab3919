/*
 * Adapts two Compose screens to one two-argument function, picking the screen by the kind value
 * set in the constructor. Kind 0 draws the add-participants content. It reads the model's
 * participants flow as a list, shows a search-contacts header while that list is empty, and
 * otherwise lays out a full-size, theme-coloured lazy column whose content lambda is kept in the
 * composer's remembered slot. Any other kind forwards the stored modifier, chat view model and
 * callback to ChatView. The composer and the flags arrive as invoke's two arguments.
 */
package unnamed;

import androidx.compose.ui.Modifier;

import com.evrizo.mobile.android.ui.chat.compose.AddParticipantsViewUiKt;
import com.evrizo.mobile.android.ui.chat.viewmodel.AddParticipantsViewModel;
import com.evrizo.mobile.android.ui.chat.viewmodel.ChatViewViewModel;

import java.util.List;

import kotlin.Unit;
import kotlin.collections.EmptyList;

public final class ChatComposeLambda implements ComposeFunction2 {
    /**
     * Chooses the branch in invoke: the AddParticipantsViewModel constructor sets 0 and the
     * ChatViewViewModel constructor sets 1, and invoke treats every value other than 0 as the chat
     * screen.
     */
    public final int kind;
    public final ComposeCallback callback;
    public final Modifier modifier;
    /**
     * Holds either view model under one shared type. invoke casts it back according to kind, so
     * kind, viewModel and callback must come from the same constructor or the casts throw
     * ClassCastException.
     */
    public final ComposeValueHolder viewModel;

    public ChatComposeLambda(Modifier bVar, ChatViewViewModel chatViewViewModel, ChatComposeCallback chatComposeCallback, int i) {
        this.kind = 1;
        this.modifier = bVar;
        this.viewModel = chatViewViewModel;
        this.callback = chatComposeCallback;
    }

    public ChatComposeLambda(AddParticipantsViewModel addParticipantsViewModel, Modifier bVar, ActionFunction actionFunction) {
        this.kind = 0;
        this.viewModel = addParticipantsViewModel;
        this.modifier = bVar;
        this.callback = actionFunction;
    }

    @Override // unnamed.ComposeFunction2
    public final Object invoke(Object obj, Object obj2) {
        int kind = this.kind;
        ComposeCallback actionFunction = this.callback;
        ComposeValueHolder roomState = this.viewModel;
        Modifier modifier = this.modifier;
        switch (kind) {
            case 0: {
                AddParticipantsViewModel participantsModel = (AddParticipantsViewModel) roomState;
                ActionFunction onAction = (ActionFunction) actionFunction;
                ComposeContext composer = (ComposeContext) obj;
                int intValue = (Integer) obj2;
                // The body runs only when shouldExecute agrees for these flag bits. Otherwise the
                // composer skips to the end of the group and nothing is emitted.
                if (composer.shouldExecute(intValue & 1, (intValue & 3) != 2)) {
                    ParticipantsState participants = androidx.compose.runtime.g.a(participantsModel.participantsFlow,
                            EmptyList.INSTANCE,
                            null,
                            composer,
                            48,
                            2);
                    List list = (List) participants.getValue();
                    // While there are no participants, only a header with the search-contacts text
                    // is drawn in place of the list.
                    if (list.isEmpty()) {
                        composer.startReplaceGroup(567739305);
                        AddParticipantsViewUiKt.SectionHeader(0, composer, modifier,
                                StringResources.stringResource(composer, com.evrizo.mobile.android.evrizo.R.string.search_contacts));
                        composer.endReplaceGroup();
                    } else {
                        composer.startReplaceGroup(567933458);
                        // The background colour follows the dark-theme value read from the
                        // composition and picks the dark or light constant from AppColors.
                        boolean h =
                                ((DarkThemeState) composer.consume(ThemeStateKey.LOCAL)).isDarkTheme();
                        long j = h ? AppColors.DARK_BACKGROUND : AppColors.LIGHT_BACKGROUND;
                        Modifier f =
                                BackgroundModifiers.background(modifier, j, androidx.compose.ui.graphics.h.a);
                        Modifier c = SizeModifiers.fill(f, 1.0f);
                        // The content lambda is rebuilt when the participants state, the model
                        // instance or the action has changed, or when the slot still holds EMPTY
                        // on first composition. Otherwise the remembered instance is reused, so
                        // the column keeps getting the same content object.
                        boolean changed = composer.changed(participants) | composer.changedInstance(participantsModel) | composer.changed(onAction);
                        Object u = composer.rememberedValue();
                        if (changed || u == ComposeContext.Companion.EMPTY) {
                            u = new ParticipantSearchLambda(participants,
                                    0,
                                    participantsModel,
                                    onAction);
                            composer.updateRememberedValue(u);
                        }
                        ActionFunction content = (ActionFunction) u;
                        LazyColumns.column(c, null, null, false, null, Alignments.Companion.centerHorizontally, null, false, null, content, composer, 196608, 478);
                        composer.endReplaceGroup();
                    }
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
            default: {
                ComposeContext composer2 = (ComposeContext) obj;
                // The chat branch ignores the flags argument and passes updateChangedFlags(1) to
                // ChatView instead.
                com.evrizo.mobile.android.ui.chat.ui.ChatViewScreen.ChatView(modifier, (ChatViewViewModel) roomState, (ChatComposeCallback) actionFunction, composer2, ComposerUtils.updateChangedFlags(1));
                return Unit.INSTANCE;
            }
        }
    }
}
