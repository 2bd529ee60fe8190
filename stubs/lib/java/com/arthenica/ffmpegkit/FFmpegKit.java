/*
 * Stand-in for FFmpegKit (native FFmpeg, not available here). Only the stream-copy form the app
 * runs is understood: "-i <in> ... -y <out>" with "-c copy" writes the input's bytes to the output
 * unchanged (no re-muxing); anything else fails with a non-zero return code.
 */
package com.arthenica.ffmpegkit;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.List;

public final class FFmpegKit {
    private FFmpegKit() {
    }

    public static FFmpegSession executeWithArguments(String[] arguments) {
        List<String> args = Arrays.asList(arguments);
        int in = args.indexOf("-i");
        int c = args.indexOf("-c");
        if (in < 0 || in + 1 >= args.size() || c < 0 || c + 1 >= args.size() || !"copy".equals(args.get(c + 1))) {
            return new FFmpegSession(new ReturnCode(1), "", "unsupported arguments: " + args);
        }
        try {
            File out = new File(args.get(args.size() - 1));
            Files.copy(new File(args.get(in + 1)).toPath(), out.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return new FFmpegSession(new ReturnCode(ReturnCode.SUCCESS), "copied to " + out, null);
        } catch (Exception e) {
            return new FFmpegSession(new ReturnCode(1), "", String.valueOf(e));
        }
    }
}
