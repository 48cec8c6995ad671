/*
 * SLF4J factory that hands every caller the shared NOP logger, whatever the name, so all output is
 * discarded.
 */
package unnamed;

import org.slf4j.ILoggerFactory;
import org.slf4j.Logger;

import org.slf4j.helpers.NOPLogger;

public class NoOpLoggerFactory implements ILoggerFactory {
    @Override // unnamed.ILoggerFactory
    public Logger getLogger(String name) {
        return NOPLogger.NOP_LOGGER;
    }
}
