package com.evrizo.mobile.android.ui.chat.compose

// Content type lookup for a lazy list item: reads the item, reports no content type.
class IndexedItemReader(val items: List<*>) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        // An index outside items still throws here, though the value is unused.
        items[(p1 as Number).toInt()]
        return null
    }
}
