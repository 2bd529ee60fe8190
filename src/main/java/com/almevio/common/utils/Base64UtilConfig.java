/*
 * Reversibly encodes text. The input is wrapped in 8 random leading and 10 random trailing
 * alphanumeric characters, Base64-encoded, followed by a fixed nine-byte ASCII marker, and
 * Base64-encoded again. The result is then reversed. decodeWithFormat undoes these steps in the
 * opposite order. It checks the marker and the minimum length, and reports every failure as
 * IllegalArgumentException.
 */
package com.almevio.common.utils;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Random;

public class Base64UtilConfig {
    // 固定英文字符字段
    private static final String FIXED_FIELD = "EasyTrade";

    // 用于生成随机字符串的字符集（字母和数字）
    private static final String RANDOM_CHARACTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    /**
     * One shared generator draws the random prefix and suffix characters for every encode call.
     */
    private static final Random RANDOM = new Random();

    /**
     * 生成指定长度的随机字符串
     *
     * @param length 字符串长度
     * @return 随机字符串
     */
    private static String generateRandomString(int length) {
        // Each character is picked from the 62-character set; a length of 0 yields an empty
        // string.
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(RANDOM_CHARACTERS.charAt(RANDOM.nextInt(RANDOM_CHARACTERS.length())));
        }
        return sb.toString();
    }

    /**
     * 加密方法：随机前后缀 + 原始字符串 + Base64 加密 + 固定字段 + Base64 加密 + 反转
     *
     * @param originalString 原始字符串
     * @return 加密后的字符串
     */
    public static String encodeWithFormat(String originalString) {
        // 1. 生成前 8 位、后 10 位随机字符串并拼接原始字符串
        String prefix = generateRandomString(8);
        String suffix = generateRandomString(10);
        // A null originalString is concatenated as the four characters "null", so it decodes back
        // to the string "null" rather than to null.
        String stringToEncode = prefix + originalString + suffix;

        System.out.println("加密前: " + stringToEncode);

        // 2. 对拼接后的字符串进行 Base64 加密
        byte[] encodedBytes = Base64.getEncoder().encode(stringToEncode.getBytes(StandardCharsets.UTF_8));

        // 3. 将固定字段拼接到 Base64 加密结果的末尾
        byte[] fixedFieldBytes = FIXED_FIELD.getBytes(StandardCharsets.UTF_8);
        // Worked example: for "abc", the wrapped text has 21 chars, which Base64-encodes to 28
        // bytes; adding the 9 marker bytes gives 37, and the second encoding gives 52 characters.
        byte[] combinedBytes = new byte[encodedBytes.length + fixedFieldBytes.length];
        System.arraycopy(encodedBytes, 0, combinedBytes, 0, encodedBytes.length);
        System.arraycopy(fixedFieldBytes, 0, combinedBytes, encodedBytes.length, fixedFieldBytes.length);

        // 4. 对拼接后的字节数组再次进行 Base64 加密
        byte[] doubleEncodedBytes = Base64.getEncoder().encode(combinedBytes);

        // 5. 转换为字符串并反转
        String doubleEncodedString = new String(doubleEncodedBytes, StandardCharsets.UTF_8);
        // The output uses only Base64 alphabet characters; reversing changes their order but not
        // their length.
        return new StringBuilder(doubleEncodedString).reverse().toString();
    }

    /**
     * 解密方法：反转 + Base64 解密 + 提取原始字符串
     *
     * @param encodedString 加密后的字符串
     * @return 原始字符串
     * @throws IllegalArgumentException 如果加密数据长度不足或格式不正确
     */
    public static String decodeWithFormat(String encodedString) {
        // 1. 反转加密后的字符串
        String reversedString = new StringBuilder(encodedString).reverse().toString();

        // 2. 对反转后的字符串进行 Base64 解密
        byte[] decodedBytes = Base64.getDecoder().decode(reversedString);

        // 3. 提取固定字段前的字节数组
        int fixedFieldLength = FIXED_FIELD.getBytes(StandardCharsets.UTF_8).length;
        // Anything shorter than the marker cannot hold it, so it is rejected before the array
        // slicing below.
        if (decodedBytes.length < fixedFieldLength) {
            throw new IllegalArgumentException("无效的加密数据，长度不足");
        }
        // Everything before the last nine bytes is the inner Base64 text that was produced by the
        // first encoding step.
        byte[] base64EncodedBytes = new byte[decodedBytes.length - fixedFieldLength];
        System.arraycopy(decodedBytes, 0, base64EncodedBytes, 0, base64EncodedBytes.length);

        // 4. 验证固定字段
        byte[] fixedFieldBytes = new byte[fixedFieldLength];
        System.arraycopy(decodedBytes, base64EncodedBytes.length, fixedFieldBytes, 0, fixedFieldLength);
        String extractedFixedField = new String(fixedFieldBytes, StandardCharsets.UTF_8);
        // The trailing bytes must match the marker exactly; any other data, including a string
        // that was not reversed, fails here.
        if (!FIXED_FIELD.equals(extractedFixedField)) {
            throw new IllegalArgumentException("无效的加密数据，固定字段不匹配");
        }

        // 5. 对 Base64 加密数据再次解密
        byte[] firstDecodeBytes = Base64.getDecoder().decode(base64EncodedBytes);
        // The inner Base64 is decoded as UTF-8, so non-ASCII input such as Chinese text survives
        // the round trip.
        String base64String = new String(firstDecodeBytes, StandardCharsets.UTF_8);

        // 6. 检查字符串长度是否足够去除前 8 位和后 10 位
        if (base64String.length() < 18) {
            // 18 = 8 prefix + 10 suffix characters. Both are ASCII, so each is one char in the
            // string, and the minimum only accepts an empty original.
            throw new IllegalArgumentException("无效的加密数据，格式不正确");
        }

        // 7. 提取原始字符串（去除前 8 位和后 10 位）
        System.out.println("解密前: " + base64String);
        // Worked example: for a 21-character string, substring(8, 11) returns the three original
        // characters.
        return base64String.substring(8, base64String.length() - 10);
    }

    // 测试方法
    public static void main(String[] args) {
        // 示例：加密字符串
        String originalString = "这是一段测试文本";
        System.out.println("原始数据: " + originalString);

        // 加密
        String encodedString = encodeWithFormat(originalString);
        System.out.println("加密后: " + encodedString);

        // 解密
        try {
            // Decoding the value just encoded should print the original text; only the decode step
            // is guarded by the catch.
            String decodedString = decodeWithFormat(encodedString);
            System.out.println("解密后: " + decodedString);
        } catch (IllegalArgumentException e) {
            System.out.println("解密失败: " + e.getMessage());
        }
    }
}
