package app.service;

import app.service.d;

public abstract class ServiceLocator {
    /**
     * Returns whatever ItemDataHolder.getInstance() yields, typed as d.
     */
    public static final d getService() {
        return ItemDataHolder.getInstance();
    }
}
