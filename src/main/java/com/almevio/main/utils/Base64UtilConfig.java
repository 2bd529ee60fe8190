/*
 * Pads a string with random letters and digits, then wraps it in two Base64 layers with a fixed
 * marker between them and reverses the result; decodeWithFormat undoes those steps in the opposite
 * order. The two public methods share only the constant marker and the 8 and 10 character padding
 * lengths, so changing any of them on one side makes older output undecodable. Both methods print
 * their intermediate padded text to standard output.
 */
package com.almevio.main.utils;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Random;

/**
 * Base64工具类
 * 提供Base64加密和解密功能，支持随机值生成、加密格式处理等功能
 */
public class Base64UtilConfig {

    // 固定的易交易标识
    private static final String FIXED_FIELD = "EasyTrade";

    // 用于生成随机字符的字符集
    private static final String RANDOM_CHARACTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

    // 使用Random类来生成随机字符
    private static final Random RANDOM = new Random();

    /**
     * 生成指定长度的随机字符串
     * @param length 字符串长度
     * @return 随机字符串
     */
    private static String generateRandomString(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            // nextInt(62) gives an index from 0 to 61, so every padding character is single-byte
            // ASCII, which keeps character counts equal to byte counts when decoding.
            sb.append(RANDOM_CHARACTERS.charAt(RANDOM.nextInt(RANDOM_CHARACTERS.length())));
        }
        return sb.toString();
    }

    /**
     * 加密方法
     * 1. 在原始数据前后添加随机值（8字节前缀和10字节后缀）
     * 2. 使用Base64编码后拼接固定字段
     * 3. 对拼接结果再进行Base64编码
     * 4. 对结果字符串进行反转
     * @param data 需要加密的原始数据
     * @return 加密后的反转Base64字符串
     */
    public static String encodeWithFormat(String data) {
        // 在原始数据前后添加随机值
        String beforeRandomValue = generateRandomString(8);  // 8字节前缀
        // Decoding strips exactly these lengths, so they must match the 8 and 10 used in
        // decodeWithFormat.
        String afterRandomValue = generateRandomString(10);   // 10字节后缀
        // A null data becomes the text "null" here rather than failing.
        String dataWithRandom = beforeRandomValue + data + afterRandomValue;

        // 打印加密前的数据
        System.out.println("加密前: " + dataWithRandom);

        // 1. 用Base64编码原始数据（包括随机值）
        byte[] encodedData = Base64.getEncoder().encode(dataWithRandom.getBytes(StandardCharsets.UTF_8));

        // 2. 将固定的字段转换为字节
        byte[] trailingData = FIXED_FIELD.getBytes(StandardCharsets.UTF_8);

        // 3. 将编码的数据与固定字段拼接
        byte[] combined = new byte[encodedData.length + trailingData.length];
        // The marker is appended after the inner Base64 text. For data "abc", 21 padded bytes
        // encode to 28 Base64 bytes, and adding 9 marker bytes gives 37.
        System.arraycopy(encodedData, 0, combined, 0, encodedData.length);
        System.arraycopy(trailingData, 0, combined, encodedData.length, trailingData.length);

        // 4. 对拼接结果再进行Base64编码
        byte[] finalEncoded = Base64.getEncoder().encode(combined);

        // 5. 将结果转换为字符串并反转
        String result = new String(finalEncoded, StandardCharsets.UTF_8);
        // Continuing the example, 37 bytes encode to 52 characters, which are returned in reverse
        // order.
        StringBuilder reversedResult = new StringBuilder(result).reverse();

        return reversedResult.toString();
    }

    /**
     * 解密方法
     * 1. 对输入字符串进行反转
     * 2. 进行Base64解码
     * 3. 分割编码数据和固定字段
     * 4. 验证固定字段
     * 5. 去除前后添加的随机值（各8和10字节）
     * 6. 返回原始数据
     * @param encryptedData 加密后的Base64字符串
     * @return 解密后的原始数据
     */
    public static String decodeWithFormat(String encryptedData) {
        // 1. 反转整个字符串
        String reversedBase64String = new StringBuilder(encryptedData).reverse().toString();

        // 2. 解码最外层的Base64字符串
        byte[] decodedBytes = Base64.getDecoder().decode(reversedBase64String);

        // 3. 分割出编码数据和固定的字段（拖尾数据）
        int fixedFieldLength = FIXED_FIELD.getBytes(StandardCharsets.UTF_8).length;  // 获取固定字段的长度
        // Input shorter than the 9-byte marker cannot hold it. Invalid Base64 has already failed
        // above with IllegalArgumentException from the decoder.
        if (decodedBytes.length < fixedFieldLength) {
            throw new IllegalArgumentException("无效的加密数据，长度不足");
        }

        // Every decoded byte except the last 9 is the inner Base64 text.
        byte[] encodedDataBytes = new byte[decodedBytes.length - fixedFieldLength];
        System.arraycopy(decodedBytes, 0, encodedDataBytes, 0, encodedDataBytes.length);

        byte[] trailingDataBytes = new byte[fixedFieldLength];
        // Copies the last 9 bytes, which must spell the marker exactly.
        System.arraycopy(decodedBytes, encodedDataBytes.length, trailingDataBytes, 0, trailingDataBytes.length);

        // 4. 检查固定的字段是否匹配
        if (!FIXED_FIELD.equals(new String(trailingDataBytes, StandardCharsets.UTF_8))) {
            throw new IllegalArgumentException("无效的加密数据，固定字段不匹配");
        }

        // 5. 解码编码的数据部分
        byte[] dataBytes = Base64.getDecoder().decode(encodedDataBytes);
        // A wrong inner Base64 text makes the decode above throw IllegalArgumentException, as the
        // other format errors here do.
        String dataWithRandom = new String(dataBytes, StandardCharsets.UTF_8);

        // At least 18 characters are needed for the two paddings; exactly 18 gives an empty
        // result.
        if (dataWithRandom.length() < 8 + 10) {
            throw new IllegalArgumentException("无效的加密数据，格式不正确");
        }

        // 打印解密前的数据
        System.out.println("解密前: " + dataWithRandom);

        // 6. 去除随机值
        return dataWithRandom.substring(8, dataWithRandom.length() - 10);
    }

    /**
     * Round-trips a sample string through both methods and prints each stage, reporting any
     * IllegalArgumentException from decoding.
     */
    public static void main(String[] args) {
        String originalData = "这是一段测试文本";
        System.out.println("原始数据: " + originalData);

        // 加密
        String encrypted = encodeWithFormat(originalData);
        System.out.println("加密后: " + encrypted);

        // 解密
        try {
            String decrypted = decodeWithFormat(encrypted);
            System.out.println("解密后: " + decrypted);
        } catch (IllegalArgumentException e) {
            System.out.println("解密失败: " + e.getMessage());
        }
    }
}
