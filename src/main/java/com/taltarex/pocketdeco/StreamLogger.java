/*
 * Writes the ILogger interface's log calls to an OutputStream, optionally URL-encoding each line.
 * Every level goes through log, which builds "** level: ", the indent, an optional "(tag) " prefix
 * and the formatted message. Child loggers share the stream and encode flag but add to the indent
 * and carry their own tag.
 */
package com.taltarex.pocketdeco;

import com.google.gson.Gson;
import com.taltarex.deco.ILogger;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;

class StreamLogger implements ILogger
{
    private boolean encode;

    private OutputStream stream;
    private String indentString;
    private int indent;
    private String tag;
    private Gson gson = new Gson();

    private StreamLogger(int indent, String tag,OutputStream stream, boolean encode)
    {
        this.tag = tag;
        this.indent = indent;
        this.stream = stream;
        indentString = "";
        this.encode = encode;
        // Builds the indent once as that many spaces; child(2, tag) on a root logger gives two.
        for(int i=0;i< indent; i++)
            indentString+=" ";
    }

    public StreamLogger(OutputStream stream)
    {
        this(stream, false);
    }
    public StreamLogger(OutputStream stream, boolean encode)
    {
        this(0, "", stream, encode);
    }

    private void log(String level, Object caller, String message, Object... data)
    {
        String s = (tag.length()>0)?("("+tag+") "):"";
        // The message always goes through String.format, so a literal % in it must be written as
        // %%.
        s = String.format("%s %s: %s %s%s\n","**", level,indentString,s,String.format(message, data));
        // An IOException from the stream is dropped, so logging never throws into the caller.
        try
        {
            if (encode)
            {
                // The whole line is encoded, so spaces become + and the newline becomes %0A; the
                // bytes then use the platform default charset.
                String encoded = URLEncoder.encode(s, "UTF-8");
                stream.write(encoded.getBytes());
            }
            else
                stream.write(s.getBytes());
        }
        catch (IOException e){ }
    }

    @Override
    public void fatal(Object caller, String message, Object... data) {
        log("fatal", caller, message, data);
    }

    @Override
    public void error(Object caller, String message, Object... data) {
        log("error", caller, message, data);
    }

    @Override
    public void warn(Object caller, String message, Object... data) {
        log("warning", caller, message, data);
    }

    @Override
    public void debug(Object caller, String message, Object... data) {
        log("debug", caller, message, data);
    }

    @Override
    public void info(Object caller, String message, Object... data) {
        log("info", caller, message, data);
    }

    @Override
    public void object(Object caller, String message, Object data) {
        // The JSON text is placed straight after the message with no separator.
        log("info", caller, message+"%s", gson.toJson(data));
    }

    @Override
    public ILogger child(int i, String tag) {
        // Indents add up across nested children: child(2) of a child(2) indents by four spaces.
        return new StreamLogger(indent+i, tag, stream, encode);
    }
}
