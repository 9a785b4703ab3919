/*
 * Handles a send action from the chat compose UI. It receives the MessageWrapper being sent and
 * clears the sending flag. If a message selection is active it only drops that selection;
 * otherwise it records the message as pending and starts a coroutine in the given scope that works
 * with the list state and view model.
 */
package com.evrizo.mobile.android.ui.chat.compose;

import com.evrizo.mobile.android.chat.data.MessageWrapper;
import com.evrizo.mobile.android.ui.chat.ui.ChatUiEvent;
import com.evrizo.mobile.android.ui.chat.viewmodel.ChatViewViewModel;
import com.evrizo.mobile.android.ui.chat.viewmodel.MessageState;

import kotlin.Unit;

import unnamed.ActionFunction;
import unnamed.CoroutineLaunchers;
import unnamed.ListState;
import unnamed.StateHolder;
import unnamed.ib1;

public final class MessageSendHandler implements ActionFunction {
    public final ChatViewViewModel viewModel;
    public final ib1 scope;
    /**
     * Compose state holders shared with the chat screen; this handler writes isSending and
     * pendingMessage and only reads messageState.
     */
    public final StateHolder isSending;
    public final StateHolder messageState;
    public final StateHolder pendingMessage;
    public final ListState listState;

    public MessageSendHandler(ChatViewViewModel chatViewViewModel, ib1 coroutineScope, StateHolder isSending, StateHolder messageState, StateHolder pendingMessage, ListState listState) {
        this.viewModel = chatViewViewModel;
        this.scope = coroutineScope;
        this.isSending = isSending;
        this.messageState = messageState;
        this.pendingMessage = pendingMessage;
        this.listState = listState;
    }

    @Override // unnamed.ActionFunction
    public final Object invoke(Object obj) {
        MessageWrapper messageWrapper = (MessageWrapper) obj;
        // The sending flag is reset before the branch, so it ends false on both paths below.
        this.isSending.setValue(false);
        if (this.messageState.getValue() instanceof MessageState.Selected) {
            this.viewModel.onEvent(new ChatUiEvent.SetSelection(null));
        } else {
            this.pendingMessage.setValue(messageWrapper);
            CoroutineLaunchers.launch(this.scope, null, null, new ChatViewUiKt$ChatViewUI$6$3$4$1$1(this.listState, this.viewModel, null), 3);
        }
        return Unit.INSTANCE;
    }
}
