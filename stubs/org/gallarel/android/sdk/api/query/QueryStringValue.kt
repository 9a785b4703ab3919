// Stand-in for the chat SDK (not served): a condition on a string field of a query.
package org.gallarel.android.sdk.api.query

sealed interface QueryStringValue {
    object NoCondition : QueryStringValue
    object IsEmpty : QueryStringValue
    object IsNotEmpty : QueryStringValue

    fun matches(value: String?): Boolean = when (this) {
        NoCondition -> true
        IsEmpty -> value.isNullOrEmpty()
        IsNotEmpty -> !value.isNullOrEmpty()
    }
}
