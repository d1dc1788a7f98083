package ru.melrano.meta.logging;

import java.io.IOException;
import java.util.logging.FileHandler;
import java.util.logging.SimpleFormatter;

/**
 * Appends plain-text lines to main.log in the working directory.
 */
public class MainLoggerFileHandler extends FileHandler {
    public MainLoggerFileHandler() throws IOException {
        super("main.log", true);
        setFormatter(new SimpleFormatter());
    }
}
