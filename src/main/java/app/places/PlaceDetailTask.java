/*
 * Fetches details for one place on a background thread and turns them into a detail dialog.
 * PlaceDetailTask sends a show message to the caller's Handler before the work and runs the search
 * off the UI thread. It adds the list position and rating to the result map, then sends a hide
 * message and either passes the map on in a further message or shows a no-result dialog.
 * showPlaceDetail reads that same map to fill a dialog layout with the title, phone, address,
 * coordinates, hours, reviews and up to eight photos. Each photo loads on its own: a PhotoCallback
 * passes its bitmap to a PhotoRunnable on the UI thread, which fills the matching slot and makes
 * it open a full viewer when tapped.
 */
package app.places;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.imageloader.ImageLoader;
import app.resources.AppUtils;
import app.resources.LayoutRes;
import app.resources.LocationMapHelper;
import app.resources.MapUtils;
import app.resources.StringResources;
import app.resources.ViewIds;

import com.cyvirel.taipeimrt.func.viewer.ImageViewActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * The result is the detail map, or null when there is no usable place id or the search finds
 * nothing.
 */
public class PlaceDetailTask extends AsyncTask<Void, Void, HashMap> {
    private static final String logName = "TaiwanPlayMap";
    /**
     * These message codes are the whole contract with the Handler, so it must recognise these same
     * values for the frame and the result to take effect.
     */
    private static final int MSG_SHOW_BLOCKING_FRAME = 9437237;
    private static final int MSG_HIDE_BLOCKING_FRAME = 9437238;
    private static final int MSG_PLACE_DETAIL_TASK = 5242885;

    private Activity activity;
    private Handler handler ;
    /**
     * Zero-based index of the place in the caller's list; showPlaceDetail shows it one-based in
     * the title.
     */
    private int position;
    private String rating;
    private String placeId;
    /**
     * A null handler is allowed; then no messages are sent, and only the no-result dialog can ever
     * appear.
     */
    public PlaceDetailTask(Activity activity, Handler handler,int position,String placeId,String rating) {
        this.activity = activity;
        this.handler=handler;
        this.position=position;
        this.rating=rating;
        this.placeId=placeId;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if(handler!=null){
            Message msg = new Message();
            msg.what = MSG_SHOW_BLOCKING_FRAME;
            handler.sendMessage(msg);
        }
    }

    @Override
    protected HashMap doInBackground(Void... voids) {
        HashMap details=null;
        // A null or blank id skips the search, and the task falls through to the no-result path
        // with a null result.
        if(placeId!=null  && !placeId.trim().isEmpty()) {
            PlaceSearcher ps = new PlaceSearcher("YOUR_GOOGLE_API_KEY");
            details = ps.searchDetails(placeId);
            if(details==null || details.size()==0)
                return null;
            // These keys are added only to a non-empty map, and showPlaceDetail unboxes
            // key_arr_position, so it needs a map built by this method.
            details.put("key_arr_position", position);
            details.put("rating", rating);
        }
        return details;
    }

    @Override
    protected void onPostExecute(HashMap result) {
        super.onPostExecute(result);
        // The hide message goes first so the frame comes down whether or not a result follows.
        if(handler!=null) {
            Message msg = new Message();
            msg.what = MSG_HIDE_BLOCKING_FRAME ;
            handler.sendMessage(msg);
        }
        if(result!=null && result.size()>0) {
            if(handler!=null) {
               Message msg = new Message();
                msg.what = MSG_PLACE_DETAIL_TASK;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        } else {
            // Both a null result and an empty map land here; activity is used without a null
            // check, so it must still be alive when the task finishes.
            AppUtils.showOkDialog(activity, activity.getString(StringResources.no_result_find));
        }

    }

    /**
     * Appends one inflated row per review map to the ll_review container of v, in list order,
     * reading the string keys author_name, time, rating and text; it returns without doing
     * anything if any argument is null.
     */
    static private void addReviews(Activity activity, AlertDialog.Builder builder, View v,
                                   ArrayList reviews) {
        if (activity == null || builder == null || v == null || reviews==null)
            return;
        for(int i=0;i<reviews.size();i++) {
            HashMap review=(HashMap)reviews.get(i);
            String author_name=(String)review.get("author_name");
            String time=(String)review.get("time");
            String rating=(String)review.get("rating");
            String text=(String)review.get("text");

            TextView tv;
            LinearLayout ll = (LinearLayout) v.findViewById(ViewIds.ll_review);
            LayoutInflater inflater = activity.getLayoutInflater();
            View viewRow = inflater.inflate(LayoutRes.place_detail_review_row, null);
            // The rating must parse as a float, e.g. "4" sets the bar to 4.0; a blank one leaves
            // the bar at its layout default.
            if (rating != null && !rating.trim().isEmpty()) {
                RatingBar rb = viewRow.findViewById(ViewIds.rating);
                rb.setRating(Float.parseFloat(rating));
            }
            // Time must be a numeric string of seconds since the epoch; a missing or empty one
            // hides the date below.
            long unixSeconds = (time == null || time.isEmpty()) ? 0 : Long.parseLong(time);
            Date date = new Date(unixSeconds * 1000L); // *1000 is to convert seconds to milliseconds
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm", Locale.getDefault()); // the format of your date
            String dateText = sdf.format(date);
            tv = viewRow.findViewById(ViewIds.tv_date);
            // The date text is always computed, but it is shown only for a real time; otherwise
            // the text built from zero seconds is dropped and the view is hidden.
            if(time!=null && !time.isEmpty()) {
                tv.setText(dateText);
            } else {
                tv.setVisibility(View.GONE);
            }

            tv = viewRow.findViewById(ViewIds.tv_reviews);
            // The row shows the author name, followed by a colon, a newline and the body only when
            // the body is not blank.
            String reviewText = author_name;
            if (text != null && !text.trim().isEmpty())
                reviewText += ":\n" + text;
            tv.setText(reviewText);
            ll.addView(viewRow);
        }
    }
    /**
     * Makes a photo slot open the full-screen viewer on tap; on any failed guard it logs and
     * leaves the view without a listener.
     */
    private static void setPhotoClickListener(final  Activity activity, ImageView iv, Bitmap bm){
        if(activity==null || activity.isFinishing()) {
            Log.e(logName, "Activity==null");
            return;
        }
        if(iv==null) {
            Log.e(logName, "error at iv.");
            return;
        }
        if(bm==null || bm.isRecycled() ) {
            Log.e(logName, "error at bm.");
            return;
        }
        final Bitmap bitmap=bm;
        iv.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent=new Intent();
                intent.setClass(activity,ImageViewActivity.class);
                // The bitmap reaches the viewer through a static field set at tap time, not
                // through an intent extra.
                ImageViewActivity.bitmap=bitmap;
                // NEW_TASK lets the start go through whatever kind of Context the activity
                // reference turns out to be.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            }
        });

    }

    /**
     * Holds all eight slot views plus the index of the photo it was created for, so one class can
     * serve every slot.
     */
    private static class PhotoCallback implements ImageLoader.ImageCallback {
        final View view;
        final Activity activity;
        final int position;
        final ImageView photo0;
        final ImageView photo1;
        final ImageView photo2;
        final ImageView photo3;
        final ImageView photo4;
        final ImageView photo5;
        final ImageView photo6;
        final ImageView photo7;

        PhotoCallback(View view, Activity activity, int position, ImageView photo0, ImageView photo1, ImageView photo2, ImageView photo3, ImageView photo4, ImageView photo5, ImageView photo6, ImageView photo7) {
            this.view=view;
            this.activity=activity;
            this.position=position;
            this.photo0 = photo0;
            this.photo1 = photo1;
            this.photo2 = photo2;
            this.photo3 = photo3;
            this.photo4 = photo4;
            this.photo5 = photo5;
            this.photo6 = photo6;
            this.photo7 = photo7;
        }

        @Override
        public void onImageLoaded(Bitmap bm, String tag) {
            // With no view or no bitmap nothing is posted, and the slot stays hidden as
            // showPlaceDetail left it.
            if(view==null || bm==null) {
                Log.e(tag, "v == null || bm == null ");
                return;
            }
            // The update goes through runOnUiThread so the views are only touched on the UI
            // thread, whatever thread delivers the bitmap.
            activity.runOnUiThread(new PhotoRunnable(this, bm,tag));
        }
    }

    private static class PhotoRunnable implements Runnable {
        private final PhotoCallback cb;
        final Bitmap bm ;
        final String tag;

        PhotoRunnable(PhotoCallback cb, Bitmap bm,String tag) {
            this.cb=cb;
            this.bm=bm;
            this.tag=tag;
        }

        public void run() {
            // The index comes from showPlaceDetail's loop, which only creates callbacks for 0 to
            // 7; each case sets the image, reveals the slot and makes it tappable, e.g. the third
            // reference (w = 2) lands in photo2.
            switch (cb.position) {
                case 0:
                    cb.photo0.setImageBitmap(bm);
                    cb.photo0.setVisibility( View.VISIBLE );
                    setPhotoClickListener(cb.activity,cb.photo0, bm);
                    break;
                case 1:
                    cb.photo1.setImageBitmap(bm);
                    cb.photo1.setVisibility( View.VISIBLE );
                    setPhotoClickListener(cb.activity,cb.photo1, bm);
                    break;
                case 2:
                    cb.photo2.setImageBitmap(bm);
                    cb.photo2.setVisibility( View.VISIBLE );
                    setPhotoClickListener(cb.activity,cb.photo2, bm);
                    break;
                case 3:
                    cb.photo3.setImageBitmap(bm);
                    cb.photo3.setVisibility( View.VISIBLE );
                    setPhotoClickListener(cb.activity,cb.photo3, bm);
                    break;
                case 4:

                    cb.photo4.setImageBitmap(bm);
                    cb.photo4.setVisibility( View.VISIBLE );
                    setPhotoClickListener(cb.activity,cb.photo4, bm);
                    break;
                case 5:
                    cb.photo5.setImageBitmap(bm);
                    cb.photo5.setVisibility( View.VISIBLE );
                    setPhotoClickListener(cb.activity,cb.photo5, bm);
                    break;
                case 6:
                    cb.photo6.setImageBitmap(bm);
                    cb.photo6.setVisibility( View.VISIBLE );
                    setPhotoClickListener(cb.activity,cb.photo6, bm);
                    break;
                case 7:
                    cb.photo7.setImageBitmap(bm);
                    cb.photo7.setVisibility( View.VISIBLE );
                    setPhotoClickListener(cb.activity,cb.photo7, bm);
                    break;
                default:
                    Log.e(tag, "error! no this image id="+cb.position);
                    break;
            }
        }
    }
    /**
     * Builds and shows the detail dialog from a map produced by PlaceDetailTask and returns it, or
     * null when nothing is shown. key_arr_position must be present, and lat/longi are read as Double.
     */
    public static AlertDialog showPlaceDetail(Activity activity ,AlertDialog.Builder builder, final HashMap details) {
        // A finishing activity gets no dialog, because showing a window on it would fail.
        if(activity==null || activity.isFinishing()) {
            Log.e(logName, "activity is null");
            return null;
        }
        if(details==null || details.size()<=0) {
            Log.e(logName, "no arr_tmp data.");
            return null;
        }

        String name = (String) details.get("name");
        String vicinity = (String) details.get("formatted_address");
        String formatted_phone_number=(String)details.get("formatted_phone_number");
        Double lati = (Double) details.get("lat");
        Double longi = (Double) details.get("longi");
        String weekday_text=(String)details.get("weekday_text");

        ArrayList photo_reference=null;
        // photo_reference and reviews are used only when they are ArrayLists; any other value is
        // treated as if the key were absent.
        if(details.containsKey("photo_reference")) {
            if(details.get("photo_reference") instanceof ArrayList) {
                photo_reference=(ArrayList)details.get("photo_reference");
            }
        }
        ArrayList reviews=null;
        if(details.containsKey("reviews")) {
            if(details.get("reviews") instanceof ArrayList) {
                reviews=(ArrayList)details.get("reviews");
            }
        }

        int key_arr_position=(int)details.get("key_arr_position");
        String rating=(String)details.get("rating");
        // For example, position 2, rating "4.5" and name "Cafe" give "3.(★4.5)Cafe".
        String title = (key_arr_position + 1) + ".(★" + rating + ")" + name;
        // Distance is appended only when a last known location and the place's coordinates exist.
        if (LocationMapHelper.lastLocation != null && lati != null && longi != null) {
            double distance = MapUtils.distanceFromLocation(LocationMapHelper.lastLocation, lati, longi);
            title += "(~";
            // The distance is treated as metres: 1534 goes to decimalFormat as 1.534 with the km
            // suffix, while 850 goes to integerFormat with the m suffix.
            if (distance >= 1000)
                title += LocationMapHelper.decimalFormat.format(distance / 1000) + activity.getString(StringResources.str_km);
            else
                title += LocationMapHelper.integerFormat.format(distance) + activity.getString(StringResources.str_m);
            title += ")";
        }
        builder.setTitle(title);
        TextView tv;

        LayoutInflater inflater = activity.getLayoutInflater();
        // The custom view is inflated without a parent because the dialog attaches it later
        // through setView.
        View v = inflater.inflate(LayoutRes.activity_place_detail, null);
        tv = v.findViewById(ViewIds.tv_name);
        if(title!=null && !title.trim().isEmpty() ) {
            tv.setText(title);
            tv.setVisibility( View.VISIBLE );
        }
        tv = v.findViewById(ViewIds.tv_phone);
        if(formatted_phone_number!=null && !formatted_phone_number.trim().isEmpty() ) {
            tv.setText(activity.getString(StringResources.Phone) + ":\n" + formatted_phone_number);
            tv.setVisibility( View.VISIBLE );
        } else {
            tv.setVisibility( View.GONE );
        }
        tv = v.findViewById(ViewIds.tv_address);
        tv.setText(vicinity + "\n");
        tv = v.findViewById(ViewIds.tv_gps_location);
        if (lati != null && longi != null) {
            String info = activity.getString(StringResources.coordinates) + ":\n";
            info += activity.getString(StringResources.latitude) + ": " + LocationMapHelper.preciseFormat.format(lati) + "\n";
            info += activity.getString(StringResources.longitude) + ": " + LocationMapHelper.preciseFormat.format(longi) + "\n";
            tv.setText(info);
            tv.setVisibility( View.VISIBLE );
        } else {
            tv.setVisibility( View.GONE );
        }

        Button btnGoto_googlemap = v.findViewById(ViewIds.btn_goto_googlemap);
        Button btnGoto_streetview = v.findViewById(ViewIds.btn_goto_streetview);
        // Without coordinates there is nothing to navigate to, so both buttons are hidden.
        if (lati != null && longi != null) {
            MapUtils.bindNavButtons(activity, btnGoto_googlemap, btnGoto_streetview, lati, longi);
        } else {
            btnGoto_googlemap.setVisibility( View.GONE );
            btnGoto_streetview.setVisibility( View.GONE );
        }

        tv = v.findViewById(ViewIds.tv_weekday_text);
        if(weekday_text!=null && !weekday_text.trim().isEmpty() ) {
            tv.setText(activity.getString(StringResources.open_hours) + ":\n" + weekday_text);
            tv.setVisibility( View.VISIBLE );
        }

        // All eight slots start hidden, and only those whose bitmap arrives become visible, so
        // three references leave photo3 to photo7 hidden.
        ImageView photo0= v.findViewById(ViewIds.img_photo0);
        photo0.setVisibility(View.GONE);
        ImageView photo1=v.findViewById(ViewIds.img_photo1);
        photo1.setVisibility(View.GONE);
        ImageView photo2=v.findViewById(ViewIds.img_photo2);
        photo2.setVisibility(View.GONE);
        ImageView photo3=v.findViewById(ViewIds.img_photo3);
        photo3.setVisibility(View.GONE);
        ImageView photo4=v.findViewById(ViewIds.img_photo4);
        photo4.setVisibility(View.GONE);
        ImageView photo5=v.findViewById(ViewIds.img_photo5);
        photo5.setVisibility(View.GONE);
        ImageView photo6=v.findViewById(ViewIds.img_photo6);
        photo6.setVisibility(View.GONE);
        ImageView photo7=v.findViewById(ViewIds.img_photo7);
        photo7.setVisibility(View.GONE);


        if(photo_reference!=null && photo_reference.size()>0){
            for(int w=0;w<photo_reference.size();w++) {
                // only the first eight photos have an image view
                if(w<8) {
                    ImageLoader loader = new ImageLoader();
                    String ref = (String) photo_reference.get(w);
                    String imageKey="";
                    // A blank reference is skipped and its slot stays hidden; each load gets its
                    // own callback carrying w.
                    if (ref != null && !ref.trim().isEmpty()) {
                        loader.load(ref,  800, 800, imageKey, new PhotoCallback(v, activity, w, photo0, photo1, photo2, photo3, photo4, photo5, photo6, photo7));
                    }
                }
            }
        }
        // Reviews must go into v before the dialog is created, since the view is fixed when
        // setView runs.
        addReviews(activity, builder, v, reviews);

        builder.setNegativeButton(activity.getString(StringResources.str_ok),new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        float dp = metrics.density;

        AlertDialog dialog= builder.create();
        // Five density-independent pixels in device pixels, e.g. a density of 2.0 gives 10 px of
        // padding on each side.
        int padding=(int)(dp*5);
        // setView on the created dialog, rather than on the builder, is what allows the explicit
        // padding.
        dialog.setView(v,padding,padding,padding,padding);

        // The dialog is returned after show so the caller can keep a handle to dismiss it.
        dialog.show();
        return dialog;
    }

}
