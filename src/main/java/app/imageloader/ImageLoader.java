/*
 * Builds a place-photo URL from a photo reference and optional size limits, fetches and decodes
 * the image off the main thread, and hands the Bitmap and the caller's tag to an ImageCallback.
 * load() passes its arguments to startRequest(), which wraps the URL, callback and tag in an
 * ImageRequest and starts a new RequestTask with it. The task's doInBackground() checks the
 * request, enqueues an OkHttp GET and returns at once. Decoding and the callback happen later
 * inside OkHttp's onResponse, not in onPostExecute. The request and task fields are overwritten by
 * each load(), while the client is reused for every request of one loader.
 */
package app.imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import app.resources.AppUtils;

/**
 * ======================================================================
 * IMAGE LOADER
 * ======================================================================
 */

public class ImageLoader {

    /**
     * Holds only the most recent request. Each load() overwrites it and hands it to its own task,
     * so the task and its HTTP callback keep the request they were started with.
     */
    private ImageRequest request;
    /**
     * Reused for every load() of this loader, so all of its requests share one client and its
     * connection pool.
     */
    private OkHttpClient client;
    /**
     * Refers only to the most recently started task; earlier tasks keep running but are no longer
     * reachable from here.
     */
    private RequestTask task;

    public ImageLoader() {
        // The field is null in every new instance, so each ImageLoader builds its own OkHttpClient
        // here.
        if (client == null) {
            client = new OkHttpClient();
        }
    }

    /**
     * ======================================================================
     * IMAGE CALLBACK
     * ======================================================================
     */
    public interface ImageCallback {
        /**
         * Gets the decoded image and the tag given to load(), so one callback can tell several
         * requests apart. It is called on OkHttp's callback thread. The bitmap is null when
         * decodeStream cannot read the bytes as an image.
         */
        void onImageLoaded(Bitmap bitmap, String tag);
    }

    /**
     * ======================================================================
     * MAIN PUBLIC FUNCTION
     * ======================================================================
     */
    public void load(String photoRef,
                     int width,
                     int height,
                     String tag,
                     ImageCallback listener) {

        // Width or height of zero or less leaves that limit off the URL.
        startRequest(photoRef, width, height, tag, listener);
    }


    /**
     * ======================================================================
     * INTERNAL: START REQUEST
     * ======================================================================
     */
    private void startRequest(String photoReference,
                              int maxWidth,
                              int maxHeight,
                              String imageTag,
                              ImageCallback callback) {


        // The photo reference is appended without URL encoding, so it must already be valid inside
        // a query string.
        String url = AppUtils.hostUrl("https://maps.googleapis.com/maps/api/place/photo?")
                + "photoreference=" + photoReference
                + "&sensor=true"
                + "&key=YOUR_API_KEY";

        // Each limit is added only when positive; for example, width 400 and height 0 append only
        // &maxwidth=400.
        if (maxWidth > 0) {
            url += "&maxwidth=" + String.valueOf(maxWidth);
        }

        if (maxHeight > 0) {
            url += "&maxheight=" + String.valueOf(maxHeight);
        }

        request = new ImageRequest(callback, url, imageTag);
        // The task is executed with its request; doInBackground reads it from its varargs, not from
        // the shared request field, which a later load() overwrites.
        task = new RequestTask();
        // AsyncTask.execute() must be called from the main thread, so load() has the same
        // requirement.
        task.execute(request);
    }


    /**
     * ======================================================================
     * ASYNC TASK
     * ======================================================================
     */
    private class RequestTask extends AsyncTask<ImageRequest, Integer, WeakReference> {


        @Override
        protected WeakReference doInBackground(ImageRequest... requests) {
            // Only the first vararg is read; startRequest() always passes exactly one request.
            final ImageRequest imageRequest = requests[0];

            if (imageRequest == null) {
                Log.e("TaiwanPlayMap", "br==null");
                return null;
            }

            // Cancellation is checked here before the call is built; after enqueue it is checked
            // again only in onResponse.
            if (isCancelled()) {
                Log.e("TaiwanPlayMap", "isCancelled");
                return null;
            }

            String str_url = imageRequest.getUrl();
            str_url = str_url.trim();

            // A blank URL ends the task without sending a request, and the listener is not called.
            if (str_url == null || str_url.trim().isEmpty()) {
                Log.e("TaiwanPlayMap", "str_url == null");
                return null;
            }

            // An anonymous callback can capture only effectively final locals, so this list
            // carries the decoded bitmap to the checks below; it holds at most one entry, at index
            // 0.
            final ArrayList<WeakReference<Bitmap>> bitmaps = new ArrayList<>();

            Request.Builder builder = new Request.Builder()
                    .url(str_url);

            builder.method("GET", null);

            Request request = builder.build();

            Call newCall = client.newCall(request);

            // enqueue() runs the call on OkHttp's dispatcher threads, so doInBackground returns
            // right after this line without waiting for the response.
            newCall.enqueue(new Callback() {

                @Override
                public void onFailure(Call call, IOException e) {
                    // Failures are only logged; the listener is never called, so the caller gets
                    // no signal that the load failed.
                    newCall.cancel();
                    Log.e("TaiwanPlayMap", String.valueOf(e.getMessage()));
                }

                @Override
                public void onResponse(Call call, Response response)
                        throws IOException {

                    // The body is decoded whatever the HTTP status is, so an error response
                    // reaches the listener as whatever decodeStream returns for those bytes.
                    InputStream inputStream =
                            response.body().byteStream();

                    Bitmap b = BitmapFactory.decodeStream(inputStream);

                    // The list holds a WeakReference, so bitmaps.get(0) below is the reference
                    // itself, and the null checks on it test the reference, not the bitmap.
                    bitmaps.add(new WeakReference<>(b));

                    inputStream.close();

                    if (bitmaps == null || bitmaps.get(0) == null) {
                        return;
                    }

                    if (RequestTask.this.isCancelled()) {
                        if (bitmaps != null && bitmaps.get(0) != null) {
                            bitmaps.remove(0);
                        }
                    }

                    if (imageRequest.getListener() == null ||
                            bitmaps.get(0) == null) {
                        return;
                    }

                    // The bitmap is read through the weak reference at this moment and sent with
                    // the tag stored in the request.
                    imageRequest.getListener()
                            .onImageLoaded(
                                    bitmaps.get(0).get(),
                                    imageRequest.getTag()
                            );
                }
            });

            // Always null, because the image reaches the caller through the callback above rather
            // than through the task's result.
            return null;
        }

        @Override
        protected void onPostExecute(WeakReference result) {
            // Runs on the main thread with the null result of doInBackground; deliverResult only
            // forwards it to AsyncTask's base implementation.
            deliverResult(result);
        }

        protected void deliverResult(WeakReference result) {
            super.onPostExecute(result);
        }
    }

}
