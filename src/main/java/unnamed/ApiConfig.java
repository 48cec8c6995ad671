package unnamed;

/**
 * Config values for apis
 */

public interface ApiConfig {
  /**
   * Every other value is read against this configuration. Keep the client secret out of logs.
   */
  String getBaseUrl();

  String getApiKey();

  String getClientId();

  String getClientSecret();

  String getEnvironment();
}
