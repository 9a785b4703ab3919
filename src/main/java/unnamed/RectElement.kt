/*
 * Lets a caller suspend until this modifier's node has registered a rect callback with its owner's
 * rect manager. updateRects creates one shared CompletionSignal in rectJob and registers at once
 * if currentNode is attached; otherwise onAttach registers later, because it then finds rectJob
 * set. Each registration is an entry chained per layout semantics id in the manager's callback
 * map, and onDetach cancels the node's own entry.
 */
package unnamed

import androidx.compose.ui.Modifier
import androidx.compose.ui.node.LayoutNode
import androidx.compose.ui.node.ModifierNodeElement

class RectElement : ModifierNodeElement<RectElement.RectNode>() {

    var currentNode: RectNode? = null

    var rectJob: CompletionSignal? = null

    override fun create(): RectNode {
        return RectNode()
    }

    /**
     * Equality is identity only, so distinct instances never compare equal even though they share
     * the constant hash.
     */
    override fun equals(other: Any?): Boolean {
        return other === this
    }

    override fun update(node: RectNode) {
        // noop
    }

    override fun hashCode(): Int {
        return 234
    }

    suspend fun updateRects() {
        var job = rectJob
        // Only the first call creates the signal and tries to register; later calls just await the
        // same signal.
        if (job == null) {
            job = CompletionSignals.create()
            rectJob = job
            val node = currentNode
            if (node != null && node.isAttached) {
                node.registerRect()
            }
        }
        job.await()
    }

    inner class RectNode : Modifier.Node() {

        var registration: RectCallbacks.Entry? = null

        override fun onAttach() {
            val rectElement = this@RectElement
            rectElement.currentNode = this
            if (rectElement.rectJob != null) {
                registerRect()
            }
        }

        override fun onDetach() {
            val rectElement = this@RectElement
            // Cleared only if it still points here, so a node attached after this one is not lost.
            if (rectElement.currentNode === this) {
                rectElement.currentNode = null
            }
            registration?.cancel()
            registration = null
        }

        fun registerRect() {
            val callback = RectCallback(0, this, this@RectElement)
            val layoutNode: LayoutNode = NodeLookup.requireLayoutNode(this)
            val layoutId = layoutNode.semanticsId
            val manager = OwnerLookup.requireOwner(layoutNode).rectManager
            val callbacks = manager.callbacks

            val map = callbacks.entries
            // The new entry becomes the chain head when the id has none; otherwise the loop below
            // walks the next links and appends it at the tail.
            val firstNode = callbacks.Entry(layoutId, this, callback)

            var existing = map.get(layoutId)
            if (existing == null) {
                map.set(layoutId, firstNode)
                existing = firstNode
            }

            // Append the new entry to the end of the chain for this layout id
            var existingAsA: RectCallbacks.Entry = existing
            if (existingAsA !== firstNode) {
                while (true) {
                    val nextNode = existingAsA.next ?: break
                    existingAsA = nextNode
                }
                existingAsA.next = firstNode
            }

            val layoutNodeForElement = NodeLookup.requireLayoutNode(node)
            // The id is marked updated only when its layout node is already placed; the manager is
            // flagged dirty and dispatches either way.
            if (layoutNodeForElement.isPlaced) {
                manager.rects.markUpdated(layoutId, true)
            }
            manager.isDirty = true
            manager.dispatchCallbacks()
            // Stored so onDetach can cancel exactly this entry.
            registration = firstNode
        }
    }
}
