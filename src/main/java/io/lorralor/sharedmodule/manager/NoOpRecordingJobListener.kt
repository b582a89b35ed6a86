/*
 * Handler whose four job methods all do nothing, so requestWithCallback never invokes its
 * onRecordingFinished callback.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.model.KmmJob

internal class NoOpRecordingJobListener : ToyActionHandler {
    override fun requestWithCallback(job: KmmJob, onRecordingFinished: (String) -> Unit) {}
    override fun begin(job: KmmJob) {}
    override fun cancel(job: KmmJob) {}
    override fun finish(job: KmmJob) {}
}
