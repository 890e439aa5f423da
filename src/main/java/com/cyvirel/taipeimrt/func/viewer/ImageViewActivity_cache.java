/*
 * Image viewer with a bitmap cache, an optional subsampled display mode and a zoom-lock menu,
 * driven by static fields that callers set before launch. onCreate shows a held bitmap directly;
 * otherwise it asks BitmapPrefs for the URL, and only on a cache miss with a network connection
 * does it download the image with Picasso into the image view. When the download succeeds,
 * applyImage takes the bitmap back out of that view, moves it to the subsampling view when
 * subsampled is set or attaches zoom otherwise, writes it to the cache and refreshes the title.
 * release resets every static field, including the cache flags, when the user leaves.
 */
package com.cyvirel.taipeimrt.func.viewer;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import app.resources.Drawable;
import app.resources.ViewIds;
import app.resources.LayoutRes;
import app.resources.Menu2;
import app.resources.StringResources;
import app.resources.AppUtils;

import java.text.DecimalFormat;
import java.text.NumberFormat;

import app.cache.BitmapPrefs;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ImageViewActivity_cache extends AppCompatActivity {
    /**
     * Set by callers to skip loading, and filled by applyImage with the downloaded bitmap; release
     * nulls it.
     */
    public static Bitmap cachedBitmap;
    public static String cachedPath="";
    public static String imageUrl;
    public static String title="";
    /**
     * These start true only at class load; release sets both to false, so a later launch reads
     * them as false unless the caller sets them again.
     */
    public static boolean cacheEnabled =true;
    public static boolean cacheWriteEnabled =true;
    //true: show with SubsamplingScaleImageView instead of PhotoView.
    public static boolean subsampled =false;
    private ImageView imageView;
    private SubsamplingScaleImageView largeImageView;
    private PhotoViewAttacher attacher;

    /**
     * Can run twice for one close, such as from the menu and then onDestroy; the null checks and
     * fixed resets make that harmless.
     */
    private synchronized void release() {
        if (attacher != null) {
            attacher.cleanup();
            attacher = null;
        }
        if (cachedBitmap != null)cachedBitmap =null;
        if(cachedPath !=null)cachedPath =null;
        if(imageUrl !=null&&!imageUrl.trim().isEmpty()){
            com.squareup.picasso.Picasso.get().invalidate(imageUrl);
            imageUrl =null;
        }
        title="";
        cacheEnabled =false;
        cacheWriteEnabled =false;
        subsampled =false;
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    private void applyImage(){
        if(imageUrl!=null&&imageUrl.contains("map_public")){
            // In subsampled mode the colour goes on the view that actually shows the picture.
            if(subsampled){largeImageView.setBackgroundColor(Color.parseColor("#29aae3"));}
            else{imageView.setBackgroundColor(Color.parseColor("#29aae3"));}
        }

        if(imageView!=null&&imageView.getDrawable()!=null){
            // The cast relies on Picasso having set a BitmapDrawable; it replaces any bitmap set
            // by the caller with the downloaded one.
            cachedBitmap =((BitmapDrawable)imageView.getDrawable()).getBitmap();
        }

        if(subsampled){
            if(cachedBitmap !=null){
                largeImageView.setMaxScale(12.0F);
                largeImageView.setImage(ImageSource.bitmap(cachedBitmap));
            }
            // Resets the image view to the loading drawable and hides it, so only the subsampling
            // view shows the picture.
            imageView.setImageResource(Drawable.loading);
            imageView.setVisibility(View.GONE);
        }
        else if(cachedBitmap !=null){
            imageView.setVisibility(View.VISIBLE);
            imageView.requestLayout();
            imageView.invalidate();
            attacher =new PhotoViewAttacher(imageView);
            attacher.setMaximumScale(12.0F);
            attacher.setMinimumScale(1.0F);
            attacher.update();
        }

        // The bitmap is stored under imageUrl as its key, which is the key loadBitmap reads in
        // onCreate.
        if(cacheWriteEnabled&&cachedBitmap !=null)
            BitmapPrefs.saveBitmap(this, imageUrl, cachedBitmap,true);
        updateTitle();
    }

    /**
     * Shows the live scale only in subsampled mode; for title "Map" at scale 1.26 the "0.#" format
     * gives "Map*(1.3X)", and at scale 3.0 it gives "Map*(3X)".
     */
    private void updateTitle(){
        if(title!=null&&!title.trim().isEmpty()&&getSupportActionBar()!=null){
            String title_for_display=title;
            if(subsampled){
                NumberFormat formatter=new DecimalFormat("0.#");
                title_for_display=title_for_display+"*("+formatter.format(largeImageView.getScale())+"X)";
            }
            getSupportActionBar().setTitle(title_for_display);
        }
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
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

        imageView=findViewById(ViewIds.iv);
        if(imageView==null)
            return;
        largeImageView =findViewById(ViewIds.iv_large);
        if(largeImageView==null)
            return;
        //////////////////////////////////
        if(subsampled){
            imageView.setVisibility(View.GONE);
            largeImageView.setVisibility(View.VISIBLE);
            FrameLayout rel_top=findViewById(ViewIds.rel_top);
            // Gives the subsampled view's container a fixed background colour.
            rel_top.setBackgroundColor(Color.parseColor("#cceeff"));
        }
        else{
            imageView.setVisibility(View.VISIBLE);
            largeImageView.setVisibility(View.GONE);
        }
        //////////////////////////////////
        if(cachedBitmap !=null&&!cachedBitmap.isRecycled()){
            if(subsampled){
                largeImageView.setMaxScale(12.0F);
                largeImageView.setImage(ImageSource.bitmap(cachedBitmap));
            }
            else{
                imageView.setImageBitmap(cachedBitmap);
                imageView.setVisibility(View.VISIBLE);
                imageView.requestLayout();
                //PhotoViewAttacher
                attacher =new PhotoViewAttacher(imageView);
                attacher.setMaximumScale(12.0F);
                attacher.setMinimumScale(1.0F);
                attacher.update();
            }
        }
        else if(imageUrl ==null||imageUrl.trim().isEmpty()){
            if(attacher !=null){
                attacher.cleanup();
            }
            imageView.setVisibility(View.GONE);
        }
        else {
            // cacheEnabled is passed through to BitmapPrefs together with the URL key.
            final Bitmap bitmap= BitmapPrefs.loadBitmap(this, imageUrl,cacheEnabled);
            if (bitmap == null) {
                // Connected users get a please-wait toast; offline users get a dialog and the
                // method returns with nothing loaded.
                if(AppUtils.isNetworkConnected(this)){
                    AppUtils.showToastOfLength(this, true, getString(StringResources.please_wait));
                }
                //NOTE:no internet connection
                if(!AppUtils.isNetworkConnected(this)){
                    AppUtils.showOkDialog(this, getString(StringResources.no_internet_connection));
                    return;
                }
                if(imageUrl ==null||imageUrl.trim().isEmpty()){return;}
                // Picasso always loads into the image view, even in subsampled mode; applyImage
                // moves the result to the subsampling view afterwards.
                Picasso.get().load(imageUrl)
                        .placeholder(Drawable.loading)
                        .into(imageView, new Callback() {
                            @Override
                            public void onSuccess() {
                                applyImage();
                            }

                            @Override
                            public void onError(Exception e) {
                                if(attacher !=null) attacher.cleanup();
                                imageView.setVisibility(View.GONE);
                                // Hides the image view and shows the exception's message as a
                                // toast.
                                AppUtils.showToast(ImageViewActivity_cache.this,e.getLocalizedMessage());
                            }
                        });
            }
            else{
                // A cache hit is marked with a "(Cache)" prefix, plus "*" in subsampled mode; for
                // example "Map" becomes "(Cache)Map*".
                if(title!=null&&!title.trim().isEmpty()&&getSupportActionBar()!=null){
                    String title_for_display=title;
                    title_for_display="(Cache)"+title_for_display;
                    if(subsampled) title_for_display=title_for_display+"*";
                    getSupportActionBar().setTitle(title_for_display);
                }

                if(imageView ==null||largeImageView ==null)
                    return;
                // The cached bitmap is shown directly and is neither kept in cachedBitmap nor
                // written back to the cache.
                if(subsampled){
                    largeImageView.setMaxScale(12.0F);
                    largeImageView.setImage(ImageSource.bitmap(bitmap));
                }else{
                    imageView.setImageBitmap(bitmap);
                    imageView.setVisibility(View.VISIBLE);
                    imageView.requestLayout();
                    imageView.invalidate();
                    attacher =new PhotoViewAttacher(imageView);
                    attacher.setMaximumScale(12.0F);
                    attacher.setMinimumScale(1.0F);
                    attacher.update();
                }
            }
        }
    }

    @Override protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A rotation recreates the viewer, which needs the image and flags again.
        if (!isChangingConfigurations())
            release();
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(Menu2.menu_imageviewer, menu);
        return super.onCreateOptionsMenu(menu);
    }
    @Override public boolean onOptionsItemSelected(MenuItem item) {
        int id=item.getItemId();
        // Re-applying the current scale and centre before turning off pan and zoom keeps the view
        // fixed where it is now.
        if (id==ViewIds.action_lock) {
            if(largeImageView !=null){
                PointF mPoint= largeImageView.getCenter();
                float mScale= largeImageView.getScale();
                largeImageView.setScaleAndCenter(mScale, mPoint);
                largeImageView.setPanEnabled(false);
                largeImageView.setZoomEnabled(false);
            }
            AppUtils.showToast(this,"Lock!");
            // Refreshes the scale shown in the title after the lock or unlock.
            updateTitle();
        }
        else if (id==ViewIds.action_unlock) {
            if(largeImageView !=null){
                largeImageView.setPanEnabled(true);
                largeImageView.setZoomEnabled(true);
            }
            AppUtils.showToast(this,"unlock.");
            updateTitle();
        }
        else if (id==ViewIds.action_exit||id==ViewIds.action_back||id==android.R.id.home) {
            release();
            finish();
        }
        // Runs for every item, so onPrepareOptionsMenu swaps the lock and unlock items to match
        // the new state.
        invalidateOptionsMenu();
        return super.onOptionsItemSelected(item);
    }
    @Override public boolean onPrepareOptionsMenu(Menu menu) {
        final MenuItem itemAction_lock=menu.findItem(ViewIds.action_lock);
        final MenuItem itemAction_unlock=menu.findItem(ViewIds.action_unlock);

        // Lock and unlock apply only to the subsampling view, so both are hidden when it is
        // unused.
        if(largeImageView ==null||!subsampled){
            itemAction_lock.setVisible(false);
            itemAction_unlock.setVisible(false);
        }
        else{
            // Lock is offered only while both zoom and pan are enabled; otherwise unlock is
            // offered.
            if(largeImageView.isZoomEnabled()&& largeImageView.isPanEnabled()){
                itemAction_lock.setVisible(true);
                itemAction_unlock.setVisible(false);
            }
            else {
                itemAction_lock.setVisible(false);
                itemAction_unlock.setVisible(true);
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }
}
