// Stand-in for the chat SDK (not served): the entry object; it holds the authentication service of this process.
package org.gallarel.android.sdk.api

import android.content.Context
import org.gallarel.android.sdk.api.auth.AuthenticationService

class Matrix(val context: Context, val matrixConfiguration: MatrixConfiguration) {
    private val authenticationService = AuthenticationService()

    fun authenticationService(): AuthenticationService = authenticationService
}
