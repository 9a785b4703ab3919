package com.evrizo.mobile.android.ui.chat.compose

// Content type lookup for a lazy list item: reads the item, reports no content type.
class IndexedItemChecker(val items: List<*>) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        // A non-numeric key or an out-of-range index throws before null is returned.
        items[(p1 as Number).toInt()]
        return null
    }
}
