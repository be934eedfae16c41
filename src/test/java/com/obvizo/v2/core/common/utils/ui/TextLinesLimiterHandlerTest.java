/*
 * Builds a cell of three TextViews with native graphics and registers one line rule per text on a
 * TextLinesLimiterHandler capped at 4 lines. It then calls onPreDraw by hand to see the limits it
 * sets. The two long texts are laid out 150 px wide so they need several lines, while the author
 * stays empty.
 */
package com.obvizo.v2.core.common.utils.ui;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The lines of a cell are shared by priority, and once they are limited the cell is drawn (no endless redrawing). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextLinesLimiterHandlerTest {

    @Test
    public void theLinesAreSharedByPriorityThenTheDrawingGoesOn() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout cell = new LinearLayout(activity);
        TextView title = new TextView(activity), subtitle = new TextView(activity), author = new TextView(activity);
        String longText = "Where to find a room, a bank, a doctor and a school when you arrive in a new town";
        title.setText(longText);
        subtitle.setText(longText);
        cell.addView(title);
        cell.addView(subtitle);
        cell.addView(author);
        TextLinesLimiterHandler.TextLinesLimiterBuilder builder = new TextLinesLimiterHandler.TextLinesLimiterBuilder();
        builder.setObservedView(cell);
        builder.setMaxLines(4);
        // The title's rule is served before the subtitle's even though it is added later: the
        // title takes its 3 lines and the subtitle gets the 4 - 3 = 1 line left.
        builder.addRule(subtitle, 1, 2);
        builder.addRule(title, 0, 3);
        builder.addRule(author, 2, 2);
        TextLinesLimiterHandler handler = builder.build();
        // Layout gives the two long texts a width, which the handler needs before it can count
        // their lines; the author is never laid out.
        title.layout(0, 0, 150, 100);
        subtitle.layout(0, 0, 150, 100);

        // Returning false from onPreDraw cancels this frame because the limits were just changed.
        assertFalse("the limits changed: redraw", handler.onPreDraw());
        assertEquals(3, title.getMaxLines());
        assertEquals("the lines left after the title", 1, subtitle.getMaxLines());

        // After notifyDataHasChanged nothing differs, so the second pass keeps the same limits and
        // returns true, letting drawing go on.
        handler.notifyDataHasChanged();
        assertTrue("same texts, and a rule without width (empty author): draw", handler.onPreDraw());
        assertEquals(3, title.getMaxLines());
    }
}
