package com.obvizo.v2.core.sounds.list.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.common.fragments.SimpleNavbarPagerFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.sounds.list.adapters.SoundListPagerAdapter;
import com.obvizo.v2.data.SettingsConstants;

/**
 * {@link Fragment} for the container of sound lists.
 *
 */
public class SoundListPagerFragment extends SimpleNavbarPagerFragment {

    private static final String TAG = SoundListPagerFragment.class.getSimpleName();

    /** Adapter of the pager */
    private SoundListPagerAdapter mSoundListPagerAdapter;
    /** List type */
    private SettingsConstants.TemplateType mTemplateType;

    /**
     * Creates a default {@link SoundListPagerFragment}.
     *
     * @param pSectionID The ID of the section to display.
     * @param pItemID The item ID.
     * @param pTemplateType The type of section display template.
     * @return an {@link SoundListPagerFragment} reference.
     */
    public static SoundListPagerFragment newInstance(String pSectionID, int pItemID, SettingsConstants.TemplateType pTemplateType) {
        // The template type is stored under "templateType", the key recoverBundle reads back. Both
        // places must use the same key.
        SoundListPagerFragment fragment = new SoundListPagerFragment();
        Bundle args = fragment.createBundle(pSectionID, pItemID);
        args.putSerializable("templateType", pTemplateType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void recoverBundle(Bundle pBundle) {
        super.recoverBundle(pBundle);
        // Missing arguments or a failed cast are caught here. mTemplateType then stays null and
        // the adapter receives null.
        try {
            mTemplateType = (SettingsConstants.TemplateType) getArguments().getSerializable("templateType");
        } catch (Exception e) {
            GBLog.d(TAG, "Failed to get fragment from bundle");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The pager is inflated into getContentView() but looked up from content, so the content
        // view has to sit inside the view super returns.
        View content = super.onCreateView(inflater, container, savedInstanceState);

        // Add the pager to the content view
        inflater.inflate(R.layout.common_pager_fragment, getContentView(), true);

        // Init and set adapter
        setPager((ViewPager) content.findViewById(R.id.multicat_pager));
        // The child fragment manager is used because the pages are fragments nested inside this
        // one.
        mSoundListPagerAdapter = new SoundListPagerAdapter(getChildFragmentManager(), mSectionId, mTemplateType);
        // setPager must come first, because getPager() returns what it stored.
        getPager().setAdapter(mSoundListPagerAdapter);

        // Init pager behaviour
        initPagerBehaviour();

        return content;
    }

}
