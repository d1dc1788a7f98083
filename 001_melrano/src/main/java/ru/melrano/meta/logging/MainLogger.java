package ru.melrano.meta.logging;

import java.util.logging.ConsoleHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * One java.util.logging logger for every part. Each line starts with the caller's tag; the console
 * shows every line the level lets through, and so does each registered handler.
 */
public class MainLogger {
    private static final Logger LOGGER = Logger.getLogger("ru.melrano");

    static {
        LOGGER.setUseParentHandlers(false);
        Handler console = new ConsoleHandler();
        console.setLevel(Level.ALL);
        LOGGER.addHandler(console);
    }

    private MainLogger() {
        //only static methods
    }

    public static void setLevel(Level level) {
        LOGGER.setLevel(level);
    }

    public static void registerLogger(Handler handler) {
        LOGGER.addHandler(handler);
    }

    public static void info(String tag, String msg) {
        LOGGER.log(Level.INFO, tag + ": " + msg);
    }

    public static void fine(String tag, String msg) {
        LOGGER.log(Level.FINE, tag + ": " + msg);
    }

    public static void error(String tag, String msg) {
        LOGGER.log(Level.SEVERE, tag + ": " + msg);
    }

    public static void error(String tag, Throwable e) {
        LOGGER.log(Level.SEVERE, tag + ": " + e, e);
    }

    public static void error(String tag, String msg, Throwable e) {
        LOGGER.log(Level.SEVERE, tag + ": " + msg, e);
    }
}
