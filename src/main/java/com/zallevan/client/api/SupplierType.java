package com.zallevan.client.api;

/** Who serves the cloud phone's network path, as the server's "supplierType" number. */
public enum SupplierType {
    /**
     * These values are the server's supplierType numbers; don't renumber them.
     */
    DEFAULT(0), ALI_EDG_CLOUD(1);

    private final int value;

    SupplierType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
