/*
 * Stateless digit mapper: toEnglishDigits is used before digits go into a request URL, and convert
 * before numbers are shown. Both walk the text once and shift each digit by its code-point offset.
 */
package app.ui;

/**
 * Converts between ASCII digits and the Persian digits that the screens show.
 */
public class DigitConverter
{
    /** Persian (U+06F0-06F9) and Arabic-Indic (U+0660-0669) digits to ASCII; other characters stay. */
    public String toEnglishDigits(String text) {
        StringBuilder builder = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            if (c >= '\u06f0' && c <= '\u06f9') {
                // Offset arithmetic: U+06F3 minus U+06F0 is 3, so '0' + 3 gives '3'.
                c = (char) ('0' + (c - '\u06f0'));
            } else if (c >= '\u0660' && c <= '\u0669') {
                c = (char) ('0' + (c - '\u0660'));
            }
            builder.append(c);
        }
        return builder.toString();
    }

    /** ASCII digits to Persian digits (U+06F0-06F9); other characters stay. */
    public String convert(String text) {
        StringBuilder builder = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            if (c >= '0' && c <= '9') {
                // The same shift in reverse: '7' minus '0' is 7, which gives U+06F7.
                c = (char) ('\u06f0' + (c - '0'));
            }
            builder.append(c);
        }
        return builder.toString();
    }
}
