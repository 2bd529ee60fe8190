/* Stand-in for FFmpegKit's session result (see FFmpegKit): return code, output and failure text. */
package com.arthenica.ffmpegkit;

public final class FFmpegSession {
    private final ReturnCode returnCode;
    private final String output;
    private final String failStackTrace;

    FFmpegSession(ReturnCode returnCode, String output, String failStackTrace) {
        this.returnCode = returnCode;
        this.output = output;
        this.failStackTrace = failStackTrace;
    }

    public ReturnCode getReturnCode() {
        return returnCode;
    }

    public String getOutput() {
        return output;
    }

    public String getFailStackTrace() {
        return failStackTrace;
    }
}
