package com.almevio.network.response

/**
 * value holds the payload itself, a Failure or a Progress; T is not checked at runtime.
 */
class DownloadResult<out T>(val value: Any?) {
    data class Progress(
        val currentLength: Long,
        val length: Long,
        val process: Float,
    )

    data class Failure(
        val exception: Throwable,
    )

    /**
     * Any value not wrapped as Failure or Progress counts as success, including null.
     */
    val isSuccess: Boolean get() = value !is Failure && value !is Progress
    val isFailure: Boolean get() = value is Failure
    val isLoading: Boolean get() = value is Progress
    fun exceptionOrNull(): Throwable? {
        val failureValue = value as? Failure
        return failureValue?.exception
    }

    companion object {
        inline fun <T> success(value: T): DownloadResult<T> = DownloadResult(value)
        inline fun <T> failure(exception: Throwable): DownloadResult<T> =
            DownloadResult(createFailure(exception))

        inline fun <T> progress(
            currentLength: Long,
            length: Long,
            process: Float,
        ): DownloadResult<T> = DownloadResult(createLoading(currentLength, length, process))

    }
}
