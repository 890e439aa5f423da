package app.service;

import app.request.RequestKey;
import serialization.Codec;
import kotlin.jvm.functions.Function1;

/**
 * Callbacks keyed by RequestKey: load and observe take a Function1, while merge and save take a
 * Codec.
 */
public interface DataCallbacks {
    void loadItems(RequestKey loadedCommand, Function1 FileChooser);

    void mergeItems(RequestKey loadedCommand, RequestKey mergedCommand, Codec FileChooser);

    void saveItem(RequestKey deletedCommand, Codec Codec);

    void observeItems(RequestKey deletedCommand, Function1 FileChooser);

    void observeChanges(RequestKey deletedCommand, Function1 FileChooser);
}
