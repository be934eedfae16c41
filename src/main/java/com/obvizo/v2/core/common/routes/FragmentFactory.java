/*
 * Maps a section to the fragment that shows it. The public entry points either read the section's
 * type and template from the settings or parse them from strings given by a plugin page. The
 * private createFragment first checks a few module types that decide the fragment on their own,
 * and otherwise picks by template. Sections with no match get a NotFoundFragment and a warning in
 * the log.
 */
package com.obvizo.v2.core.common.routes;

import androidx.fragment.app.Fragment;

import com.obvizo.v2.core.about.fragments.AboutListClassicFragment;
import com.obvizo.v2.core.about.fragments.AboutListImageFragment;
import com.obvizo.v2.core.articles.list.fragments.ArticleListPagerFragment;
import com.obvizo.v2.core.bookmarks.fragments.BookmarkListClassicFragment;
import com.obvizo.v2.core.chat.list.fragments.ChatListClassicFragment;
import com.obvizo.v2.core.common.fragments.NotFoundFragment;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.contact.fragments.ContactListButtonFragment;
import com.obvizo.v2.core.contact.fragments.ContactListClassicFragment;
import com.obvizo.v2.core.couponing.list.fragments.CouponingListFragment;
import com.obvizo.v2.core.events.list.fragments.EventListMapPagerFragment;
import com.obvizo.v2.core.events.list.fragments.EventListPagerFragment;
import com.obvizo.v2.core.forms.fragments.FormsListClassicFragment;
import com.obvizo.v2.core.home.fragments.HomeListFragment;
import com.obvizo.v2.core.html.fragments.CustomClassicFragment;
import com.obvizo.v2.core.html.fragments.CustomShopUrlClassicFragment;
import com.obvizo.v2.core.live.fragments.LivePlusRadioClassicFragment;
import com.obvizo.v2.core.live.fragments.LiveRadioClassicFragment;
import com.obvizo.v2.core.live.fragments.LiveVideoClassicFragment;
import com.obvizo.v2.core.loyalty.punch.fragments.LoyaltyListMainFragment;
import com.obvizo.v2.core.maps.list.fragments.MapsListPagerFragment;
import com.obvizo.v2.core.nodes.fragments.NodeListScratchFragment;
import com.obvizo.v2.core.nodes.fragments.NodeListSlideshowFragment;
import com.obvizo.v2.core.nodes.fragments.NodeListUneGridFragment;
import com.obvizo.v2.core.nodes.fragments.NodeListVisuelsFragment;
import com.obvizo.v2.core.photos.list.fragments.PhotoListPagerFragment;
import com.obvizo.v2.core.qrcode.QRCodeReaderFragment;
import com.obvizo.v2.core.searchv4.fragments.SearchFragment;
import com.obvizo.v2.core.twitter.list.fragments.TwitterListPagerFragment;
import com.obvizo.v2.core.settings.fragments.SettingsListClassicFragment;
import com.obvizo.v2.core.sounds.list.fragments.SoundListPagerFragment;
import com.obvizo.v2.core.submit.list.fragments.SubmitListClassicFragment;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.v1.login.fragments.UserLoginSocialFragment;
import com.obvizo.v2.core.users.v1.profile.fragments.ProfileListClassicFragment;
import com.obvizo.v2.core.users.v1.search.fragments.UsersSearchFragment;
import com.obvizo.v2.core.videos.list.fragments.VideoListPagerFragment;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.modules.ads.AdsModuleManager;

import java.util.Locale;
import java.util.Properties;

/**
 * Creates the fragment showing a section, by the section's type and template
 */
public class FragmentFactory {

    private static final String TAG = FragmentFactory.class.getSimpleName();

    /**
     * The usual entry point. Each call first counts as a user action for the ads module when that
     * module is activated, then builds the fragment from the section's stored type and template.
     */
    public static Fragment createFragment(String sectionId, int subsectionIndex) {
        if (AdsModuleManager.getInstance().isModuleActivated()) {
            AdsModuleManager.getInstance().getBridgeImplementation().onUserAction(sectionId);
        }
        return createFragment(sectionId, subsectionIndex,
                Settings.getGbsettingsSectionsType(sectionId), Settings.getGbsettingsSectionsTemplate(sectionId));
    }

    /**
     * Fragment of a section that a plugin page opens, with the type, template and parameters the page gives
     */
    public static SimpleNavbarFragment createSimpleNavbarFragmentWithParams(String sectionId, String type, String template, Properties params) {
        // A null or unknown template name becomes UNKNOWN rather than failing.
        SettingsConstants.TemplateType templateType = parseEnum(template, SettingsConstants.TemplateType.UNKNOWN);
        // Checked before the general dispatch because only this path passes the page's params to
        // the live plus fragment; the general dispatch creates it without them.
        if (templateType == SettingsConstants.TemplateType.LIVE_LIST_PLUS) {
            return LivePlusRadioClassicFragment.newInstance(sectionId, params);
        }

        // No subsection applies here, so -1 is passed as the index.
        Fragment fragment = createFragment(sectionId, -1, parseEnum(type, SettingsConstants.ModuleType.UNKNOWN), templateType);
        // Callers need a SimpleNavbarFragment, so any other fragment type is replaced by a
        // NotFoundFragment for the section.
        return fragment instanceof SimpleNavbarFragment ? (SimpleNavbarFragment) fragment : NotFoundFragment.newInstance(sectionId);
    }

    private static Fragment createFragment(String sectionId, int subsectionIndex, SettingsConstants.ModuleType type, SettingsConstants.TemplateType template) {
        // The module types checked here win over any template: a CUSTOM section shows the custom
        // fragment whatever its template is. All other types fall through to the template switch.
        switch (type) {
            case HOME:
                return HomeListFragment.newInstance(sectionId);
            case CUSTOM:
            case PLUGIN:
                // CUSTOM and PLUGIN share one fragment, which is given the type as well as the
                // subsection index.
                return CustomClassicFragment.newInstance(sectionId, subsectionIndex, type);
            case SEARCH:
                return SearchFragment.newInstance(sectionId);
            case QRCODE:
                return QRCodeReaderFragment.newInstance(sectionId);
            case SHOPURL:
                return CustomShopUrlClassicFragment.newInstance(sectionId, subsectionIndex);
            default:
                break;
        }

        // From here the choice rests on the template alone, except for LIVE_LIST_CLASSIC, which
        // also looks at the type.
        switch (template) {
            case ABOUT_LIST_CLASSIC:
                return AboutListClassicFragment.newInstance(sectionId);
            case ABOUT_LIST_BANNER:
            case ABOUT_LIST_BANNER_TITLE:
                return AboutListImageFragment.newInstance(sectionId);
            case ARTICLE_LIST_CLASSIC:
            case ARTICLE_LIST_CLASSIC_UNE:
            case ARTICLE_LIST_UNEGRID:
            case ARTICLE_LIST_GRID_CLASSIC:
            case ARTICLE_LIST_VISUELS:
            case ARTICLE_LIST_SLIDESHOW:
            case ARTICLE_LIST_MINIMAL_COLOR:
            case ARTICLE_LIST_MINIMAL_PHOTOS:
            case ARTICLE_LIST_CHECKERBOARD:
                // All the listed article templates share one pager fragment, which receives the
                // template and the subsection index.
                return ArticleListPagerFragment.newInstance(sectionId, subsectionIndex, template);
            case PHOTO_LIST_INSTAGRAM:
            case PHOTO_LIST_CLASSIC:
            case PHOTO_LIST_PINTEREST:
                return PhotoListPagerFragment.newInstance(sectionId, subsectionIndex, template);
            case VIDEO_LIST_CLASSIC:
            case VIDEO_LIST_CLASSIC_UNE:
            case VIDEO_LIST_UNEGRID:
            case VIDEO_LIST_GRID_CLASSIC:
            case VIDEO_LIST_VISUELS:
            case VIDEO_LIST_SLIDESHOW:
            case VIDEO_LIST_MINIMAL_COLOR:
            case VIDEO_LIST_MINIMAL_PHOTOS:
                return VideoListPagerFragment.newInstance(sectionId, subsectionIndex, template);
            case SOUND_LIST_CLASSIC:
                return SoundListPagerFragment.newInstance(sectionId, subsectionIndex, template);
            case AGENDA_LIST_EXPANDABLE:
                return EventListPagerFragment.newInstance(sectionId, subsectionIndex, template);
            case AGENDA_LIST_MAP_EXPANDABLE:
                return EventListMapPagerFragment.newInstance(sectionId, subsectionIndex, template);
            case MAP_LIST_CLASSIC:
            case MAP_LIST_GRID:
                return MapsListPagerFragment.newInstance(sectionId, subsectionIndex, template);
            case TWITTER_LIST_CLASSIC:
            case TWITTER_LIST_PROFILE:
            case TWITTER_LIST_BANNER:
                // Unlike the other pager fragments, the Twitter fragment is not given the
                // template.
                return TwitterListPagerFragment.newInstance(sectionId, subsectionIndex);
            case CONTACT_LIST_CLASSIC:
                return ContactListClassicFragment.newInstance(sectionId);
            case CONTACT_LIST_BUTTON:
                return ContactListButtonFragment.newInstance(sectionId);
            case FORM_LIST_CLASSIC:
                return FormsListClassicFragment.newInstance(sectionId);
            case SETTINGS_LIST_CLASSIC:
                return SettingsListClassicFragment.newInstance(sectionId);
            case SUBMIT_LIST_CLASSIC:
                return SubmitListClassicFragment.newInstance(sectionId);
            case BOOKMARK_LIST_CLASSIC:
                return BookmarkListClassicFragment.newInstance(sectionId, subsectionIndex);
            case PROFILE_CLASSIC:
                // A logged-out user gets the social login fragment instead of the profile. The
                // check runs only when the fragment is created.
                return GBApiUserManager.instance().isLoggedIn() ? ProfileListClassicFragment.newInstance(sectionId) : UserLoginSocialFragment.newInstance(sectionId, null, false);
            case CHAT_LIST_SQUARE:
            case CHAT_LIST_ROUNDED:
            case CHAT_LIST_NO_PIC:
                // The same login gate as the profile, applied to all three chat templates.
                return GBApiUserManager.instance().isLoggedIn() ? ChatListClassicFragment.newInstance(sectionId) : UserLoginSocialFragment.newInstance(sectionId, null, false);
            case USER_LIST_CLASSIC:
            case USER_LIST_GRID:
                return UsersSearchFragment.newInstance(sectionId);
            case LIVE_LIST_CLASSIC:
                // A live section of module type VIDEO shows the video fragment, and any other type
                // falls back to the radio fragment.
                if (type == SettingsConstants.ModuleType.VIDEO) {
                    return LiveVideoClassicFragment.newInstance(sectionId);
                }
                return LiveRadioClassicFragment.newInstance(sectionId);
            case LIVE_LIST_PLUS:
                return LivePlusRadioClassicFragment.newInstance(sectionId);
            case NODE_LIST_VISUELS:
            case NODE_LIST_VISUELS_COLOR:
                // Both variants share one fragment, and the flag is true only for the COLOR
                // variant.
                return NodeListVisuelsFragment.newInstance(sectionId, template == SettingsConstants.TemplateType.NODE_LIST_VISUELS_COLOR);
            case NODE_LIST_UNE_GRID:
            case NODE_LIST_UNE_GRID_COLOR:
                return NodeListUneGridFragment.newInstance(sectionId, template == SettingsConstants.TemplateType.NODE_LIST_UNE_GRID_COLOR);
            case NODE_LIST_SLIDESHOW:
                return NodeListSlideshowFragment.newInstance(sectionId);
            case NODE_LIST_SCRATCH:
                return NodeListScratchFragment.newInstance(sectionId);
            case LOYALTY_LIST_ROUNDED:
            case LOYALTY_LIST_SQUARE:
                return LoyaltyListMainFragment.newInstance(sectionId);
            case COUPONING_LIST_CLASSIC:
            case COUPONING_LIST_VISUAL:
            case COUPONING_LIST_MINIMAL:
                return CouponingListFragment.newInstance(sectionId);
            default:
                // Reached for UNKNOWN and for any template without a case here, including names
                // that parseEnum could not match.
                GBLog.w(TAG, "No fragment for section " + sectionId + " of type " + type + " and template " + template);
                return NotFoundFragment.newInstance(sectionId);
        }
    }

    /**
     * Parses an enum constant by name in any letter case: "about_list_classic" gives
     * ABOUT_LIST_CLASSIC. A null or unmatched name returns the default, and the default's class
     * also fixes which enum is searched.
     */
    private static <T extends Enum<T>> T parseEnum(String value, T defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        try {
            // Locale.US keeps the upper-casing independent of the device language, such as Turkish
            // dotless i. getDeclaringClass gives the enum type even for a constant that has its
            // own body.
            return Enum.valueOf(defaultValue.getDeclaringClass(), value.toUpperCase(Locale.US));
        } catch (IllegalArgumentException e) {
            return defaultValue;
        }
    }
}
