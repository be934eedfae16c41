/*
 * A photo list cell that inflates its image layout into the cell_content container of CommonCell2.
 * Once initUI runs, it shows one image with a border, a background color and equal padding, all
 * taken from per-section parameters.
 */
package com.obvizo.v2.core.photos.list.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.data.SettingsConstants;

public class PhotoListPinterestCell extends CommonCell2 {

	public ImageView img;

	public PhotoListPinterestCell(Context context) {
		super(context);
		// The cell_content container must already exist when the superclass constructor returns,
		// since the layout is inflated into it here.
		ViewGroup cell_content = (ViewGroup) findViewById(R.id.cell_content);
		LayoutInflater.from(context).inflate(R.layout.photo_list_pinterest_cell, cell_content, true);
	}

	public PhotoListPinterestCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		ViewGroup cell_content = (ViewGroup) findViewById(R.id.cell_content);
		LayoutInflater.from(context).inflate(R.layout.photo_list_pinterest_cell, cell_content, true);

	}

	public PhotoListPinterestCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		ViewGroup cell_content = (ViewGroup) findViewById(R.id.cell_content);
		LayoutInflater.from(context).inflate(R.layout.photo_list_pinterest_cell, cell_content, true);
	}

	public void initUI(PhotoListPinterestCellUIParameters params) {
		super.initUI(params.mBorderColor, SettingsConstants.SeparatorType.PLAIN, 0);
		img = (ImageView)findViewById(R.id.pinterest_img);
		this.setBackgroundColor(params.mCellBackgroundColor);
		int pad = (int)getResources().getDimensionPixelSize(R.dimen.photo_cell_pinterest_space);
		// The same spacing dimension pads all four sides, so the image sits inside an even frame
		// of background color.
		this.setPadding(pad, pad, pad, pad);
	}

	public ImageView getImg() {
		return img;
	}

	public static class PhotoListPinterestCellUIParameters extends CommonListCellBaseUIParameters {

		/**
		 * Adds no fields; the override only narrows the return type so the built parameters can go
		 * straight to initUI.
		 */
		@Override
		public PhotoListPinterestCellUIParameters generateParameters(String sectionId) {
			super.generateParameters(sectionId);
			return this;
		}
	}
}
