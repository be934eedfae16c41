/*
 * Image view that loads a settings image through GBImageLoader and can draw a one-shot bitmap
 * centered over its content. setGBSettingsImage picks a key from the image id or URL and tags the
 * view with it. When the same key is already tagged it skips loading, so binding the same image
 * again does not reload it. An overlay set with addOverlayBitmap is drawn on the next draw pass
 * only and then cleared.
 */
package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.images.GBImageLoader;
import com.obvizo.v2.core.data.images.plugins.DisplaySettingsImagePlugin;
import com.obvizo.v2.core.data.models.settings.GBSettingsImage;

@SuppressWarnings("deprecation")
public class GBImageView extends androidx.appcompat.widget.AppCompatImageView {



    private final static String TAG = GBImageView.class.getSimpleName();


    public GBImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public GBImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GBImageView(Context context) {
        super(context);
    }

    /**
     * Cleared after it is drawn once, so it appears on a single draw pass unless it is set again.
     */
    private Bitmap mOverlayBitmap;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (mOverlayBitmap != null) {
            // A factor of 1 centers the overlay on the view's full size.
            addOverlayToCanvas(canvas, 1);
        }

    }

    public void addOverlayBitmap(Bitmap bmap) {

        mOverlayBitmap = bmap;
        // Forces a redraw so the overlay shows on the next pass.
        invalidate();
    }

    private void addOverlayToCanvas(Canvas canvas, float factor) {

        if (mOverlayBitmap == null) {
            return;
        }

        try {
            // Float division by factor centers the bitmap: a 200x100 view with a 50x50 overlay
            // gives left (200-50)/2 = 75 and top (100-50)/2 = 25.
            canvas.drawBitmap(mOverlayBitmap, (getWidth()/factor-mOverlayBitmap.getWidth())/2, (getHeight()/factor - mOverlayBitmap.getHeight())/2, null);
            // Dropping the reference means later redraws show only the image.
            mOverlayBitmap = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Deprecated
    public void setGBSettingsImage(GBSettingsImage image, boolean hideOnFailure) {


        // We load the defaults used in almost cases, view can be modified
        GBImageLoader imageLoader = GBImageLoader.Companion.init();
        // The loader draws into this view; hideViewIfFails is requested only when hideOnFailure is
        // set.
        imageLoader.displayInto(this);
        if (hideOnFailure) {
            imageLoader.hideViewIfFails();
        }

        String imageKey = null;

        if (image != null && image.isValid()) {

            DisplaySettingsImagePlugin imagePlugin = null;
            // The id takes precedence over the URL: an id-keyed image uses the FOCALPOINT plugin
            // and a URL-keyed one the DEFAULT plugin.
            if (Utils.isStringValid(image.getImageId())) {
                // We use the image id as unique key
                imageKey = image.getImageId();
                imagePlugin = new DisplaySettingsImagePlugin(imageKey, DisplaySettingsImagePlugin.ImageType.FOCALPOINT);
            } else if (Utils.isStringValid(image.getImageUrl())) {
                // Else, we use the url as unique key
                imageKey = image.getImageUrl();
                imagePlugin = new DisplaySettingsImagePlugin(imageKey, DisplaySettingsImagePlugin.ImageType.DEFAULT);
            }

            // When neither id nor URL is valid, imageKey stays null and the check fails because
            // equalsIgnoreCase(null) is false. With no plugin, nothing is loaded beyond the log
            // line.
            if (!hasTagData(R.id.view_tag_image_name_id, imageKey)) {
                // ImageData is not already loaded in this container :
                GBLog.d(TAG, "Display image: " + imageKey);
                if (imagePlugin != null) {
                    // We set the new ImageName as tag in imageContainer
                    setTag(R.id.view_tag_image_name_id, imageKey);
                    // We update image plugin and load it
                    imageLoader.addImagePlugin(imagePlugin);
                    imageLoader.loadImage();
                }
            } else {
                // This image is already loaded to this container, avoid to reload it
                GBLog.d(TAG, "Image "+imageKey+" is already displaying the same ImageData");
            }

        } else {
            // We display nothing
            setTag(R.id.view_tag_image_name_id, null);
            // The tag is cleared too, so the next valid image is never mistaken for one already
            // loaded.
            setImageDrawable(null);
            if(hideOnFailure){
                setVisibility(GONE);
            }
        }

    }

    /**
     * True only when the tag under key is a String equal to data ignoring case, so "A.png" and
     * "a.png" count as the same image.
     */
    private boolean hasTagData(int key, String data) {
        return getTag(key) != null && getTag(key) instanceof String && ((String) getTag(key)).equalsIgnoreCase(data);
    }

}
