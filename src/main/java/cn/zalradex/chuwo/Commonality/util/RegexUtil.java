package cn.zalradex.chuwo.Commonality.util;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Regular-expression helpers.
 */
public class RegexUtil {

    /**
     * Capture group 1 of every match of regex in text, in order. For "<iframe([^>]*?)></iframe>"
     * that is the attribute text of each iframe.
     */
    public static List<String> getSubUtil(String text, String regex) {
        List<String> list = new ArrayList<>();
        Matcher matcher = Pattern.compile(regex).matcher(text);
        while (matcher.find()) {
            list.add(matcher.group(1));
        }
        return list;
    }
}
