/*
 * String and stream helpers: accent stripping, splitting on a literal separator into lists,
 * leading-zero trimming and reading a stream fully into memory.
 */
package com.solvenix.dogefut20.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.regex.Pattern;

public class StringUtils {
    private static Pattern pattern = Pattern
            .compile("\\p{InCombiningDiacriticalMarks}+");

    /**
     * NFD splits letters such as é into e plus a combining mark, and the pattern then removes the
     * mark, leaving e.
     */
    public static String deAccent(String str) {
        String nfdNormalizedString = Normalizer.normalize(str, Normalizer.Form.NFD);
        return pattern.matcher(nfdNormalizedString).replaceAll("");
    }

    /**
     * Splits on a literal separator, not a regex. A null or empty input adds nothing. Because the
     * loop runs while i <= max, "a,b," with "," yields "a", "b" and "".
     */
    public static <T extends Collection<String>> T splitBySepIntoColl(String input, String sep, T parentColl) {
        if (input == null || input.length() == 0) {
            return parentColl;
        }
        Collection<String> splitted = parentColl;
        int i = 0, max = input.length();
        while (i <= max) {
            int next = input.indexOf(sep, i);
            //jesli nie ma to next przesuwamy na end
            if (next == -1) next = max; //tez spoko bedzie jak max == length
            String part = input.substring(i, next);
            splitted.add(part);
            // The index moves past the separator, so sep must be non-empty for i to advance.
            i = next + sep.length();
        }
        return parentColl;
    }

    public static List<String> splitBySep(String input, String sep) {
        List<String> y = new ArrayList<String>();
        y = splitBySepIntoColl(input, sep, y);
        return y;
    }

    public static String removeLeadingZeros(String input) {
        // The lookahead keeps the last zero of an all-zero string: "007" becomes "7" and "000"
        // becomes "0".
        return input.replaceFirst("^0+(?!$)", "");
    }

    /**
     * Reads the stream in 16 KiB chunks until read returns -1. Failures are rethrown unchecked.
     * The stream is not closed here.
     */
    public static byte[] inputSteamToBytes(InputStream is) {
        try {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            byte[] buffer = new byte[16 * 1024];

            int bytesRead = 0;
            do {
                bytesRead = is.read(buffer, 0, buffer.length);
                if (bytesRead == -1) break;
                output.write(buffer, 0, bytesRead);
            } while (true);
            output.flush();
            byte[] result = output.toByteArray();
            return result;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

    }
}
