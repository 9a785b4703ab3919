/*
 * Checks that Moshi's adapter for Availability reads the available flag while skipping an unknown
 * key, writes it back as a one-key object, and gives null when the key is absent.
 */
package org.gallarel.android.sdk.internal.auth.data

import com.squareup.moshi.Moshi
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import com.evrizo.mobile.android.AppRunner

@RunWith(AppRunner::class)
class AvailabilityJsonAdapterTest {
    private val adapter = Moshi.Builder().build().adapter(Availability::class.java)

    @Test
    fun readsAndWritesThroughTheGeneratedAdapter() {
        assertEquals(Availability(true), adapter.fromJson("""{"available":true,"other":1}"""))
        assertEquals("""{"available":false}""", adapter.toJson(Availability(false)))
    }

    @Test
    fun absentFieldTakesTheConstructorDefault() {
        assertEquals(Availability(null), adapter.fromJson("{}"))
    }
}
