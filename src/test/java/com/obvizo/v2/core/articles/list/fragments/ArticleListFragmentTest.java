/*
 * Robolectric tests that drive the sample app through AppScreens: open a section by id, wait for a
 * title, tap an item and check which detail activity the returned intent targets.
 * openSecondArticle holds the path shared by the list templates: it checks the detail class,
 * starts the detail and checks that its pager starts on the tapped article and can move on. The
 * other two tests check the selectedItem extras of a slideshow's pages and cells, and an article
 * detail's web view: its location prompt and its gallery bridge, which starts the photo gallery.
 */
package com.obvizo.v2.core.articles.list.fragments;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import androidx.viewpager.widget.ViewPager;

import com.obvizo.migrantes.AppScreens;
import com.obvizo.migrantes.R;
import com.obvizo.v2.core.articles.detail.activities.ArticleDetailClassicActivity;
import com.obvizo.v2.core.articles.detail.activities.ArticleDetailToolbarAndroidActivity;
import com.obvizo.v2.core.articles.detail.activities.ArticleDetailToolbarSwipeActivity;
import com.obvizo.v2.core.articles.detail.activities.ArticleDetailToolbarUpActivity;
import com.obvizo.v2.core.common.activities.OpenPhotoGalleryActivity;
import com.obvizo.v2.core.common.utils.OpenPhotoJavascriptInterface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Article sections list their items in each list template; an item opens in the section's detail template. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h900dp") // tall enough for the articles after the native ad of the second row
public class ArticleListFragmentTest {

    @Before
    public void start() throws Exception {
        // Runs before each test, so every section below is opened from a started app.
        AppScreens.startApp();
    }

    /**
     * "Opening a bank account" is the article the pager shows at index 1. The class check comes
     * first, so a section wired to the wrong template fails before its activity is built.
     */
    private static Activity openSecondArticle(String sectionId, Class<?> detailClass) throws Exception {
        Activity list = AppScreens.openSection(sectionId, "Opening a bank account");
        Intent detail = AppScreens.click(list, "Opening a bank account");
        // The template is told apart only by the class name of the intent's component.
        assertEquals(detailClass.getName(), detail.getComponent().getClassName());
        Activity activity = AppScreens.start(detail, null);
        ViewPager pager = activity.findViewById(R.id.viewpager);
        // Index 1 shows the detail pager opens on the tapped article, not on the first one of the
        // list.
        assertEquals("the tapped article", 1, pager.getCurrentItem());
        // Moving to index 2 needs a third article in the pager, so the detail is given more than
        // the tapped item.
        pager.setCurrentItem(2);
        assertEquals("swiping moves to the next article", 2, pager.getCurrentItem());
        return activity;
    }

    @Test
    public void eachListTemplateOpensItsDetailTemplate() throws Exception {
        // Sections 100, 104 and 107 all lead to the classic detail; 101 to 103 each lead to a
        // toolbar variant.
        openSecondArticle("100", ArticleDetailClassicActivity.class);
        openSecondArticle("101", ArticleDetailToolbarUpActivity.class);
        openSecondArticle("102", ArticleDetailToolbarSwipeActivity.class);
        openSecondArticle("103", ArticleDetailToolbarAndroidActivity.class);
        openSecondArticle("104", ArticleDetailClassicActivity.class);
        // Section 105 is only opened and waited on for its title; none of its items is tapped.
        AppScreens.openSection("105", "Community gardens are open");
        openSecondArticle("107", ArticleDetailClassicActivity.class);
    }

    @Test
    public void theSlideshowTemplateOpensItsPagesAndItsCells() throws Exception {
        Activity list = AppScreens.openSection("106", "Free Italian lessons");
        Intent page = AppScreens.click(list, "Finding a room: first steps");
        // The -1 default makes a missing extra fail the check instead of reading as 0.
        assertEquals(0, page.getIntExtra("selectedItem", -1));
        Intent cell = AppScreens.click(list, "Free Italian lessons");
        assertEquals(3, cell.getIntExtra("selectedItem", -1));
    }

    @Test
    public void anImageOfAnArticleOpensThePhotoGallery() throws Exception {
        Activity list = AppScreens.openSection("100", "Finding a room: first steps");
        Activity detail = AppScreens.start(AppScreens.click(list, "Finding a room: first steps"), null);
        WebView webView = AppScreens.findView(detail.getWindow().getDecorView(), WebView.class);
        // the article's page gets no location
        Boolean[] allowed = new Boolean[1];
        // The lambda stands in for the geolocation callback and writes its answer into a one-slot
        // array, since a lambda can't assign a local variable.
        shadowOf(webView).getWebChromeClient().onGeolocationPermissionsShowPrompt("about:blank", (origin, allow, retain) -> allowed[0] = allow);
        // A Boolean that stayed null would not equal false, so this passes only if the client
        // answers at once and refuses.
        assertEquals(false, allowed[0]);
        OpenPhotoJavascriptInterface gallery = (OpenPhotoJavascriptInterface) shadowOf(webView).getJavascriptInterface("GalleryPicture");
        // Calls the bridge the page's script reaches as GalleryPicture, just as that script would.
        gallery.showDetailGalleryImage("img1001", false, 0, 100, 0, 0);
        Intent intent = AppScreens.nextStarted(detail);
        assertEquals(OpenPhotoGalleryActivity.class.getName(), intent.getComponent().getClassName());
        // The gallery is given a list with one image.
        assertEquals(1, intent.getStringArrayListExtra("itemList").size());
        // Starting it checks that the gallery activity can be built from this intent.
        AppScreens.start(intent, null);
    }
}
