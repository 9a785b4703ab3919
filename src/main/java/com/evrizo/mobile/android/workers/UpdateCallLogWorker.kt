package com.evrizo.mobile.android.workers

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import unnamed.CommunicationHistoryHelper

/** Brings the call log up to date; "forceRefresh" skips the 10 s throttle of updateLog. */
class UpdateCallLogWorker(context: Context, params: WorkerParameters) : Worker(context, params) {
    override fun doWork(): Result {
        CommunicationHistoryHelper.updateLog(applicationContext, "", inputData.getBoolean("forceRefresh", false))
        return Result.success()
    }
}
