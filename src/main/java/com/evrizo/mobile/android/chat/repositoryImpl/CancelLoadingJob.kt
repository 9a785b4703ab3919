/*
 * Cancels the receiver job and suspends until it has fully finished.
 */
package com.evrizo.mobile.android.chat.repositoryImpl

import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin

internal suspend fun Job.cancelLoadingJob(){ this.cancelAndJoin() }
