/*
 * Empty cancellation handler used when fallback history succeeds after cancellation.
 */
package com.almevio.main.im

internal val FallbackHistorySuccessCancelHandler: (Throwable) -> Unit = {}
