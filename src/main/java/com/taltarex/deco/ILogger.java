/*
 * Logging sink whose message methods take the calling object first; child gives a nested logger,
 * as DivePlan copies take with indent 3.
 */
package com.taltarex.deco;

public interface ILogger {
    ILogger child(int indent, String id);

    void object(Object self, String message, Object object);

    void info(Object self, String message, Object... details);

    void debug(Object self, String message, Object... details);

    void warn(Object self, String message, Object... details);

    void error(Object self, String message, Object... details);

    void fatal(Object self, String message, Object... details);
}
