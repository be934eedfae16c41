/*
 * Chooses and builds the navbar view for a section from its configured template number, and works
 * out the pixel heights and transparency that go with each template. The template number comes
 * from NavbarSettings and ranges over 0 to 3. generateNavbar maps it to a concrete CommonNavbar
 * subclass, using the collapsed variant for templates 1 to 3 when asked, and then calls its
 * initUI. initUI in turn calls back into the height methods here. Heights come from the
 * application context, either as dimension resources or as a fraction of the current screen
 * height.
 */
package com.obvizo.v2.core.common.navbar.utils;

import android.content.Context;
import android.view.ViewGroup;

import com.obvizo.migrantes.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.common.navbar.templates.NavbarBig;
import com.obvizo.v2.core.common.navbar.templates.NavbarClassic;
import com.obvizo.v2.core.common.navbar.templates.NavbarCollapsed;
import com.obvizo.v2.core.common.navbar.templates.NavbarHuge;
import com.obvizo.v2.core.common.navbar.templates.NavbarMedium;
import com.obvizo.v2.core.common.navbar.views.CommonNavbar;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;

public class NavbarUtils
{
    /**
     * Fractions of the screen height used by templates 2 and 3; on a 2000 px tall screen, big
     * gives (int)(2000*0.38) = 760 px and huge gives 1540 px.
     */
    private static float NAVBAR_BIG_PERCENTAGE = 0.380f;
    private static float NAVBAR_HUGE_PERCENTAGE = 0.770f;

    /**
     * Generate right Navbar, according the settings
     * And add it to a corresponding container if provided
     *
     * @param context
     * @param sectionId
     * @param subsectionIndex
     * @param isCollapsed
     * @param addToNavigationController
     * @param container           (it is optional, if you provide it, the new CommonNavbar will be added inside).
     * @return
     */
    public static CommonNavbar generateNavbar(Context context, String sectionId, int subsectionIndex, boolean isCollapsed, boolean addToNavigationController, ViewGroup container)
    {
        // Template number after NavbarSettings applies its rules; any value outside 0..3 falls to
        // the default branch and gets the classic navbar, the same as 0.
        int template = NavbarSettings.getGbsettingsSectionsNavbarTemplateWithRules(sectionId);
        CommonNavbar commonNavbar;

        switch (template)
        {
            case 0:
                commonNavbar = new NavbarClassic(context);
                break;
            // For templates 1 to 3, isCollapsed swaps in NavbarCollapsed; template 0 ignores
            // isCollapsed and is always classic.
            case 1:
            {
                if (isCollapsed)
                    commonNavbar = new NavbarCollapsed(context);
                else
                    commonNavbar = new NavbarMedium(context);

                break;
            }
            case 2:
            {
                if (isCollapsed)
                    commonNavbar = new NavbarCollapsed(context);
                else
                    commonNavbar = new NavbarBig(context);

                break;
            }
            case 3:
            {
                if (isCollapsed)
                    commonNavbar = new NavbarCollapsed(context);
                else
                    commonNavbar = new NavbarHuge(context);

                break;
            }
            default:
                commonNavbar = new NavbarClassic(context);
        }

        // The constructor only inflates views, so section-specific setup, height and the optional
        // navigation toolbar happen here; it must run before the navbar is used.
        commonNavbar.initUI(sectionId, subsectionIndex, addToNavigationController);

        // The container is optional; with null the caller must attach the returned view itself.
        if (container != null)
            container.addView(commonNavbar);

        return commonNavbar;
    }

    public static int getNavbarHeight(int template)
    {
        Context ctx = GBApplication.getAppContext();
        int height;
        switch (template)
        {
            case 1:
            {
                height = ctx.getResources().getDimensionPixelSize(R.dimen.navbar_template_medium_height);
                break;
            }
            case 2:
            {
                // Read at call time, so the result follows the screen height at the moment initUI
                // runs.
                int screenHeight = UiUtils.getScreenHeight(ctx);
                height = (int) (screenHeight * NAVBAR_BIG_PERCENTAGE);
                break;
            }
            case 3:
            {
                int screenHeight = UiUtils.getScreenHeight(ctx);
                height = (int) (screenHeight * NAVBAR_HUGE_PERCENTAGE);
                break;
            }
            // Template 0 and any unknown number use the small fixed height.
            default:
            {
                height = ctx.getResources().getDimensionPixelSize(R.dimen.navbar_template_small_height);
                break;
            }
        }

        return height;
    }

    public static int getNavbarHeight(String sectionId) {
        return getNavbarHeight(NavbarSettings.getGbsettingsSectionsNavbarTemplateWithRules(sectionId));
    }

    /**
     * The template argument is not used; every collapsed navbar gets the small height, the same as
     * template 0.
     */
    public static int getCollapsedNavbarHeight(int template)
    {
        Context ctx = GBApplication.getAppContext();
        return ctx.getResources().getDimensionPixelSize(R.dimen.navbar_template_small_height);
    }

    public static int getCollapsedNavbarHeight(String sectionId) {
        return getCollapsedNavbarHeight(NavbarSettings.getGbsettingsSectionsNavbarTemplateWithRules(sectionId));
    }

    public static boolean isNavbarTransparent(String sectionId)
    {
        boolean isTransparentEnabled = false;

        int navbarEffect = NavbarSettings.getGbsettingsSectionsNavbarEffect(sectionId);

        int backgroundColor = NavbarSettings.getGbsettingsSectionsNavbarBackgroundcolor(sectionId);
        String imageUrl = NavbarSettings.getGbsettingsSectionsNavbarEffectbackgroundimageImageUrl(sectionId);

        // Transparent only for template 0, and then only when effect 2 is set or when there is
        // neither a background color (0) nor an image URL; for example, template 0 with color 0
        // and no URL gives true, while template 1 always gives false.
        if (NavbarSettings.getGbsettingsSectionsNavbarTemplateWithRules(sectionId) == 0
                && (navbarEffect == 2 || (backgroundColor == 0
                && !Utils.isStringNonNull(imageUrl))))
            isTransparentEnabled = true;

        return isTransparentEnabled;
    }
}
