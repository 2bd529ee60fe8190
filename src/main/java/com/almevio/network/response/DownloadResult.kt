/*
 * Models a download's state as one untyped value: a Progress record while loading, a Failure
 * wrapping a throwable, or any other value as the success payload. The companion factories build
 * each case, and fold dispatches on it.
 */
package com.almevio.network.response

/**
 * T is never stored; the value is kept as Any? and cast back to T in fold.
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
     * Success is defined by exclusion, so a null value also counts as success.
     */
    val isSuccess: Boolean get() = value !is Failure && value !is Progress
    val isFailure: Boolean get() = value is Failure
    val isLoading: Boolean get() = value is Progress
    fun exceptionOrNull(): Throwable? {
        return (value as? Failure)?.exception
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

@PublishedApi
internal fun createFailure(exception: Throwable): DownloadResult.Failure =
    DownloadResult.Failure(exception)

@PublishedApi
internal fun createLoading(
    currentLength: Long,
    length: Long,
    process: Float,
): DownloadResult.Progress = DownloadResult.Progress(currentLength, length, process)

inline fun <R, T> DownloadResult<T>.fold(
    onSuccess: (value: T) -> R,
    onLoading: (value: DownloadResult.Progress) -> R,
    onFailure: (exception: Throwable?) -> R,
): R {
    // Failure is tested first, then Progress; anything else is cast unchecked to T and passed to
    // onSuccess.
    return when {
        isFailure -> onFailure(exceptionOrNull())
        isLoading -> onLoading(value as DownloadResult.Progress)
        else -> onSuccess(value as T)
    }
}
