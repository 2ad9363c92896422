// Stand-in for the Cosmic platform's kd.bos.logging.LogFactory, written from this project's calls.
package kd.bos.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

public class LogFactory {
    public static Log getLog(Class<?> clazz) {
        Logger logger = Logger.getLogger(clazz.getName());
        return new Log() {
            private String fmt(String format, Object... args) {
                StringBuilder sb = new StringBuilder();
                int from = 0;
                for (Object arg : args) {
                    int at = format.indexOf("{}", from);
                    if (at < 0) {
                        break;
                    }
                    sb.append(format, from, at).append(arg);
                    from = at + 2;
                }
                return sb.append(format.substring(from)).toString();
            }

            // This stub logs info messages at FINE, below the default INFO threshold of
            // java.util.logging, so they stay hidden unless the level is lowered; the platform's
            // log writes them at info level.
            public void info(String msg) {
                logger.fine(msg);
            }

            public void info(String format, Object... args) {
                logger.fine(() -> fmt(format, args));
            }

            public void warn(String msg) {
                logger.warning(msg);
            }

            public void warn(String format, Object... args) {
                logger.warning(fmt(format, args));
            }

            public void warn(String msg, Throwable e) {
                logger.log(Level.WARNING, msg, e);
            }

            public void error(String msg) {
                logger.severe(msg);
            }

            public void error(String format, Object... args) {
                logger.severe(fmt(format, args));
            }

            public void error(String msg, Throwable e) {
                logger.log(Level.SEVERE, msg, e);
            }

            public void error(Throwable e) {
                logger.log(Level.SEVERE, e.getMessage(), e);
            }
        };
    }
}
