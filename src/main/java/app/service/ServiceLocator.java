package app.service;

public abstract class ServiceLocator {
    /**
     * Returns whatever ItemDataHolder.getInstance() yields, typed as SerializersModule.
     */
    public static final SerializersModule getService() {
        return ItemDataHolder.getInstance();
    }
}
