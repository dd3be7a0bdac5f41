package com.elralor.sdk

/**
 * A flush policy that asks for a flush after each event only when it requires immediate flushes.
 */
interface FlushPolicy : com.segment.analytics.kotlin.core.platform.policies.FlushPolicy {
    val requiresImmediateFlush: Boolean

    override fun shouldFlush(): Boolean = requiresImmediateFlush
}
