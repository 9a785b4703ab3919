// Stand-in for the telephony engine (com.evrizo.engine, absent): the SDK's presence shortcut service; each call answers its completion once.
package com.evrizo.engine.sdk.shortcut;

import com.evrizo.engine.sdk.async.AsyncCompletion;
import com.evrizo.engine.sdk.async.AsyncTransaction;

import java.util.List;

public interface ShortcutService {
    AsyncTransaction<Shortcut> createShortcut(Shortcut shortcut, AsyncCompletion<Shortcut> callback);

    AsyncTransaction<Void> deleteShortcut(String shortcutId, AsyncCompletion<Void> callback);

    String getApproxUtcTime(long time);

    AsyncTransaction<Shortcut> getShortcut(String id, AsyncCompletion<Shortcut> callback);

    AsyncTransaction<List<Shortcut>> getShortcuts(AsyncCompletion<List<Shortcut>> callback);

    AsyncTransaction<Shortcut> updateShortcut(Shortcut shortcut, AsyncCompletion<Shortcut> callback);
}
