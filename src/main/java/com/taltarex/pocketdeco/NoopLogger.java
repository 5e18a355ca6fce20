/*
 * An ILogger that discards every call. child returns another NoopLogger, so nested loggers stay
 * silent too.
 */
package com.taltarex.pocketdeco;

import com.taltarex.deco.ILogger;

class NoopLogger implements ILogger {

    @Override
    public void fatal(final Object context, final String message, final Object... args) {

    }

    @Override
    public void error(final Object context, final String message, final Object... args) {

    }

    @Override
    public void warn(final Object context, final String message, final Object... args) {

    }

    @Override
    public void debug(final Object context, final String message, final Object... args) {

    }

    @Override
    public void object(final Object context, final String message, final Object obj) {

    }

    @Override
    public void info(final Object context, final String message, final Object... args) {

    }

    @Override
    public ILogger child(final int indent, final String tag) {
        return new NoopLogger();
    }
}
