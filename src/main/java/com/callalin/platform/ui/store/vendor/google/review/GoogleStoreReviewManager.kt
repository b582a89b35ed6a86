/*
 * Asks the Google Play in-app review library for a review flow and, once that request finishes,
 * launches the flow over the given activity, logging each outcome through NUIStoreLog. Both steps
 * are asynchronous Tasks. The launch is started only inside the request's completion listener,
 * because launchReviewFlow needs the ReviewInfo that the request returns. Exceptions thrown while
 * creating the manager or attaching the listener are caught and logged, so callers never see them.
 */
package com.callalin.platform.ui.store.vendor.google.review

import android.app.Activity
import com.google.android.play.core.review.ReviewException
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import com.callalin.core_ktx.core.log.model.Store
import com.callalin.platform.ui.store.NUIStoreLog

class GoogleStoreReviewManager {
    companion object {
        /**
         * Called on the class with no instance, and it returns at once, before any review UI can
         * appear.
         */
        fun requestStoreReview(activity: Activity) {
            try {
                NUIStoreLog.dd("requestStoreReview()")
                // A new manager is built on every call and captured by the listener below, which
                // uses it for the launch.
                val manager: ReviewManager = ReviewManagerFactory.create(activity)
                manager.requestReviewFlow().addOnCompleteListener { request ->
                    if (request.isSuccessful) {
                        val reviewInfo: ReviewInfo = request.result
                        NUIStoreLog.dd("OnComplete() reviewInfo = ${reviewInfo.describeContents()}")
                        // run makes the launch Task the receiver, so both listeners below attach
                        // to that Task.
                        manager.launchReviewFlow(activity, reviewInfo).run {
                            addOnCompleteListener {
                                NUIStoreLog.d(Store.VENDOR, "requestStoreReview() call was successful.")
                            }
                            addOnFailureListener {
                                NUIStoreLog.e(Store.VENDOR, "requestStoreReview() call was failed.")
                            }
                        }

                    } else {
                        val reviewException: ReviewException = request.exception as ReviewException
                        // Only the numeric error code is logged, under the name message.
                        val message: Int = reviewException.errorCode
                        NUIStoreLog.e(Store.VENDOR, "requestStoreReview() call was failed. message[${message}]")
                    }
                }
            } catch (e: ClassNotFoundException) {
                NUIStoreLog.e(Store.VENDOR, "requestStoreReview() ClassNotFoundException[${e.localizedMessage}]")
            } catch (e: ClassCastException) {
                NUIStoreLog.e(Store.VENDOR, "requestStoreReview() ClassCastException[${e.localizedMessage}]")
            } catch (e: Throwable) {
                // The catch-all comes after the two specific types, so any other error is also
                // only logged.
                NUIStoreLog.e(Store.VENDOR, "requestStoreReview() Throwable[${e.localizedMessage}]")
            }
        }
    }
}
