/*
 * An ILogger that writes every level to Android logcat at info priority. The level name appears
 * only inside the message text. Each message carries an indentation of spaces and a parenthesised
 * tag. The context argument is not used.
 */
package com.taltarex.pocketdeco;

import android.util.Log;

import com.taltarex.deco.ILogger;

public class LogcatLogger implements ILogger {

    private String tag;
    private String indentString;
    private int indent = 0;

    /**
     * indentString holds indent spaces, and zero or a negative count leaves it empty.
     */
    public LogcatLogger(final int indent, final String tag) {
        this.indent = indent;
        this.tag = tag;

        indentString = "";
        for (int i = 0; i < indent; i++) {
            indentString = indentString + " ";
        }
    }

    private void log(final String type, final Object context, final String message, final Object... args) {
        // The parenthesised tag serves as both the logcat tag and part of the text. An empty tag
        // gives an empty logcat tag.
        String src = tag.length() > 0 ? "(" + tag + ") " : "";
        // For example, an error with indent 2, tag "deco" and "x=%d" with 5 logs "error:    (deco)
        // x=5". A message whose format does not match its arguments makes String.format throw.
        Log.i(src, String.format("%s: %s %s%s\n",
                type,
                indentString,
                src,
                String.format(message, args)));
    }

    public void fatal(final Object context, final String message, final Object... args) {
        log("fatal", context, message, args);
    }

    public void error(final Object context, final String message, final Object... args) {
        log("error", context, message, args);
    }

    public void warn(final Object context, final String message, final Object... args) {
        log("warning", context, message, args);
    }

    public void debug(final Object context, final String message, final Object... args) {
        log("debug", context, message, args);
    }

    public void info(final Object context, final String message, final Object... args) {
        log("info", context, message, args);
    }

    @Override
    public ILogger child(int indent, String tag) {
        // The child takes only the given indent and tag and inherits nothing from this logger.
        return new LogcatLogger(indent, tag);
    }

    @Override
    public void object(Object context, String str, Object obj) {
    }
}
