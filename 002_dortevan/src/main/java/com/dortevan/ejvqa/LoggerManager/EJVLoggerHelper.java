package com.dortevan.ejvqa.LoggerManager;

import org.apache.logging.log4j.core.Logger;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.config.Configurator;

/**
 * Gives the connectors their log4j 2 loggers.
 */
public class EJVLoggerHelper {

    /**
     * Returns the named logger, configured from the given log4j 2 configuration file: a file path, else a resource
     * on the class path (e.g. "log4j2.xml", which the jar ships).
     */
    public static Logger setLogger(String name, String configFile) {
        LoggerContext context = Configurator.initialize(name, configFile);
        return context.getLogger(name);
    }
}
