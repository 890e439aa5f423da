/*
 * Shows one image full screen with pinch zoom, taking its source from static fields that callers
 * fill before the activity starts. setupViewer puts a click listener on a thumbnail that stores
 * the bitmap in a static field and launches this activity. onCreate uses the first usable source
 * in a fixed order: an unrecycled bitmap, then an asset name shown in the subsampling view, then a
 * URL loaded by Picasso, and hides the image when there is none. release clears the static fields
 * and the zoom attacher when the screen is left by back, home, exit or destruction.
 */
package com.cyvirel.taipeimrt.func.viewer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import app.resources.ViewIds;
import app.resources.LayoutRes;
import app.resources.Menu2;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ImageViewActivity extends AppCompatActivity {
    /**
     * Shared with the click listener in setupViewer, and it stays referenced after the viewer
     * closes until release nulls it.
     */
    public static Bitmap bitmap;
    public static String assetName="";
    /**
     * When this is set and not blank, release also evicts the URL from Picasso's memory cache
     * before clearing it.
     */
    public static String imageUrl;
    private PhotoViewAttacher attacher;

    /**
     * Can run more than once for one close, such as back followed by onDestroy; the null checks
     * make the second run do nothing.
     */
    private synchronized void release() {
        if(attacher !=null){
            attacher.cleanup();
            attacher =null;
        }
        if(bitmap !=null)bitmap =null;
        if(assetName !=null)assetName =null;
        if(imageUrl !=null&&!imageUrl.trim().isEmpty()){
            com.squareup.picasso.Picasso.get().invalidate(imageUrl);
            imageUrl =null;
        }
    }

    /**
     * Returns without attaching a listener when the activity is null or finishing, the view is
     * null, or the bitmap is null or recycled, logging which check failed.
     */
    public static void setupViewer(final Activity activity, final ImageView iv, final Bitmap bm) {

        if(activity==null||activity.isFinishing()){
            Log.e("TaiwanPlayMap", "Activity==null");
            return;
        }

        if(iv==null){
            Log.e("TaiwanPlayMap", "error at iv.");
            return;
        }

        if(bm==null||bm.isRecycled()){
            Log.e("TaiwanPlayMap", "error at bm.");
            return;
        }

        //set listener
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent=new Intent();
                intent.setClass(activity, ImageViewActivity.class);
                // The bitmap is stored at click time, not at setup, so with several thumbnails the
                // one tapped last is what onCreate shows.
                bitmap =bm;
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The intent carries no extras; all input reaches the viewer through the static
                // fields.
                activity.startActivity(intent);
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_image_viewer);

        //handle back button.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                release();
                finish();
            }
        });

        ActionBar actionBar=getSupportActionBar();
        if(actionBar!=null){
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP
                                        | ActionBar.DISPLAY_SHOW_TITLE);
        }

        final ImageView iv=findViewById(ViewIds.iv);
        if(iv==null){return;}
        final SubsamplingScaleImageView iv_large=findViewById(ViewIds.iv_large);
        iv_large.setVisibility(View.GONE);
        // A held bitmap takes precedence, so an asset name or URL that is also set is ignored.
        if(bitmap!=null&&!bitmap.isRecycled()){
            iv.setImageBitmap(bitmap);
            iv.setVisibility(View.VISIBLE);
            iv.requestLayout();
            //PhotoViewAttacher
            attacher =new PhotoViewAttacher(iv);
            attacher.setMaximumScale(8.0F);
            attacher.setMinimumScale(1.0F);
            attacher.update();
        }
        else if(assetName !=null&&!assetName.trim().isEmpty()){
            // Assets go to the subsampling view, which decodes the file in tiles instead of as one
            // full bitmap.
            iv_large.setBackgroundColor(Color.parseColor("#cceeff"));
            iv_large.setMaxScale(8.0F);
            iv_large.setImage(ImageSource.asset(assetName));
            iv_large.setVisibility(View.VISIBLE);
            iv_large.requestLayout();
        }
        else if(imageUrl !=null&&!imageUrl.trim().isEmpty()){
            // Picasso loads asynchronously, so the attacher is created only in onSuccess, once the
            // drawable is in the view.
            Picasso.get().load(imageUrl)
                    .into(iv, new Callback() {
                        @Override
                        public void onSuccess() {
                            if(iv==null){return;}
                            // Images whose URL contains map_public get a fixed background colour
                            // behind them.
                            if(imageUrl!=null&&imageUrl.contains("map_public")){
                                iv.setBackgroundColor(Color.parseColor("#29aae3"));
                            }
                            iv.setVisibility(View.VISIBLE);
                            iv.requestLayout();
                            iv.invalidate();
                            attacher =new PhotoViewAttacher(iv);
                            attacher.setMaximumScale(8.0F);
                            attacher.setMinimumScale(1.0F);
                            attacher.update();
                        }
                        @Override
                        public void onError(Exception e) {
                            // On failure the image view is hidden; the attacher is normally still
                            // null here because this path sets it only on success.
                            if(attacher !=null) attacher.cleanup();
                            iv.setVisibility(View.GONE);
                        }
                    });
        }
        else{
            if(attacher!=null){
                attacher.cleanup();
            }
            iv.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static fields even when the activity ends without going through back or the
        // menu.
        release();
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(Menu2.menu_imageviewer, menu);
        return super.onCreateOptionsMenu(menu);
    }
    @Override public boolean onOptionsItemSelected(MenuItem item) {
        int id=item.getItemId();
        // The exit item and the action bar up arrow close the viewer the same way as back.
        if (id==ViewIds.action_exit||id==android.R.id.home) {
            release();
            finish();
        }
        // Runs for every selected item, which makes the system call onPrepareOptionsMenu again.
        invalidateOptionsMenu();
        return super.onOptionsItemSelected(item);
    }
    /**
     * Lock and unlock are always hidden in this viewer because it has no pan or zoom lock.
     */
    @Override public boolean onPrepareOptionsMenu(Menu menu) {
        final MenuItem itemAction_lock=menu.findItem(ViewIds.action_lock);
        final MenuItem itemAction_unlock=menu.findItem(ViewIds.action_unlock);
        itemAction_lock.setVisible(false);
        itemAction_unlock.setVisible(false);
        return super.onPrepareOptionsMenu(menu);
    }
}
