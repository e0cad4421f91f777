package pl.drarilor.ecoharmonogram.tools;

import java.util.regex.Pattern;

/**
 * Helpers for texts that may hold HTML.
 */
public class Html {

    /**
     * A letter has to follow "<" or "</", so "a < b" or "<3" is not taken for a tag.
     */
    private static final Pattern TAG = Pattern.compile("<\\s*/?\\s*[a-zA-Z][^>]*>");

    /**
     * True when the text holds at least one HTML tag, such as "<b>" or "<br/>".
     */
    public static boolean isHtml(String text) {
        return text != null && TAG.matcher(text).find();
    }

    /**
     * Wraps a fragment in a whole UTF-8 page that fits the screen width; a text that already is
     * a page is returned as it is, and null gives an empty page.
     */
    public static String getFullHtml(String content) {
        if (content == null) {
            content = "";
        }
        // The check ignores case, so "<HTML" also counts as a whole page.
        if (content.toLowerCase().contains("<html")) {
            return content;
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                + "</head><body>" + content + "</body></html>";
    }
}
