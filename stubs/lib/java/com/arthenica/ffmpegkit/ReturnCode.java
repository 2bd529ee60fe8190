/* Stand-in for FFmpegKit's ReturnCode (see FFmpegKit). */
package com.arthenica.ffmpegkit;

public final class ReturnCode {
    /**
     * Unlike FFmpegKit's ReturnCode, this stub has no CANCEL code (255) and no isCancel check.
     */
    public static final int SUCCESS = 0;
    private final int value;

    public ReturnCode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static boolean isSuccess(ReturnCode returnCode) {
        return returnCode != null && returnCode.value == SUCCESS;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
