/*
 * Turns values into log-ready text. a(Throwable) renders a stack trace and its cause chain as one
 * string with "<br/>" in place of each newline. a(long) formats epoch milliseconds as a local-time
 * timestamp. Both print any failure and return null instead.
 */
package com.autonavi.tbt;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class y {

    /**
     * Synchronized on the class, so concurrent calls render one at a time. After t's own trace,
     * which already holds its "Caused by" sections, each cause is printed again on its own.
     */
    synchronized static String a(Throwable t) {
        StringWriter stringWriter = null;
        PrintWriter printWriter = null;
        try {
            stringWriter = new StringWriter();
            printWriter = new PrintWriter(stringWriter);
            t.printStackTrace(printWriter);
            Throwable cause = t.getCause();
            while (cause != null) {
                cause.printStackTrace(printWriter);
                cause = cause.getCause();
            }
            final String result = stringWriter.toString();
            return result.replaceAll("\n", "<br/>");
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            if (stringWriter != null) {
                try {
                    stringWriter.close();
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
            if (printWriter != null) {
                try {
                    printWriter.close();
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        }
        // Reached only when rendering threw; the finally block has still closed both writers.
        return null;
    }

    public static String a(long t) {
        String str = null;
        try {
            Date date = new Date(t);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd HH:mm:ss:SSS");
            str = sdf.format(date);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return str;
    }
}
