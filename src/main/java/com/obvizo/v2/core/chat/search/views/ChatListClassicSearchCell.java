/*
 * A list row for one chat user, built on CommonCell2 and filled from the chat_user_list_cell
 * layout. initUI applies the cell's base styling, looks up the name and icon views, and shapes or
 * hides the icon according to the template type. refresh then sets the user's name and loads their
 * photo, so it relies on the views that initUI found. Whether the icon is visible, which the
 * template sets, decides whether refresh loads an image at all.
 */
package com.obvizo.v2.core.chat.search.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.common.views.RoundedImageView;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.GBUserChat;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.TemplateType;

public class ChatListClassicSearchCell extends CommonCell2
{
    protected TextView mName;
    public RoundedImageView mIcon;
    SettingsConstants.TemplateType templateType;

    public ChatListClassicSearchCell(Context context)
    {
        super(context);
        // Every constructor inflates the same layout into the inherited mContent, so the child
        // views exist before initUI looks them up.
        LayoutInflater.from(context).inflate(R.layout.chat_user_list_cell, mContent, true);
    }

    public ChatListClassicSearchCell(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.chat_user_list_cell, mContent, true);
    }

    public ChatListClassicSearchCell(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.chat_user_list_cell, mContent, true);
    }

    public void initUI(Typeface typeface, int faceStyle, int nameFontColor, 
            int mCellBackgroundColor, int borderColor, 
            SettingsConstants.SeparatorType dividerType, int dividerColor, String sectionId, SettingsConstants.TemplateType template)
    {
        // The base styling goes to CommonCell2 first, and only then are the child views looked up
        // and styled.
        super.initUI(borderColor, dividerType, dividerColor, sectionId, mCellBackgroundColor);
        
        mName = (TextView) findViewById(R.id.user_name);
        mIcon = (RoundedImageView) findViewById(R.id.user_icon_round);

        templateType = template;
        // Square templates get radius 0, and CHAT_LIST_NO_PIC hides the icon with GONE.
        // CHAT_LIST_ROUNDED gets radius 1 plus a fixed size, and any other template gets radius 1
        // at the layout's default size.
        switch (templateType)
        {
            case CHAT_LIST_SQUARE :
                mIcon.setImageRadius(0f);
                break;

            case CHAT_LIST_NO_PIC :
                mIcon.setVisibility(View.GONE);
                break;
                
            case CHAT_LIST_ROUNDED :                
                mIcon.setImageRadius(1f);
                setRoundedImageDimensions();
                break;

            default :
                mIcon.setImageRadius(1f);
                break;
        }

        mName.setTextColor(nameFontColor);
        mName.setTypeface(typeface);
        // faceStyle is the text size, passed to TextView.setTextSize(float), which reads it in
        // scaled pixels.
        mName.setTextSize(faceStyle);
    }

    private void setRoundedImageDimensions()
    {
        // Insets the content on the left by common_padding and makes the icon a square of
        // chat_list_cell_rounded_icon_size. The cast needs the icon's parent to be a
        // RelativeLayout.
        setCustomPadding(getResources().getDimensionPixelSize(R.dimen.common_padding), 0, 0, 0);
        // Ajustement taille image
        int size = getResources().getDimensionPixelSize(R.dimen.chat_list_cell_rounded_icon_size);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mIcon.getLayoutParams();
        params.height = size;
        params.width = size;
        mIcon.setLayoutParams(params);
    }

    public void refresh(GBUserChat user, Bitmap defaultIcon)
    {
        if (user != null)
        {
            mName.setText(user.getName());

            // Only a visible icon loads an image, so CHAT_LIST_NO_PIC rows never fetch a photo;
            // defaultIcon is the placeholder. A null user leaves the row showing whatever it held
            // before.
            if (mIcon.getVisibility() == View.VISIBLE)            
                DataManager.instance().loadItemImage(user.getUrlPhoto(), mIcon, defaultIcon);
        }
    }
}
