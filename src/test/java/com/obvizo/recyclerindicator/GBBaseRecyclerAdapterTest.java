/*
 * Tests GBBaseRecyclerAdapter and GBRecyclerView with a minimal TextView indicator. setUp hosts a
 * new GBRecyclerView in a bare activity and resets the static count. Each test fills a
 * TitleAdapter, attaches it with setGBAdapter, then calls layout to measure and place the list at
 * 480×800 so its cells are made and bound. The first test checks linear order, binding, UI
 * parameters per cell type and click reports. The second checks grid columns derived from
 * indicator widths.
 */
package com.obvizo.recyclerindicator;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

/** The list framework the section lists rest on: indicators make and bind the cells of a GBRecyclerView. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GBBaseRecyclerAdapterTest {

    static class TitleIndicator extends GBRecyclerViewIndicator<TextView, String, BaseUIParameters> {
        /**
         * Counts getUIParameters calls across all instances, which is why setUp resets it.
         */
        static int sUIParametersMade;
        final float mWidth;
        /**
         * Stays -1 until refreshCell binds the indicator, then holds the column it was bound in.
         */
        int mColumn = -1;

        TitleIndicator(String title, float width) {
            super(title);
            mWidth = width;
        }

        /**
         * The width is a share of the row. The grid test shows 0.5 taking 240 of 480 pixels and 1f
         * the full row.
         */
        @Override
        public float getViewWidth() {
            return mWidth;
        }

        @Override
        public TextView getViewCell(Context context, ViewGroup parent) {
            return new TextView(context);
        }

        @Override
        public void initCell(GBRecyclerViewHolder<TextView> holder, BaseUIParameters uiParameters) {
        }

        @Override
        public void refreshCell(GBRecyclerViewHolder<TextView> holder, GBBaseRecyclerAdapter adapter, BaseUIParameters uiParameters, int position, int column) {
            // getObjectData returns the title passed to super.
            holder.getView().setText(getObjectData());
            mColumn = column;
        }

        @Override
        public BaseUIParameters getUIParameters(String sectionId) {
            sUIParametersMade++;
            return new BaseUIParameters();
        }
    }

    /**
     * A separate class, so the adapter counts it as a second cell type. The count of 2 in the
     * first test rests on this.
     */
    static class SeparatorIndicator extends TitleIndicator {
        SeparatorIndicator() {
            super("--", 1f);
        }
    }

    static class TitleAdapter extends GBBaseRecyclerAdapter<String> {
        final GBRecyclerLayoutManagerType mType;

        TitleAdapter(Context context, GBRecyclerLayoutManagerType type) {
            super(context, "1");
            mType = type;
        }

        @Override
        public GBRecyclerLayoutManagerType getLayoutManagerType() {
            return mType;
        }

        @Override
        public void addListData(List<String> listData, boolean clearExistingData) {
            List<TitleIndicator> indicators = new ArrayList<>();
            // Every title becomes a half-width TitleIndicator.
            for (String title : listData) indicators.add(new TitleIndicator(title, 0.5f));
            addGBListIndicators(indicators, clearExistingData);
        }

        @Override
        public int getGBColumnsCount() {
            // With widths of 0.5, two cells fill one grid row.
            return 2;
        }
    }

    private Activity mActivity;
    private GBRecyclerView mRecyclerView;

    @Before
    public void setUp() {
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
        mRecyclerView = new GBRecyclerView(mActivity);
        mActivity.setContentView(mRecyclerView);
        TitleIndicator.sUIParametersMade = 0;
    }

    private void layout() {
        // Exact specs give known widths for the assertions below.
        mRecyclerView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        mRecyclerView.layout(0, 0, 480, 800);
    }

    @Test
    public void listShowsOneBoundCellPerIndicatorAndReportsClicks() {
        TitleAdapter adapter = new TitleAdapter(mActivity, GBBaseRecyclerAdapter.GBRecyclerLayoutManagerType.LINEAR_LAYOUT);
        adapter.addListData(Arrays.asList("Rome", "Milan"), true);
        adapter.addGBListIndicators(Arrays.asList(new SeparatorIndicator()), false);
        List<Object> clicked = new ArrayList<>();
        adapter.setOnClickRecyclerAdapterViewListener((view, indicator, position) -> clicked.add(indicator));
        mRecyclerView.setGBAdapter(adapter);
        layout();

        // All three short cells fit in 800 pixels, so each has a child view.
        assertEquals(3, mRecyclerView.getChildCount());
        assertEquals("Rome", ((TextView) mRecyclerView.getChildAt(0)).getText().toString());
        assertEquals("Milan", ((TextView) mRecyclerView.getChildAt(1)).getText().toString());
        assertEquals("--", ((TextView) mRecyclerView.getChildAt(2)).getText().toString());
        // In a linear layout the half-width indicator still spans the full 480 pixels.
        assertEquals(480, mRecyclerView.getChildAt(0).getWidth());
        // Three cells but two classes give two calls.
        assertEquals("UI parameters are made once per cell type", 2, TitleIndicator.sUIParametersMade);

        mRecyclerView.getChildAt(1).performClick();
        // The click on the second child reports the indicator at position 1, "Milan".
        assertSame(adapter.getGBRecycleViewIndicator(1), clicked.get(0));
    }

    @Test
    public void gridPlacesCellsInColumnsByTheirWidth() {
        TitleAdapter adapter = new TitleAdapter(mActivity, GBBaseRecyclerAdapter.GBRecyclerLayoutManagerType.GRID_LAYOUT);
        // Order is separator (width 1) first, then A, B and C at 0.5 each.
        adapter.addGBListIndicators(Arrays.asList(new SeparatorIndicator()), true);
        adapter.addListData(Arrays.asList("A", "B", "C"), false);
        mRecyclerView.setGBAdapter(adapter);
        layout();

        // Trace: the separator fills row 0 at column 0, A and B share the next row at columns 0
        // and 1, and C starts a new row at column 0.
        assertEquals(0, ((TitleIndicator) adapter.getGBRecycleViewIndicator(0)).mColumn);
        assertEquals(0, ((TitleIndicator) adapter.getGBRecycleViewIndicator(1)).mColumn);
        assertEquals(1, ((TitleIndicator) adapter.getGBRecycleViewIndicator(2)).mColumn);
        assertEquals(0, ((TitleIndicator) adapter.getGBRecycleViewIndicator(3)).mColumn);
        assertEquals(480, mRecyclerView.getChildAt(0).getWidth());
        // Half of 480 gives the 240 pixels of A's cell.
        assertEquals(240, mRecyclerView.getChildAt(1).getWidth());
    }
}
