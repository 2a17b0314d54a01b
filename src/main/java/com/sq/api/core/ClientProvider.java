/*
 * Process-wide holder of the ApiClient used by ApiRequest.execute, created lazily through a nested
 * holder class. getClient returns the client field, falling back to the DefaultApiClient made at
 * construction when that field is null.
 */
package com.sq.api.core;

/**
 * {@link ApiClient}实例提供器
 */
public class ClientProvider {

    private final ApiClient defaultClient = new DefaultApiClient();
    private ApiClient client = defaultClient;

    public synchronized ApiClient getClient() {
        if (client == null) {
            return defaultClient;
        }
        return client;
    }

    private ClientProvider() {
    }

    public static ClientProvider getInstance() {
        return ClientProvider.Holder.getInstance();
    }

    public static final class Holder {
        /**
         * Built when Holder is first touched, which JVM class initialization makes thread safe.
         */
        private static final ClientProvider INSTANCE = new ClientProvider();

        public static ClientProvider getInstance() {
            return INSTANCE;
        }
    }
}
