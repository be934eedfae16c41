package com.obvizo.v2.core.home.fragments;

import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;

/**
 * Base of the Home fragments
 */
public abstract class HomeBaseFragment extends SimpleNavbarFragment {
}
