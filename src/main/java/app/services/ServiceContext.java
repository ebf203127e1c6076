/*
 * Holds a ServiceConfig and a logger named "common", both fixed when the object is constructed.
 */
package app.services;

import logging.Logger;
import logging.LoggerFactory;

import config.ServiceConfig;

public final class ServiceContext
{
    private final ServiceConfig config;
    private final Logger  logger;

    public ServiceContext(ServiceConfig config)
    {
        this.config = config;
        this.logger = LoggerFactory.getLogger("common");
    }

}
