package com.elralor.sdk

import com.segment.analytics.kotlin.core.Analytics
import com.segment.analytics.kotlin.core.platform.policies.FlushPolicy
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * <dl>
 * <dt><strong>Concurrency</strong></dt>
 * <dd>This class is not safe for use from multiple threads.
 * Care must be taken to establish the appropriate happens-before relationship.</dd>
 * </dl>
 */
class FrequencyFlushPolicy(
    val intervalMillis: Long,
) : FlushPolicy {

    private var scheduled = false
    private var flushJob: Job? = null

    override fun schedule(analytics: Analytics) {
        // Repeated calls keep the first job; a new one starts only after unschedule.
        if (scheduled) return
        scheduled = true
        flushJob = analytics.analyticsScope.launch(analytics.fileIODispatcher) {
            // A non-positive interval never flushes, yet the policy still counts as scheduled.
            if (intervalMillis <= 0) return@launch
            while (isActive) {
                // Flushes before the first delay, so one flush happens right away.
                analytics.flush()
                delay(intervalMillis)
            }
        }
    }

    override fun unschedule() {
        if (!scheduled) return
        scheduled = false
        flushJob?.cancel()
    }

    override fun shouldFlush(): Boolean = false
}
