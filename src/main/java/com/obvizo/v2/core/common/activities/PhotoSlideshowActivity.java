/*
 * Shows a full-screen photo slideshow configured by a PhotoSlideshowInfos object that it reads
 * from the launching Intent's "EXTRA_SLIDESHOW_INFOS" extra. onCreate inflates the layout and
 * passes the whole configuration to CommonPhotoSlideshowView.initUI. It then applies the page
 * background color and the close-cross tint from the same object, and tapping the cross finishes
 * the activity. PhotoSlideshowInfos is a Serializable holder built from a section id, a URL list
 * and a selected URL. Its setters return the instance, so callers can chain overrides of the
 * default colors, dot size and indicator design before putting the object in the Intent.
 */
package com.obvizo.v2.core.common.activities;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.CommonPhotoSlideshowView;
import com.obvizo.v2.core.common.views.PagerBaseIndicatorDots;

import java.io.Serializable;
import java.util.List;

/**
 * This activity displays a slideshow of photos for a section. Starting by the selected image, the
 * user can swipe left/right to browse the images.
 *
 * Requires a PhotoSlideshowInfos extra holding the section id, the image URL to show first and the list of image URLs.
 */

public class PhotoSlideshowActivity extends FragmentActivity {

    /**
     * Read once in onCreate from the Intent and used there to configure every view.
     */
    private PhotoSlideshowInfos photoSlideshowInfos;

    private CommonPhotoSlideshowView commonPhotoSlideshowView;
    private ImageView closeCrossView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The value under this key must be a PhotoSlideshowInfos, or the cast fails; onCreate then
        // dereferences it without a check, so the extra must be present.
        photoSlideshowInfos = (PhotoSlideshowInfos) getIntent().getSerializableExtra("EXTRA_SLIDESHOW_INFOS");
        // The layout must be inflated before the findViewById calls below, which search it.
        setContentView(R.layout.photo_slideshow_activity);

        closeCrossView = (ImageView) findViewById(R.id.iv_cross);
        commonPhotoSlideshowView = (CommonPhotoSlideshowView) findViewById(R.id.photoslideshowview);
        // The full configuration goes to the view, so URLs, pager colors and dot settings are
        // applied there rather than in this activity.
        commonPhotoSlideshowView.initUI(photoSlideshowInfos);
        findViewById(R.id.container).setBackgroundColor(photoSlideshowInfos.getBackgroundColor());
        // MULTIPLY multiplies each channel of the icon by the configured color, so the default
        // Color.WHITE leaves the icon as drawn.
        closeCrossView.setColorFilter(photoSlideshowInfos.getCloseCrossColor(), PorterDuff.Mode.MULTIPLY);

        closeCrossView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Finishing here makes the following onPause see isFinishing() and suppress the
                // closing transition.
                finish();
            }
        });
    }

    @Override
    protected void onPause() {
        // Transitions are set to none only when the activity is going away; an ordinary pause
        // keeps the default behavior.
        if (isFinishing()) {
            super.onPause();

            overridePendingTransition(0, 0);

        } else {
            super.onPause();

        }

    }

    /**
     * Photo slideshow configuration
     */
    public static class PhotoSlideshowInfos implements Serializable {

        /**
         * Only stored and exposed through getSectionId; nothing in this activity reads it.
         */
        private String sectionId;
        /**
         * Defaults are a white page and a transparent pager background; either can be replaced
         * with the chained setters.
         */
        private int backgroundColor = Color.WHITE;
        private int pagerBackgroundColor = Color.TRANSPARENT;
        /**
         * The list travels inside the Intent with this object, so its List implementation must
         * itself be serializable.
         */
        private List<String> listUrls;
        private String selectedUrl;

        /**
         * Both start at 0 in the constructor and are only stored and returned here.
         */
        private int imageYStarterPos;
        private int imageOriginalHeight;

        /**
         * Held in pixels, computed when the object is built from 15 through
         * UiUtils.convertDpToPixel; setDotSize stores its argument with no conversion.
         */
        private int dotSize = UiUtils.convertDpToPixel(15);
        private int pagerOnColor = Color.WHITE;
        private int pagerOffColor = Color.BLACK;

        private PagerBaseIndicatorDots.IndicatorDotDesignType indicatorDotDesignType = PagerBaseIndicatorDots.IndicatorDotDesignType.DESIGN_EMPTY_RING_INSIDE_DOT;

        private int closeCrossColor = Color.WHITE;

        public PhotoSlideshowInfos(String sectionId, List<String> listUrls, String selectedUrl) {
            super();
            this.sectionId = sectionId;
            this.listUrls = listUrls;
            this.selectedUrl = selectedUrl;

            this.imageYStarterPos = 0;
            this.imageOriginalHeight = 0;
        }

        /**
         * Each setter returns this, e.g. new PhotoSlideshowInfos(id, urls,
         * url).setBackgroundColor(Color.BLACK).setCloseCrossColor(Color.RED).
         */
        public PhotoSlideshowInfos setPagerBackgroundColor(int pagerBackgroundColor) {
            this.pagerBackgroundColor = pagerBackgroundColor;
            return this;
        }

        public PhotoSlideshowInfos setBackgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        public PhotoSlideshowInfos setListUrls(List<String> listUrls) {
            this.listUrls = listUrls;
            return this;
        }

        public PhotoSlideshowInfos setSelectedUrl(String selectedUrl) {
            this.selectedUrl = selectedUrl;
            return this;
        }

        public PhotoSlideshowInfos setDotSize(int dotSize) {
            this.dotSize = dotSize;
            return this;
        }

        public PhotoSlideshowInfos setPagerOnColor(int pagerOnColor) {
            this.pagerOnColor = pagerOnColor;
            return this;
        }

        public PhotoSlideshowInfos setPagerOffColor(int pagerOffColor) {
            this.pagerOffColor = pagerOffColor;
            return this;
        }

        public PhotoSlideshowInfos setIndicatorDotDesignType(PagerBaseIndicatorDots.IndicatorDotDesignType indicatorDotDesignType) {
            this.indicatorDotDesignType = indicatorDotDesignType;
            return this;
        }

        public PhotoSlideshowInfos setCloseCrossColor(int closeCrossColor) {
            this.closeCrossColor = closeCrossColor;
            return this;
        }

        public PhotoSlideshowInfos setImageYStarterPos(int imageYStarterPos) {
            this.imageYStarterPos = imageYStarterPos;
            return this;
        }

        public PhotoSlideshowInfos setImageOriginalHeight(int imageOriginalHeight) {
            this.imageOriginalHeight = imageOriginalHeight;
            return this;
        }

        public String getSectionId() {
            return sectionId;
        }

        public int getBackgroundColor() {
            return backgroundColor;
        }

        public int getPagerBackgroundColor() {
            return pagerBackgroundColor;
        }

        public List<String> getListUrls() {
            return listUrls;
        }

        public String getSelectedUrl() {
            return selectedUrl;
        }

        public int getDotSize() {
            return dotSize;
        }

        public int getPagerOnColor() {
            return pagerOnColor;
        }

        public int getPagerOffColor() {
            return pagerOffColor;
        }

        public PagerBaseIndicatorDots.IndicatorDotDesignType getIndicatorDotDesignType() {
            return indicatorDotDesignType;
        }

        public int getCloseCrossColor() {
            return closeCrossColor;
        }

        public int getImageYStarterPos() {
            return imageYStarterPos;
        }

        public int getImageOriginalHeight() {
            return imageOriginalHeight;
        }

    }
}
