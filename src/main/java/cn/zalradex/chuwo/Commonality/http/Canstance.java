/*
 * Holds shared constants: a version string and a network error message.
 */
package cn.zalradex.chuwo.Commonality.http;

public class Canstance {
    public static final String VERSION = "3.0";
    public static final String ERROR_MSG = "网络异常，请稍后再试";
}
