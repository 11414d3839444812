/**
 * Stand-in for zzhoujay's RichText: renders a Markdown text into a TextView. The Markdown is turned
 * into the HTML subset that android.text.Html understands (headings, emphasis, inline code, links,
 * quotes, list items, paragraphs and line breaks); an image is shown as a link with its alt text.
 * Written from the app's callers.
 */
package com.zzhoujay.richtext;

import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RichText {

    private static final Pattern HEADING = Pattern.compile("^(#{1,6})\\s*(.*?)\\s*#*$");
    private static final Pattern LIST_ITEM = Pattern.compile("^\\s*([-*+]|\\d+\\.)\\s+(.*)$");
    private static final Pattern IMAGE = Pattern.compile("!\\[([^\\]]*)\\]\\(([^)\\s]+)[^)]*\\)");
    private static final Pattern LINK = Pattern.compile("\\[([^\\]]+)\\]\\(([^)\\s]+)[^)]*\\)");

    private final String source;

    private RichText(String source) {
        this.source = source;
    }

    /** Starts rendering a Markdown text; finish with {@link RichTextConfigBuild#into}. */
    public static RichTextConfigBuild fromMarkdown(String source) {
        return new RichTextConfigBuild(source);
    }

    /** Nothing is cached between renders, so there is nothing to release. */
    public static void recycle() {
    }

    public static class RichTextConfigBuild {
        private final String source;

        RichTextConfigBuild(String source) {
            this.source = source;
        }

        /** Renders the Markdown into the TextView; its links become tappable. */
        public RichText into(TextView textView) {
            textView.setText(Html.fromHtml(toHtml(source == null ? "" : source)));
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            return new RichText(source);
        }
    }

    /** Markdown to the HTML subset of android.text.Html. */
    static String toHtml(String markdown) {
        StringBuilder html = new StringBuilder();
        StringBuilder paragraph = new StringBuilder();
        for (String line : markdown.replace("\r\n", "\n").split("\n", -1)) {
            Matcher heading = HEADING.matcher(line);
            Matcher item = LIST_ITEM.matcher(line);
            if (line.trim().isEmpty()) {
                flush(html, paragraph);
            } else if (heading.matches()) {
                flush(html, paragraph);
                int level = heading.group(1).length();
                html.append("<h").append(level).append('>').append(inline(heading.group(2)))
                        .append("</h").append(level).append('>');
            } else if (item.matches()) {
                flush(html, paragraph);
                String marker = item.group(1);
                html.append(Character.isDigit(marker.charAt(0)) ? marker : "&#8226;").append(' ')
                        .append(inline(item.group(2))).append("<br>");
            } else if (line.startsWith(">")) {
                flush(html, paragraph);
                html.append("<blockquote>").append(inline(line.substring(1).trim())).append("</blockquote>");
            } else {
                if (paragraph.length() > 0) {
                    // Two trailing spaces mark a hard line break; otherwise lines join with a space.
                    paragraph.append(line.endsWith("  ") ? "<br>" : " ");
                }
                paragraph.append(inline(line.trim()));
            }
        }
        flush(html, paragraph);
        return html.toString();
    }

    private static void flush(StringBuilder html, StringBuilder paragraph) {
        if (paragraph.length() > 0) {
            html.append("<p>").append(paragraph).append("</p>");
            paragraph.setLength(0);
        }
    }

    /** Escapes the text, then turns images, links, code, bold and italic into tags. */
    private static String inline(String text) {
        String s = TextUtils.htmlEncode(text);
        s = IMAGE.matcher(s).replaceAll("<a href=\"$2\">[$1]</a>");
        s = LINK.matcher(s).replaceAll("<a href=\"$2\">$1</a>");
        s = s.replaceAll("`([^`]+)`", "<tt>$1</tt>");
        // Underscores count only outside words, so snake_case names and URLs stay as they are.
        s = s.replaceAll("\\*\\*(.+?)\\*\\*|(?<!\\w)__(.+?)__(?!\\w)", "<b>$1$2</b>");
        s = s.replaceAll("\\*(.+?)\\*|(?<!\\w)_(.+?)_(?!\\w)", "<i>$1$2</i>");
        return s;
    }
}
