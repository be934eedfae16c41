/*
 * Shows an author's avatar as a rounded image together with a text view holding up to two initials
 * taken from the author's name. Each constructor inflates the same layout and looks up both child
 * views, so setTextSize and setAvatarUI depend on that layout containing those two ids.
 * setAvatarUI sets the initials and clears the old image before it starts a cached load from the
 * URL.
 */
package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.images.GBImageLoader;

import java.util.Locale;

public class AuthorDefaultAvatarView extends FrameLayout {

    private RoundedImageView mImageView;
    private GBTextView mInitialsView;

    public AuthorDefaultAvatarView(Context context) {
        super(context);
        initView();
    }

    public AuthorDefaultAvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AuthorDefaultAvatarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.author_default_avatar_view, this, true);
        mImageView = (RoundedImageView) findViewById(R.id.author_avatar_image);
        mInitialsView = (GBTextView) findViewById(R.id.author_avatar_initials);
    }

    public void setTextSize(int size) {
        mInitialsView.setTextSize(size);
    }

    public void setAvatarUI(String avatarUrl, String authorName) {
        mInitialsView.setText(getInitials(authorName));
        // The image is cleared even when the URL is rejected, so a reused view shows no picture
        // from an earlier author.
        mImageView.setImageDrawable(null);

        if (Utils.isStringValid(avatarUrl)) {
            GBImageLoader loader = GBImageLoader.Companion.init();
            loader.url(avatarUrl);
            loader.displayInto(mImageView);
            loader.useCache();
            loader.loadImage();
        }
    }

    /**
     * Takes the first code point of each of the first two whitespace-separated words and
     * upper-cases them in the default locale. For example, " ana maria lopez " is trimmed and
     * split into three parts and gives "AM". Names rejected by Utils.isStringValid give an empty
     * string, and codePointAt keeps characters made of surrogate pairs whole.
     */
    private static String getInitials(String name) {
        if (!Utils.isStringValid(name)) {
            return "";
        }
        StringBuilder initials = new StringBuilder();
        for (String part : name.trim().split("\\s+")) {
            // The empty check covers a name that is only whitespace: trimming leaves "", and
            // splitting that yields a single empty part.
            if (!part.isEmpty() && initials.length() < 2) {
                initials.appendCodePoint(part.codePointAt(0));
            }
        }
        return initials.toString().toUpperCase(Locale.getDefault());
    }
}
