@file:JvmName("DownloadResultKt")

package com.almevio.network.response

/**
 * PublishedApi lets the public inline factories in DownloadResult call these internal helpers.
 */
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
    // Failure is tested before loading, and anything else is cast unchecked to T.
    return when {
        isFailure -> onFailure(exceptionOrNull())
        isLoading -> onLoading(value as DownloadResult.Progress)
        else -> onSuccess(value as T)
    }
}
