/*
 * Carries the callback, full request URL and tag of one image load, so ImageLoader's task and HTTP
 * callback read them from a single object instead of the loader's shared field.
 */
package app.imageloader;

/**
 * ======================================================================
 * IMAGE REQUEST
 * ======================================================================
 */
public class ImageRequest {

    ImageLoader.ImageCallback listener;
    String url;
    String tag;

    public ImageRequest(ImageLoader.ImageCallback listener, String url, String tag) {
        this.listener = listener;
        this.url = url;
        this.tag = tag;
    }

    /**
     * Getters
     */
    public ImageLoader.ImageCallback getListener() {
        return listener;
    }

    public String getTag() {
        return tag;
    }

    public String getUrl() {
        return url;
    }
}
