// Stand-in for the configuration service: application settings looked up by application name.
package com.ralnoro.svcs.config.client;

import java.util.Properties;

/**
 * Gives the settings of a named application; found as a bean in the web application's context.
 */
public interface ConfigurationServiceInterface {

    Properties getSettings(String applicationName);
}
