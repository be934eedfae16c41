package com.obvizo.v2.modules.commerce.interfaces;

import androidx.lifecycle.LiveData;

import com.obvizo.v2.core.data.commerce.models.GBBagVariant;

import java.util.List;

/**
 * Exposes the bag's variants as observable LiveData and their current count.
 */
public interface ICommerceBagModule {

	public LiveData<List<GBBagVariant>> getLiveBagListVariants();

	public int getBagVariantsCount();
}
