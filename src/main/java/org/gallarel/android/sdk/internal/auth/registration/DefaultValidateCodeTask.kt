/*
 * Sends a three-pid validation request through AuthAPI and returns its SuccessResult, looping
 * until the call succeeds or a failure is thrown. Each failed attempt is mapped to a failure
 * value, logged, checked for a certificate exception and then counted. A rate-limit failure below
 * the retry cap waits and loops again, and any other failure leaves the loop as a typed exception.
 * The counters live only inside one execute call, so separate calls share no retry state.
 */
package org.gallarel.android.sdk.internal.auth.registration

import kotlinx.coroutines.delay
import kotlin.KotlinNullPointerException
import org.gallarel.android.sdk.api.failure.Failure
import org.gallarel.android.sdk.api.failure.getRetryDelay
import org.gallarel.android.sdk.api.failure.isLimitExceededError
import org.gallarel.android.sdk.api.failure.shouldBeRetried
import org.gallarel.android.sdk.internal.auth.AuthAPI
import org.gallarel.android.sdk.internal.network.ssl.CertUtil
import org.gallarel.android.sdk.internal.network.toFailure
import retrofit2.HttpException
import unnamed.Logger
import java.io.IOException
import java.util.concurrent.CancellationException

internal class DefaultValidateCodeTask(
   private val authAPI: AuthAPI,
) : ValidateCodeTask {

   override suspend fun execute(params: ValidateCodeTask.Params): SuccessResult {
      // Ordinary failures are not retried; only rate limiting leads to a new attempt
      val canRetry = false
      // Cap in milliseconds: a rate-limit delay above 32_000 ms is thrown instead of waited out.
      val maxDelayBeforeRetry = 32_000L
      val maxRetriesCount = 4
      // Counts failed attempts, so with maxRetriesCount at 4 there are at most four requests: the
      // fourth failure gives a count of 4, which no longer passes the < check.
      var executeRetryCount = 0
      var delayToRetry = 1000L

      while (true) {
         val runCatching = runCatching {
            authAPI.validate3Pid(params.url, params.body)
         }

         val throwable = runCatching.exceptionOrNull()

         if (throwable != null) {
            val failure = when (throwable) {
               is KotlinNullPointerException -> IllegalStateException("The request returned a null body")
               is HttpException -> throwable.toFailure(null)
               else -> throwable
            }
            val request = (throwable as? HttpException)?.response()?.raw()?.request
            if (request == null) {
               Logger.error("Exception when executing request")
            } else {
               // Only the part of the URL before the first '?' is logged, so a query string such
               // as ?a=b is dropped.
               Logger.error("Exception when executing request " + request.method + " " + request.url.toString().substringBefore("?"))
            }
            // A certificate exception is rethrown as is, before the attempt is counted and before
            // any retry.
            CertUtil.getCertificateException(failure)?.let { exception ->
               throw exception
            }
            executeRetryCount++

            when {
               failure.isLimitExceededError() && executeRetryCount < maxRetriesCount -> {
                  // Retry
                  val retryMillis = failure.getRetryDelay(1_000L)

                  if (retryMillis > maxDelayBeforeRetry) {
                     throw failure
                  }

                  delay(retryMillis)
               }

               canRetry && executeRetryCount < maxRetriesCount && failure.shouldBeRetried() -> {
                  // Wait a bit, and a bit more each time
                  delay(delayToRetry)
                  delayToRetry = (delayToRetry * 2).coerceAtMost(maxDelayBeforeRetry)
               }

               failure is IOException -> {
                  throw Failure.NetworkConnection(failure)
               }

               failure is Failure.ServerError
                  || failure is Failure.OtherServerError
                  || failure is CancellationException
                  -> {
                  throw failure
               }

               else -> {
                  throw Failure.Unknown(failure)
               }
            }
         }
         else {
            return runCatching.getOrThrow()
         }
      }
   }
}
