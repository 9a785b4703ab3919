/*
 * Exposes the engine shortcut service through the SDK async API. Each async method wraps the
 * caller's callback in a DefaultAsyncTransaction, builds a listener that feeds the engine
 * callbacks back into that transaction, runs the engine call inside transaction.execute, and
 * returns the transaction. Single-shortcut results use ShortcutAsyncCompletion, lists use
 * ShortcutsAsyncCompletion and delete uses VoidAsyncCompletion. getApproxUtcTime is a direct
 * synchronous pass-through.
 */
package com.evrizo.engine.sdk.shortcut.impl;

import com.evrizo.engine.sdk.async.AsyncCompletion;
import com.evrizo.engine.sdk.async.AsyncExecution;
import com.evrizo.engine.sdk.async.AsyncTransaction;
import com.evrizo.engine.sdk.async.impl.DefaultAsyncTransaction;
import com.evrizo.engine.sdk.async.impl.VoidAsyncCompletion;
import com.evrizo.engine.sdk.shortcut.Shortcut;
import com.evrizo.engine.sdk.shortcut.ShortcutService;

import java.util.List;

public class ShortcutServiceImpl implements ShortcutService {
    private com.evrizo.engine.ShortcutService service;

    public ShortcutServiceImpl(com.evrizo.engine.ShortcutService service) {
        this.service = service;
    }

    @Override
    public AsyncTransaction<Shortcut> createShortcut(final Shortcut shortcut, final AsyncCompletion<Shortcut> callback) {
        final DefaultAsyncTransaction<Shortcut> transaction = new DefaultAsyncTransaction<>(callback);
        // The listener targets the transaction rather than the raw callback, and it is built
        // before execute so that the engine call can receive it.
        final ShortcutAsyncCompletion listener = new ShortcutAsyncCompletion(transaction);
        return transaction.execute(new AsyncExecution<Shortcut>() {
            @Override
            public Object execute() {
                // The SDK shortcut is marshalled inside the execution body, and the engine call's
                // return value is returned from it as a plain Object.
                return service.createShortcut(ShortcutMarshaller.marshal(shortcut), listener);
            }
        });
    }

    @Override
    public AsyncTransaction<Void> deleteShortcut(final String shortcutId, AsyncCompletion<Void> callback) {
        final DefaultAsyncTransaction<Void> transaction = new DefaultAsyncTransaction<>(callback);
        final VoidAsyncCompletion listener = new VoidAsyncCompletion(transaction);
        return transaction.execute(new AsyncExecution<Void>() {
            @Override
            public Object execute() {
                return service.deleteShortcut(shortcutId, listener);
            }
        });
    }

    @Override
    public String getApproxUtcTime(long timeInMS) {
        // Synchronous: the engine's string comes back directly, with no transaction.
        return service.getApproxUtcTime(timeInMS);
    }

    @Override
    public AsyncTransaction<Shortcut> getShortcut(final String id, AsyncCompletion<Shortcut> callback) {
        final DefaultAsyncTransaction<Shortcut> transaction = new DefaultAsyncTransaction<>(callback);
        final ShortcutAsyncCompletion listener = new ShortcutAsyncCompletion(transaction);
        return transaction.execute(new AsyncExecution<Shortcut>() {
            @Override
            public Object execute() {
                return service.getShortcut(id, listener);
            }
        });
    }

    @Override
    public AsyncTransaction<List<Shortcut>> getShortcuts(AsyncCompletion<List<Shortcut>> callback) {
        final DefaultAsyncTransaction<List<Shortcut>> transaction = new DefaultAsyncTransaction<>(callback);
        // A list result needs ShortcutsAsyncCompletion rather than the single-shortcut listener.
        final ShortcutsAsyncCompletion listener = new ShortcutsAsyncCompletion(transaction);
        return transaction.execute(new AsyncExecution<List<Shortcut>>() {
            @Override
            public Object execute() {
                return service.getShortcuts(listener);
            }
        });
    }

    @Override
    public AsyncTransaction<Shortcut> updateShortcut(final Shortcut shortcut, AsyncCompletion<Shortcut> callback) {
        final DefaultAsyncTransaction<Shortcut> transaction = new DefaultAsyncTransaction<>(callback);
        final ShortcutAsyncCompletion listener = new ShortcutAsyncCompletion(transaction);
        return transaction.execute(new AsyncExecution<Shortcut>() {
            @Override
            public Object execute() {
                // Follows the same path as createShortcut but calls the engine's updateShortcut.
                return service.updateShortcut(ShortcutMarshaller.marshal(shortcut), listener);
            }
        });
    }
}
