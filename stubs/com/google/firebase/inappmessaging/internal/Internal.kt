// Stand-in for Firebase In-App Messaging internals (firebase-inappmessaging, not served): plain holders.
package com.google.firebase.inappmessaging.internal

import com.google.firebase.inappmessaging.FirebaseInAppMessagingDisplayCallbacks
import com.google.firebase.inappmessaging.internal.time.Clock
import com.google.firebase.inappmessaging.model.InAppMessage
import com.google.firebase.inappmessaging.model.RateLimit

class DataCollectionHelper
class ImpressionStorageClient
class MetricsLoggerClient
class RateLimiterClient
class Schedulers

/** What each message's display callbacks are made from. */
class DisplayCallbacksFactory {
    val a = ImpressionStorageClient()
    val b = Clock()
    val c = Schedulers()
    val d = RateLimiterClient()
    val e = RateLimit()
    val f = MetricsLoggerClient()
    val g = DataCollectionHelper()
}

/**
 * Only holds its arguments here, unlike Firebase In-App Messaging, whose callbacks record
 * impressions, clicks and dismissals and apply the rate limit.
 */
class DisplayCallbacksImpl(
    val impressionStorageClient: ImpressionStorageClient, val clock: Clock, val schedulers: Schedulers,
    val rateLimiterClient: RateLimiterClient, val rateLimit: RateLimit, val metricsLoggerClient: MetricsLoggerClient,
    val dataCollectionHelper: DataCollectionHelper, val message: InAppMessage, val campaignId: String
) : FirebaseInAppMessagingDisplayCallbacks
