/*
 * Shows a read-only preview of a filled-in form before it is sent. The static factory stores the
 * section id, the list of fields and a weakly held confirm listener. onCreate reads the section's
 * right-to-left flag. The first onCreateView inflates the layout, applies the section's margins,
 * borders and colours, wires a back button that pops the back stack and a confirm button that
 * calls the listener, then adds one label and value row per valid field. The built view is cached
 * in a field, so later onCreateView calls return it without rebuilding.
 */
package com.obvizo.v2.core.forms.fragments;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper;
import com.obvizo.v2.core.common.views.buttons.GBButtonIcon;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.forms.GBFormData;
import com.obvizo.v2.data.Settings;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class FormsPreviewClassicFragment extends SimpleNavbarFragment {
    /**
     * Root view returned by the superclass; once set, onCreateView skips all building and returns
     * it as is.
     */
    private ViewGroup           containerView;
    private FrameLayout         mMainContainer;
    private LinearLayout        mContentContainer;
    /**
     * Read only during the first onCreateView, so replacing it after the view is built changes
     * nothing on screen; null or empty simply gives no rows.
     */
    private ArrayList<GBFormData>       mFieldsContent;
    /**
     * Held weakly so the fragment does not keep the listener alive; once it is collected, confirm
     * clicks do nothing.
     */
    private WeakReference<OnPreviewConfirmListener> mOnPreviewConfirmListener;
    private boolean             mIsRtl;


    /**
     * Create a new form preview instance and set the given sectionId in the bundle arguments
     *
     * @param sectionId the id of the section to display
     * 
     * @return the formPreview Fragment
     */
    public static FormsPreviewClassicFragment newInstance(final String sectionId, final ArrayList<GBFormData> fieldsAndContent, final OnPreviewConfirmListener onPreviewConfirmListener) {
        final FormsPreviewClassicFragment f = new FormsPreviewClassicFragment();
        // Only the section id goes into the arguments (mSectionId comes from the superclass); the
        // field list and listener live in plain fields, not in the bundle.
        f.createBundle(sectionId, -1);
        f.setFieldsContent(fieldsAndContent);
        f.mOnPreviewConfirmListener = new WeakReference<OnPreviewConfirmListener>(onPreviewConfirmListener);
        return f;
    }    
    
    public void setFieldsContent(final ArrayList<GBFormData> fieldsAndContent) {
        mFieldsContent = fieldsAndContent;        
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before onCreateView so every row built there can use it for its gravity.
        mIsRtl = Settings.getGbsettingsSectionsIsrtl(mSectionId);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Building only once keeps rows from being added a second time when the fragment's view is
        // requested again, for example after returning from the back stack.
        if (containerView == null) {
            containerView = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);

            // With a root given and attachToRoot true, inflate returns that root (the superclass
            // content view), so the lookups below search the whole content view, not only the
            // inflated layout.
            final View contentView = inflater.inflate(R.layout.forms_preview, getContentView(), true);
            
            //Margins
            final int marginLeft   = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true); 
            final int marginTop    = Settings.getGbsettingsSectionsMarginTop(mSectionId, true); 
            final int marginRight  = Settings.getGbsettingsSectionsMarginRight(mSectionId, true); 
            final int marginBottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);
            final int borderColor  = Settings.getGbsettingsSectionsBordercolor(mSectionId);
            
            // A border view takes the section border colour only when its side has a non-zero
            // margin; a zero-margin side keeps its layout background.
            if (marginTop != 0) {
                containerView.findViewById(R.id.cell_border_top).setBackgroundColor(borderColor);
            }
            if (marginLeft != 0) {
                containerView.findViewById(R.id.cell_border_left).setBackgroundColor(borderColor);
            }
            if (marginRight != 0) {
                containerView.findViewById(R.id.cell_border_right).setBackgroundColor(borderColor);
            }
            if (marginBottom != 0) {
                containerView.findViewById(R.id.cell_border_bottom).setBackgroundColor(borderColor);
            }               
            
            final int navbarHeight = NavbarUtils.getNavbarHeight(mSectionId);
            
            //Compute top margin for navbar and main content container
            final int navbarMarginTop = navbarHeight + marginTop;
  
            mMainContainer = (FrameLayout) contentView.findViewById(R.id.form_preview_main_container);
            mMainContainer.setPadding(marginLeft, navbarMarginTop, marginRight, marginBottom);
            // The list colour is applied with the section opacity here, while the confirm area
            // below takes the same colour without the opacity step.
            mMainContainer.setBackgroundColor(UiUtils.addOpacity(Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId), Settings.getGbsettingsSectionsListbackgroundopacity(mSectionId)));
            
            contentView.findViewById(R.id.form_preview_confirm_container).setBackgroundColor(Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId));
            
            mContentContainer = (LinearLayout) contentView.findViewById(R.id.form_preview_container);
            
            CommonNavbarButton backButton = CommonNavbarButton.createBackButton(getActivity(), mSectionId);
            // Any left buttons set by the superclass are removed, leaving the back button as the
            // only one.
            mNavbar.removeLeftButtons();
            mNavbar.addLeftButton(backButton, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getFragmentManager returns null when the fragment is detached, so a late
                    // click does nothing instead of throwing.
                    if (getFragmentManager() != null) {
                        getFragmentManager().popBackStack();
                    }
                }
            });
            
            final GBTextView confirmText = (GBTextView)contentView.findViewById(R.id.form_preview_confirm_label);
            confirmText.setGBSettingsFont(Settings.getGbsettingsSectionsTextfont(mSectionId));
            confirmText.setText(Settings.getGbsettingsSectionsConfirmationmessage(mSectionId));
            
            GBButtonIcon confirmButton = (GBButtonIcon)contentView.findViewById(R.id.form_preview_confirm_button);
            GBButtonGlobalStyleHelper.startHelperButton(confirmButton).styleButtonWithLevel(1, Settings.getGbsettingsSectionsPreviewConfirmationbutton(mSectionId));
            confirmButton.setText(Settings.getGbsettingsSectionsConfirmationbuttontext(mSectionId));
            
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both the reference and its target can be null; in either case the click is
                    // ignored.
                    if (mOnPreviewConfirmListener != null) {
                        final OnPreviewConfirmListener listener = mOnPreviewConfirmListener.get();
                        if (listener != null) {
                            listener.onConfirmedPreviewSend();
                        }
                    }
                }
            });
            
            // Labels use the section's field-text font and values its general text font, which is
            // also the font of the confirmation message.
            final GBSettingsFont headerFont = Settings.getGbsettingsSectionsFieldtextfont(mSectionId);
            final GBSettingsFont fieldFont  = Settings.getGbsettingsSectionsTextfont(mSectionId);
 
            if (mFieldsContent != null && !mFieldsContent.isEmpty()) {
                for (final GBFormData data : mFieldsContent) {
                    // Fields that fail isValidData get no row at all.
                    if (data.isValidData() == true) {
                        final LinearLayout fieldLine = new LinearLayout(contentView.getContext());
                        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                        // getDimension gives pixels as a float; the cast truncates, so 12.75
                        // becomes a 12-pixel gap under each row.
                        params.bottomMargin = (int) getResources().getDimension(R.dimen.forms_preview_confirm_margin_top);
                        fieldLine.setLayoutParams(params);
                        fieldLine.setOrientation(LinearLayout.VERTICAL);
                        
                        //Create header
                        final GBTextView header = new GBTextView(contentView.getContext());
                        header.setGBSettingsFont(headerFont);
                        header.setLayoutParams(new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
                        header.setGravity(mIsRtl ? Gravity.RIGHT : Gravity.LEFT);
                        header.setText(data.getLabel());
                        
                        //Create text
                        final GBTextView text = new GBTextView(contentView.getContext());
                        text.setGBSettingsFont(fieldFont);
                        text.setLayoutParams(new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
                        text.setGravity(mIsRtl ? Gravity.RIGHT : Gravity.LEFT);
                        text.setText(data.getContent());
                        
                        //Add views
                        fieldLine.addView(header);
                        fieldLine.addView(text);
                        mContentContainer.addView(fieldLine);
                    }
                }
            }
          
            contentView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);  
        }
        
        return containerView;
    }
    
    /**
     * Declare listener for events
     */
    public interface OnPreviewConfirmListener {
        public void onConfirmedPreviewSend();
    }

}
