/*
 * Composes one chat message's body and picks the layout from the message type. A reply message
 * first shows a reply preview whose sender name is observed from the contacts repository. Media
 * messages show a media bubble. Plain and reply messages show a text bubble with time, status and
 * a pending indicator taken from the shared connection state. Click handlers are cached in the
 * composer's remembered slots and are rebuilt only when the scope, callbacks or message instances
 * they capture change.
 */
package unnamed;

import androidx.compose.foundation.layout.IntrinsicSize;
import androidx.compose.runtime.internal.ComposableLambdaImpl;

import com.evrizo.mobile.android.chat.data.MessageStatus;
import com.evrizo.mobile.android.chat.data.MessageWrapper;
import com.evrizo.mobile.android.chat.repositoryImpl.ChatServiceRepositoryImpl;
import com.evrizo.mobile.android.ui.chat.viewmodel.ChatViewViewModel;
import com.evrizo.mobile.android.ui.chat.viewmodel.ChatViewViewModel$getDisplayNameFromMatrixIdAsFlow$$inlined$map$1;

import kotlin.Unit;

public final class ChatMessageContent implements ComposeFunction2 {
    public final MessageWrapper message;
    /**
     * Integer state read during composition; values 1 through 3 mark the text bubble as pending.
     */
    public final IntStateHolder connectionState;
    public final MessageWrapper replyMessage;
    public final ChatViewViewModel viewModel;
    public final ChatScope coroutineScope;
    public final ValueAction onReplyClick;
    public final ValueAction onMessageAction;

    public ChatMessageContent(MessageWrapper message, ChatScope coroutineScope, ValueAction onReplyClick, MessageWrapper replyMessage, ValueAction onMessageAction,
                              ChatViewViewModel viewModel, IntStateHolder connectionState) {
        this.message = message;
        this.coroutineScope = coroutineScope;
        this.onReplyClick = onReplyClick;
        this.replyMessage = replyMessage;
        this.onMessageAction = onMessageAction;
        this.viewModel = viewModel;
        this.connectionState = connectionState;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        MessageWrapper latestMessage = this.message;
        MessageWrapper.MessageType messageType = latestMessage.type;
        UiComposer composer = (UiComposer) p1;
        int changed = (Integer) p2;
        // The low bit and the two-bit mask of the changed flags decide whether this pass must run.
        // When it may skip, the composer jumps to the group end and nothing is emitted.
        if (composer.shouldRun(changed & 1, (changed & 3) != 2)) {
            ReplyInfo replyInfo = latestMessage.reply;
            MessageWrapper.MessageType replyType = MessageWrapper.MessageType.REPLY_MESSAGE;
            androidx.compose.ui.b.a modifier = androidx.compose.ui.b.a.b;
            ChatScope coroutineScope = this.coroutineScope;
            ValueAction onReplyClick = this.onReplyClick;
            MessageWrapper replyMessage = this.replyMessage;
            Object empty = UiComposer.Companion.EMPTY;
            // Each branch opens a replace group with its own key so the composer can tell the
            // reply, media and text layouts apart between recompositions. Empty groups keep that
            // structure even when nothing is drawn.
            if (messageType == replyType) {
                composer.startReplaceGroup(1625595514);
                StateValue displayNameState;
                // Without reply info there is no sender to observe, so the state stays null and
                // later reads fall back to null text and an empty sender name.
                if (replyInfo == null) {
                    composer.startReplaceGroup(1625618825);
                    composer.endReplaceGroup();
                    displayNameState = null;
                } else {
                    composer.startReplaceGroup(1625618826);
                    String senderId = replyInfo.senderId;
                    ChatViewViewModel viewModel = this.viewModel;
                    ChatServiceRepositoryImpl repository = viewModel.chatServiceRepository;
                    DataFlow nameFlow = repository.contactsRepository.getDisplayNameFlow(senderId);
                    // Collects the mapped display-name flow as state, starting from the name
                    // already stored on the reply, so the preview shows that name until the
                    // repository emits one.
                    displayNameState = androidx.compose.runtime.g.a(new ChatViewViewModel$getDisplayNameFromMatrixIdAsFlow$$inlined$map$1(nameFlow),
                            replyInfo.senderName, null, composer, 0, 2);
                    composer.endReplaceGroup();
                }
                String resolvedName;
                if (displayNameState != null) {
                    resolvedName = (String) displayNameState.getValue();
                } else {
                    resolvedName = null;
                }
                // Remember the resolved sender name on the reply itself
                if (resolvedName != null && resolvedName.length() != 0) {
                    // displayNameState cannot be null here, because a non-empty resolved name only
                    // ever comes from it.
                    replyInfo.senderName = (String) displayNameState.getValue();
                }
                androidx.compose.ui.b replyModifier = ClipModifiers.clip(
                        IntrinsicModifiers.intrinsicWidth(ColorLuminance.paddingWithDefaults(modifier, 8.0F, 6.0F, 8.0F, 0.0F, 8), IntrinsicSize.Min),
                        CornerShapes.rounded(8.0F));
                // Reply text and media fall back to null when there is no reply info; the preview
                // is still drawn, with an empty sender name.
                String replyText = replyInfo != null ? replyInfo.text : null;
                String senderName;
                if (displayNameState == null || (senderName = (String) displayNameState.getValue()) == null) {
                    senderName = "";
                }
                // Remembered slots are read by position, reply action first and close action
                // second, so reordering or adding rememberedValue calls in this branch changes
                // which cached object each handler receives.
                boolean inputsChanged = composer.changed(coroutineScope) | composer.changed(onReplyClick) | composer.changedInstance(replyMessage);
                ValueAction onMessageAction = this.onMessageAction;
                boolean allChanged = inputsChanged | composer.changed(onMessageAction) | composer.changedInstance(latestMessage);
                Object replyAction = composer.rememberedValue();
                // The reply action captures all five inputs. It is rebuilt when any of them
                // changes, or on first composition, when the slot still holds the EMPTY marker.
                if (allChanged || replyAction == empty) {
                    ReplyAction action = new ReplyAction(onReplyClick, replyMessage, onMessageAction, latestMessage, coroutineScope);
                    composer.updateRememberedValue(action);
                    replyAction = action;
                }
                ClickAction onReplyPreviewClick = (ClickAction) replyAction;
                // The close action captures only the reply callback and this message, so only
                // those two are checked.
                boolean closeChanged = composer.changed(onReplyClick) | composer.changedInstance(latestMessage);
                Object closeAction = composer.rememberedValue();
                if (closeChanged || closeAction == empty) {
                    closeAction = new ComposeLambda(2, onReplyClick, latestMessage);
                    composer.updateRememberedValue(closeAction);
                }
                ReplyPreviewUi.replyPreview(replyModifier, replyText, senderName, onReplyPreviewClick, (ValueAction) closeAction, AppColors.replyAccent,
                        replyInfo != null ? replyInfo.media : null, true, composer, 12779520);
                composer.endReplaceGroup();
            } else {
                composer.startReplaceGroup(1627589589);
                composer.endReplaceGroup();
            }
            // MESSAGE and REPLY_MESSAGE both reach the text branch below, so a reply shows its
            // preview above a text bubble. MEDIA_MESSAGE is handled here, and any other type draws
            // nothing.
            if (messageType != MessageWrapper.MessageType.MESSAGE && messageType != replyType) {
                if (messageType == MessageWrapper.MessageType.MEDIA_MESSAGE) {
                    composer.startReplaceGroup(-917279575);
                    // A media message with null media emits an empty group instead of a bubble.
                    if (latestMessage.media == null) {
                        composer.startReplaceGroup(1629104248);
                        composer.endReplaceGroup();
                    } else {
                        composer.startReplaceGroup(1629104249);
                        androidx.compose.ui.b mediaModifier = SizeModifiers.widthIn(ColorLuminance.paddingAll(modifier, 8.0F), 60.0F, 0.0F, 2);
                        ComposableLambdaImpl content = ComposableLambdas.composableLambda(1857817930, new MessageLambda(latestMessage, 1), composer);
                        // The media click uses the same three inputs as the text click; the
                        // message action and the message instance are not captured.
                        boolean mediaChanged = composer.changed(coroutineScope) | composer.changed(onReplyClick) | composer.changedInstance(replyMessage);
                        Object mediaClick = composer.rememberedValue();
                        if (mediaChanged || mediaClick == empty) {
                            mediaClick = new MediaClickAction(onReplyClick, replyMessage, coroutineScope);
                            composer.updateRememberedValue(mediaClick);
                        }
                        MessageBubbles.mediaBubble(mediaModifier, latestMessage, content, false, (ClickAction) mediaClick, composer, 390, 8);
                        composer.endReplaceGroup();
                    }
                    composer.endReplaceGroup();
                } else {
                    composer.startReplaceGroup(1630233269);
                    composer.endReplaceGroup();
                }
            } else {
                composer.startReplaceGroup(1627768645);
                androidx.compose.ui.b textModifier = SizeModifiers.widthIn(ColorLuminance.paddingEach(modifier, 4.0F, 2.0F, 4.0F, 2.0F), 60.0F, 0.0F, 2);
                String body = Strings.trim(latestMessage.body).toString();
                String timeText = latestMessage.getTimeText();
                MessageStatus status = latestMessage.status;
                // A status icon is requested for every status except NONE.
                boolean hasStatus = status != MessageStatus.NONE;
                int state = this.connectionState.getIntValue();
                // Example: state 2 gives pending, while 0 or 4 do not.
                boolean isPending = 1 <= state && state < 4;
                boolean textChanged = composer.changed(coroutineScope) | composer.changed(onReplyClick) | composer.changedInstance(replyMessage);
                Object textClick = composer.rememberedValue();
                if (textChanged || textClick == empty) {
                    textClick = new ClickLambda(onReplyClick, 2, replyMessage, coroutineScope);
                    composer.updateRememberedValue(textClick);
                }
                MessageBubbles.textBubble(textModifier, null, body, timeText, hasStatus, status, 0L, isPending, 0L, 0L, 0L, 0, false, 0,
                        (ClickAction) textClick, composer, 6);
                composer.endReplaceGroup();
            }
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
