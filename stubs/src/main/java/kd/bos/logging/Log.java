// Stand-in for the Cosmic platform's kd.bos.logging.Log, written from this project's calls.
package kd.bos.logging;

public interface Log {
    void info(String msg);

    void info(String format, Object... args);

    void warn(String msg);

    void warn(String format, Object... args);

    void warn(String msg, Throwable e);

    void error(String msg);

    void error(String format, Object... args);

    void error(String msg, Throwable e);

    void error(Throwable e);
}
