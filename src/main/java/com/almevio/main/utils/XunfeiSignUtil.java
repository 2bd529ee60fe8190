/*
 * Builds the HMAC-SHA256 signed authorization that a remote HTTP API expects, together with the
 * date the signature covers. generateAuthInfo takes one timestamp, signs the host, that timestamp
 * and the request line derived from the URL, then wraps the signature and key in a Base64 header
 * string. The caller must send the returned date unchanged, since it is part of the signed text.
 * main shows the values being added as query parameters.
 */
package com.almevio.main.utils;

import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 科大讯飞API签名工具类
 * 包含HMAC-SHA256签名算法及相关辅助方法
 */
public class XunfeiSignUtil {

    // 认证信息
    public static class AuthInfo {
        /**
         * Holds the Base64 authorization and the exact date string it was signed with; both are
         * final, so the pair stays consistent.
         */
        private final String authorization;
        private final String date;

        public AuthInfo(String authorization, String date) {
            this.authorization = authorization;
            this.date = date;
        }

        // 获取授权字符串
        public String getAuthorization() {
            return authorization;
        }

        // 获取日期字符串
        public String getDate() {
            return date;
        }

        @Override
        public String toString() {
            return "AuthInfo{" +
                    "authorization='" + authorization + '\'' +
                    ", date='" + date + '\'' +
                    '}';
        }
    }

    /**
     * 生成认证信息
     * @param apiKey API密钥
     * @param apiSecret API密钥的密钥
     * @param host 主机名
     * @param method HTTP方法
     * @param urlString 请求URL
     * @return 包含授权字符串和日期的AuthInfo对象
     */
    public static AuthInfo generateAuthInfo(String apiKey, String apiSecret,
                                            String host, String method, String urlString) {
        // The date is created once and passed both to the signature and into AuthInfo, so the sent
        // date matches the signed one.
        String date = generateRFC1123Date();
        String authorization = generateAuthorization(apiKey, apiSecret, host, date, method, urlString);
        return new AuthInfo(authorization, date);
    }

    /**
     * 生成授权字符串
     * @param apiKey API密钥
     * @param apiSecret API密钥的密钥
     * @param host 主机名
     * @param date 日期字符串
     * @param method HTTP方法
     * @param urlString 请求URL
     * @return Base64编码的授权字符串
     */
    private static String generateAuthorization(String apiKey, String apiSecret,
                                                String host, String date, String method, String urlString) {
        // The checked exceptions from URI parsing and the Mac setup are rethrown as an unchecked
        // RuntimeException with the cause kept.
        try {
            // The headers value lists host, date and request-line in the same order as the signed
            // text built in generateSignature.
            String tmp = String.format(
                    "api_key=\"%s\", algorithm=\"hmac-sha256\", headers=\"host date request-line\", signature=\"%s\"",
                    apiKey,
                    generateSignature(apiSecret, host, date, method, urlString)
            );
            // The whole parameter string is Base64 encoded, not only the signature.
            return Base64.getEncoder().encodeToString(tmp.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new RuntimeException("生成鉴权信息失败", e);
        }
    }

    /**
     * 生成RFC 1123格式的日期字符串
     * @return RFC 1123格式的日期字符串
     */
    public static String generateRFC1123Date() {
        // A fresh formatter on each call avoids sharing SimpleDateFormat, which keeps state,
        // across threads. Locale.US keeps day and month names in English.
        SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US);
        // Formatting in GMT makes the z pattern print "GMT", as the RFC 1123 form used in HTTP
        // dates expects.
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        return sdf.format(new Date());
    }

    /**
     * 生成签名
     * @param secret 密钥
     * @param host 主机名
     * @param date 日期字符串
     * @param method HTTP方法
     * @param urlString 请求URL
     * @return Base64编码的签名字符串
     */
    private static String generateSignature(String secret, String host, String date,
                                            String method, String urlString)
            throws NoSuchAlgorithmException, InvalidKeyException, URISyntaxException {
        URI uri = new URI(urlString);
        String path = uri.getPath();
        // The query is appended only when present. A POST to a URL with path /a/b and no query
        // yields "POST /a/b HTTP/1.1"; with query x=1 it yields "POST /a/b?x=1 HTTP/1.1".
        String requestLine = String.format("%s %s HTTP/1.1", method,
                uri.getQuery() == null || uri.getQuery().isEmpty() ? path : path + "?" + uri.getQuery());
        // Lines are joined with a single \n and have no trailing newline, so the server must
        // rebuild exactly this text to verify the signature.
        String signatureOrigin = String.format("host: %s\ndate: %s\n%s", host, date, requestLine);

        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        // The raw 32-byte HMAC-SHA256 digest becomes 44 Base64 characters below.
        byte[] hexDigits = mac.doFinal(signatureOrigin.getBytes(StandardCharsets.UTF_8));
        return Base64.getEncoder().encodeToString(hexDigits);
    }

    // 在main方法中测试
    public static void main(String[] args) {
        // 你的科大讯飞API密钥
        String apiKey = "YOUR_API_KEY";
        // 你的科大讯飞API密钥的密钥
        String apiSecret = "YOUR_API_SECRET";
        String host = "itrans.xf-yun.com";
        String method = "POST";
        // 科大讯飞API的请求URL
        String urlString = "https://itrans.xf-yun.com/v1/its";

        // 生成认证信息
        AuthInfo authInfo = generateAuthInfo(apiKey, apiSecret, host, method, urlString);
        System.out.println("Authorization: " + authInfo.getAuthorization());
        System.out.println("Date: " + authInfo.getDate());

        // 生成完整的请求URL
        String fullUrl = urlString + "?authorization=" + URLEncoder.encode(authInfo.getAuthorization(), StandardCharsets.UTF_8) +
                "&host=" + host + "&date=" + URLEncoder.encode(authInfo.getDate(), StandardCharsets.UTF_8);
        System.out.println("fullUrl: " + fullUrl);
    }
}
