package com.dortevan.ejvqa.LoggerManager;

import java.net.URI;

import org.apache.logging.log4j.core.Logger;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.util.NetUtils;

/**
 * Gives the connectors their log4j 2 loggers.
 */
public class EJVLoggerHelper {

    /**
     * Returns the named logger, its log4j 2 context configured from the given file: a file path or URI, else a
     * resource on the class path (e.g. "log4j2.xml", which the jar ships).
     */
    public static Logger setLogger(String name, String configFile) {
        LoggerContext context = LoggerContext.getContext(false);
        URI location = NetUtils.toURI(configFile);
        if (!location.equals(context.getConfigLocation())) {
            context.setConfigLocation(location);
        }
        return context.getLogger(name);
    }
}
