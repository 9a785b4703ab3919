/*
 * Packs eleven unrelated one-argument callbacks into a single ActionFunction, chosen by the kind
 * fixed at construction. The target field holds the object each branch works on, and invoke casts
 * both it and the argument to the types that branch expects, so a kind paired with the wrong
 * target type fails with a ClassCastException at the first cast.
 */
package unnamed;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import androidx.datastore.core.CorruptionException;
import androidx.datastore.preferences.core.MutablePreferences;

import com.google.firebase.datastorage.JavaDataStorage;
import com.evrizo.mobile.android.PersonalPresenceManager;

import java.util.List;

import kotlin.Unit;

public final class CallbackDispatcher2 implements ActionFunction {
    /**
     * Values 0 to 9 pick a case in invoke, and any other value falls to the text-substitution
     * branch.
     */
    public final int kind;
    public final Object target;

    /**
     * Fixes kind to 1, the edit-command formatter; the state argument is not stored.
     */
    public CallbackDispatcher2(TextEditCommand command, EditBufferState state) {
        this.kind = 1;
        this.target = command;
    }

    @Override
    public final Object invoke(Object p0) {
        int i = kind;
        boolean z = true;
        Object obj = target;
        switch (i) {
            case 0:
                // Appends the current layout result's value to the list and reports true, or
                // leaves the list untouched and reports false when no layout exists yet.
                TextFieldCore textFieldCore = (TextFieldCore) obj;
                List<Object> list = (List) p0;
                if (textFieldCore.layoutState.current() != null) {
                    LayoutResultProxy proxy = textFieldCore.layoutState.current();
                    proxy.getClass();
                    list.add(proxy.value);
                } else {
                    z = false;
                }
                return Boolean.valueOf(z);
            case 1: {
                TextEditCommand current = (TextEditCommand) obj;
                TextEditCommand command = (TextEditCommand) p0;
                // Reference equality with the stored command marks the current entry with " > ",
                // and every other entry gets three spaces so a listing of commands stays aligned.
                String prefix = current == command ? " > " : "   ";
                StringBuilder builder;
                int cursorPosition;
                String description;
                // Commit and set-composing commands are described by text length and new cursor
                // position, never by the text itself.
                if (command instanceof CommitTextEdit) {
                    builder = new StringBuilder("CommitTextCommand(text.length=");
                    CommitTextEdit commit = (CommitTextEdit) command;
                    builder.append(commit.annotatedText.b.length());
                    builder.append(", newCursorPosition=");
                    cursorPosition = commit.newCursorPosition;
                    description = StringBuilderUtil.finish(builder, cursorPosition, ')');
                } else if (!(command instanceof SetComposingTextEdit)) {
                    if (command instanceof ComposingRegionEdit) {
                        description = ((ComposingRegionEdit) command).toString();
                    } else if (command instanceof SurroundingTextDelete) {
                        description = ((SurroundingTextDelete) command).toString();
                    } else if (command instanceof CodePointSurroundingDelete) {
                        description = ((CodePointSurroundingDelete) command).toString();
                    } else if (command instanceof SelectionEdit) {
                        description = ((SelectionEdit) command).toString();
                    } else if (command instanceof FinishComposingEdit) {
                        description = "FinishComposingTextCommand()";
                    } else if (command instanceof BackspaceEdit) {
                        description = "BackspaceCommand()";
                    } else if (command instanceof MoveCursorEdit) {
                        description = "MoveCursorCommand(amount=0)";
                    } else if (command instanceof DeleteAllEdit) {
                        description = "DeleteAllCommand()";
                    } else {
                        // Any other command type is named by its simple class name, with a
                        // placeholder when the lookup returns null, as for anonymous classes.
                        Class cls = command.getClass();
                        String simpleName = ReflectionHolder.factory.classFor(cls).simpleName();
                        description = "Unknown EditCommand: ".concat(simpleName == null ? "{anonymous EditCommand}" : simpleName);
                    }
                } else {
                    builder = new StringBuilder("SetComposingTextCommand(text.length=");
                    SetComposingTextEdit composing = (SetComposingTextEdit) command;
                    builder.append(composing.annotatedText.b.length());
                    builder.append(", newCursorPosition=");
                    cursorPosition = composing.newCursorPosition;
                    description = StringBuilderUtil.finish(builder, cursorPosition, ')');
                }
                return prefix.concat(description);
            }
            // Re-resolves the query with its first component set to null while keeping weight,
            // style, synthesis and cache key, then returns the resolved value.
            case 2: {
                FontResolver resolver = (FontResolver) obj;
                TypefaceQuery query = (TypefaceQuery) p0;
                FontWeightValue weight = query.weight;
                int style = query.style;
                int synthesis = query.synthesis;
                Object cacheKey = query.cacheKey;
                return resolver.resolve(new TypefaceQuery(null, weight, style, synthesis, cacheKey)).getValue();
            }
            // Handles DataStore corruption by logging a warning tagged with the storage class's
            // simple name that names the store and this process id, then returns a new
            // MutablePreferences as the handler's result.
            case 3:
                JavaDataStorage javaDataStorage = (JavaDataStorage) obj;
                ((CorruptionException) p0).getClass();
                String v = ReflectionHolder.factory.classFor(JavaDataStorage.class).simpleName();
                StringBuilder str = new StringBuilder("CorruptionException in ");
                str.append(javaDataStorage.a_4);
                str.append(" DataStore running in process ");
                str.append(android.os.Process.myPid());
                Log.w(v, str.toString(), (CorruptionException) p0);
                return new MutablePreferences(true, 1);
            // Looks up the mapper's value at an integer index; unboxing throws on a null argument.
            case 4:
                return ((IndexedValueMapper) obj).valueAt((Integer) p0);
            case 5:
                // The getClass call rejects a null view before it is stored in the state holder.
                MutableStateHolder stateHolder = (MutableStateHolder) obj;
                View view = (View) p0;
                view.getClass();
                stateHolder.setValue(view);
                return Unit.INSTANCE;
            case 6:
                androidx.compose.foundation.pager.g pagerState = (androidx.compose.foundation.pager.g) obj;
                ScrollReceiver receiver = (ScrollReceiver) p0;
                StateSnapshot snapshot = StateSnapshot.Companion.current();
                // The read observer is captured before switching snapshots so it can be
                // reinstalled afterward.
                ActionFunction readObserver = snapshot != null ? snapshot.readObserver() : null;
                StateSnapshot previous = StateSnapshot.Companion.makeCurrentNonObservable(snapshot);
                // Runs the receiver without recording state reads
                try {
                    receiver.accept(pagerState.e);
                    Unit unit = Unit.INSTANCE;
                } finally {
                    // Restoring in finally puts the prior snapshot and observer back even if
                    // accept throws, so later reads are tracked again.
                    StateSnapshot.Companion.restoreNonObservable(snapshot, previous, readObserver);
                }
                return Unit.INSTANCE;
            case 7:
                // Flattens text to one line before forwarding it: each platform line separator
                // becomes a space, e.g. "a\nb" on a "\n" platform becomes "a b".
                ActionFunction actionFunction = (ActionFunction) obj;
                String str2 = (String) p0;
                str2.getClass();
                String str3 = str2;
                String lineSeparator = System.lineSeparator();
                lineSeparator.getClass();
                // The contains check skips the replace pass for text with no separator.
                if (TextSearch.contains(str3, lineSeparator, false)) {
                    String lineSeparator2 = System.lineSeparator();
                    lineSeparator2.getClass();
                    str3 = TextReplace.replaceAll(str3, lineSeparator2, " ");
                }
                actionFunction.invoke(str3);
                return Unit.INSTANCE;
            case 8:
                // Sets translationY to total height minus layer height, e.g. a total of 300 and a
                // layer height of 120 give 180, so the layer's bottom edge sits at the total
                // height.
                OffsetSource offsetSource = (OffsetSource) obj;
                LayerScope measure = (LayerScope) p0;
                // The low 32 bits of the packed size hold the height
                measure.setTranslationY(offsetSource.totalHeight.floatValue() - Float.intBitsToFloat((int) (measure.getSize() & 4294967295L)));
                return Unit.INSTANCE;
            case 9:
                // Sends the chosen role as the "set_role" extra of a presence-update intent to the
                // presence manager, then calls q(false, false) on the dialog.
                androidx.fragment.app.d dialog = (RoleSelectionDialog) obj;
                String str4 = (String) p0;
                str4.getClass();
                Intent intent = new Intent("INTENT_UPDATE_PRESENCE");
                intent.putExtra("set_role", str4);
                PersonalPresenceManager.getInstance().processIntent(intent);
                dialog.q(false, false);
                return Unit.INSTANCE;
            default:
                // Applies substituted text to a text node: with no substitution yet it creates one
                // that keeps the original text plus a ParagraphCache built from the node's style
                // and layout settings; with one already present it updates that cache only when
                // the text differs. Every path then invalidates semantics, measurement and drawing
                // and returns true.
                SimpleTextNode node = (SimpleTextNode) obj;
                String str5 = ((androidx.compose.ui.text.b) p0).b;
                SimpleTextNode.Substitution substitution = node.substitution;
                if (substitution != null) {
                    // Equal text skips the cache update, but the invalidations below still run.
                    if (!ObjectChecks.equal(str5, substitution.substitutedText)) {
                        substitution.substitutedText = str5;
                        ParagraphCache paragraphCache = substitution.paragraphCache;
                        if (paragraphCache != null) {
                            paragraphCache.update(str5, node.style, node.fontResolver, node.overflow, node.softWrap, node.maxLines, node.minLines);
                        }
                    }
                } else {
                    SimpleTextNode.Substitution created = new SimpleTextNode.Substitution(node.text, str5);
                    ParagraphCache newCache = new ParagraphCache(str5, node.style, node.fontResolver, node.overflow, node.softWrap, node.maxLines, node.minLines);
                    // The new cache takes its density from the node's layout cache so both measure
                    // with the same density.
                    newCache.setDensity(node.layoutCache().density);
                    created.paragraphCache = newCache;
                    node.substitution = created;
                }
                NodeLookup.layoutNodeOf(node).invalidateSemantics();
                NodeLookup.layoutNodeOf(node).invalidateMeasurement();
                DrawInvalidation.invalidate(node);
                return Boolean.TRUE;
        }
    }

    /**
     * The kind picks the branch of invoke, and obj must match the type that branch casts target
     * to.
     */
    public CallbackDispatcher2(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }
}
