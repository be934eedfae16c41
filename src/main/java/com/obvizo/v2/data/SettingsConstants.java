/*
 * Holds the enumerations that name settings choices across the app: template layouts per content
 * kind, module kinds, content and category templates, navbar, separator, thumbnail, toolbar, tab,
 * expandable and form options, ad providers, button styles, image effects, alignment, schedule
 * frequency and services. Every type is a plain enum except EffectImage, which also carries a
 * fixed int code.
 */
package com.obvizo.v2.data;

public class SettingsConstants {

    /**
     * The inline comments mark groups by content kind; entries after the bookmarks marker carry
     * their kind only in the name prefix, such as PROFILE, NODE, CHAT or COMMERCE.
     */
    public enum TemplateType {
        /**
         * UNKNOWN sits at ordinal 0; ordinal() follows declaration order, so inserting a constant
         * anywhere but the end shifts the ordinal of every later one, while appending leaves
         * existing ordinals unchanged.
         */
        UNKNOWN
        ,ABOUT_LIST_CLASSIC
        ,ABOUT_LIST_BANNER
        ,ABOUT_LIST_BANNER_TITLE
        //news
        ,ARTICLE_LIST_CLASSIC
        ,ARTICLE_LIST_CLASSIC_UNE
        ,ARTICLE_LIST_UNEGRID
        ,ARTICLE_LIST_GRID_CLASSIC
        ,ARTICLE_LIST_VISUELS
        ,ARTICLE_LIST_SLIDESHOW
        ,ARTICLE_LIST_MINIMAL_COLOR
        ,ARTICLE_LIST_MINIMAL_PHOTOS
        ,ARTICLE_LIST_CHECKERBOARD
        ,ARTICLE_DETAIL_CLASSIC
        ,ARTICLE_DETAIL_TOOLBARUP
        ,ARTICLE_DETAIL_TOOLBAR_SWIPE
        ,ARTICLE_DETAIL_TOOLBAR_ANDROID
        //gallery
        ,PHOTO_LIST_INSTAGRAM
        ,PHOTO_LIST_CLASSIC
        ,PHOTO_LIST_PINTEREST
        ,PHOTO_LIST_SQUARE
        ,PHOTO_LIST_EDGETOEDGE
        //galleryvideo
        ,VIDEO_LIST_CLASSIC
        ,VIDEO_LIST_CLASSIC_UNE
        ,VIDEO_LIST_UNEGRID
        ,VIDEO_LIST_GRID_CLASSIC
        ,VIDEO_LIST_VISUELS
        ,VIDEO_LIST_SLIDESHOW
        ,VIDEO_LIST_MINIMAL_COLOR
        ,VIDEO_LIST_MINIMAL_PHOTOS
        ,VIDEO_DETAIL_CLASSIC
        ,VIDEO_DETAIL_TOOLBARUP
        ,VIDEO_DETAIL_TOOLBAR_SWIPE
        ,VIDEO_DETAIL_TOOLBAR_ANDROID
        //twitter
        ,TWITTER_DETAIL_CLASSIC
        ,TWITTER_LIST_CLASSIC
        ,TWITTER_LIST_PROFILE
        ,TWITTER_LIST_BANNER
        //facebook
        ,FACEBOOK_LIST_COVER
        //form
        ,FORM_LIST_CLASSIC
        //agenda
        ,AGENDA_LIST_MAP_EXPANDABLE
        ,AGENDA_LIST_EXPANDABLE
        ,AGENDA_DETAIL_CLASSIC
        ,AGENDA_DETAIL_BANNER
        //classes
        ,EVENT_DETAIL_CLASSIC
        ,EVENT_DETAIL_BANNER
        ,EVENT_DETAIL_COVER
        //galleryaudio
        ,SOUND_DETAIL_CLASSIC
        ,SOUND_DETAIL_TOOLBAR_SWIPE
        ,SOUND_DETAIL_TOOLBAR_SLIDE
        ,SOUND_DETAIL_TOOLBARUP
        ,SOUND_DETAIL_TOOLBARUP_BANNER
        ,SOUND_LIST_CLASSIC
        //map
        ,MAP_LIST_CLASSIC
        ,MAP_LIST_GRID
        ,MAP_DETAIL_CLASSIC
        //contact
        ,CONTACT_LIST_CLASSIC
        ,CONTACT_LIST_BUTTON
        //submit
        ,SUBMIT_DETAIL_CLASSIC
        ,SUBMIT_LIST_CLASSIC
        //settings
        ,SETTINGS_DETAIL_CLASSIC
        ,SETTINGS_LIST_CLASSIC
        //bookmarks
        ,BOOKMARK_LIST_CLASSIC
        ,PROFILE_CLASSIC
        ,PROFILE_COMMERCE_CLASSIC
        ,SHOP_LIST_CLASSIC
        ,LIVE_LIST_CLASSIC
        ,LIVE_LIST_PLUS
        ,NODE_LIST_VISUELS
        ,NODE_LIST_VISUELS_COLOR
        ,NODE_LIST_UNE_GRID
        ,NODE_LIST_UNE_GRID_COLOR
        ,NODE_LIST_GRID
        ,NODE_LIST_GRID_COLOR
        ,NODE_LIST_CLASSIC
        ,NODE_LIST_CLASSIC_COLOR
        ,NODE_LIST_SLIDESHOW
        ,NODE_LIST_SCRATCH
        ,USER_LIST_CLASSIC
        ,USER_LIST_GRID
        ,CHAT_LIST_SQUARE
        ,CHAT_LIST_ROUNDED
        ,CHAT_LIST_NO_PIC
        ,CHAT_DETAIL_SQUARE
        ,CHAT_DETAIL_ROUNDED
        ,CHAT_DETAIL_NO_PIC
        ,COUPONING_LIST_VISUAL
        ,COUPONING_LIST_CLASSIC
        ,COUPONING_LIST_MINIMAL
        ,COUPONING_DETAIL_BANNER
        ,COUPONING_DETAIL_MINIMAL
        ,LOYALTY_LIST_ROUNDED
        ,LOYALTY_LIST_SQUARE
        ,LOYALTY_LIST_PROGRESS
        ,CATALOG_LIST_CARD
        ,CATALOG_LIST_GRID
        ,COMMERCE_SEARCH
        ,COMMERCE_BAG
        ,COMMERCE_TOS_TOS
        ,COMMERCE_TOS_PRIVACY
        ,COMMERCE_TOS_REFUND
        ,COMMERCE_COLLECTIONS_VISUAL
        ,COMMERCE_COLLECTIONS_CLASSIC
        ,COMMERCE_COLLECTIONS_SWIPE
    }

    /**
     * Several kinds share a prefix with TemplateType groups (ARTICLE, PHOTO, VIDEO, SOUND), yet
     * this enum has no field tying a module to its templates.
     */
    public enum ModuleType {
        UNKNOWN
        ,ABOUT
        ,ARTICLE
        ,PHOTO
        ,VIDEO
        ,SOUND
        ,EVENT
        ,MAPS_DISTANT
        ,TWITTER
        ,FORM
        ,CONTACT
        ,CUSTOM
        ,PLUGIN
        ,CLICKTO
        ,HOME
        ,LIVE
        ,BOOKMARK
        ,PROFILE
        ,PROFILE_COMMERCE
        ,CHAT
        ,LOYALTY
        ,COUPONING
        ,COMMERCE_BAG
        ,SEARCH
        ,QRCODE
        ,SHOPURL
    }

    public enum ContentTemplateType {
        UNKNOWN
        ,CLASSIC
        ,BANNER
        ,BANNER_INFOS
        ,BANNER_NO_NAVBAR
        ,COVER
        ,HTML
    }

    public enum CategoryTemplate {
        NONE
        ,PAGER
        ,DROPDOWN
        ,CIRCLEBAND
        ,ICON_CIRCLEBAND
    }

    public enum NavbarTitleType {
        LOGO
        ,LOGO_CATEGORIES
        ,CATEGORIES_ONLY
    }

    public enum SeparatorType {
        NONE
        ,PLAIN
        ,DOTTED
        ,DASHED
    }

    /**
     * ProfileFieldType and FormsFieldType both have NAME, MAIL, PHONE, DROPDOWN, NUMBER, TEXT and
     * PARAGRAPH, but they are distinct types, so a value of one never equals the other with == and
     * must be mapped by name.
     */
    public enum ProfileFieldType {
        UNKNOWN
        ,NAME
        ,MAIL
        ,DESCRIPTION
        ,LOCATION
        ,DROPDOWN
        ,PHONE
        ,NUMBER
        ,TEXT
        ,PARAGRAPH
    }

    public enum ProfileFieldState {
        PUBLIC
        ,PRIVATE
        ,HIDDEN
    }

    public enum ThumbPosition {
        LEFT
        ,RIGHT
    }

    public enum ThumbFormat {
        SQUARE
        ,WIDE
    }

    public enum VideoItem {
        NONE
        ,CAMERA
        ,DURATION
    }

    /**
     * UNKNOWN is first, at ordinal 0, as in TemplateType, ModuleType, ContentTemplateType,
     * ProfileFieldType, FormsFieldType and AdType.
     */
    public enum ToolbarButtonType {
        UNKNOWN
        ,ADD
        ,COMMENT
        ,FAVORITE
        ,PURCHASE
        ,SHARE
    }

    public enum TabTemplate {
        BLOCK
        ,CAPSULE
    }

    /**
     * Two behaviors for expandable sections when one opens: close the others, or open them all;
     * StartExpandableMode gives the initial state separately.
     */
    public enum ExpandableMode {
        OPENING_ONE_CLOSE_OTHERS
        ,OPENING_ONE_OPENS_ALL
    }

    public enum StartExpandableMode {
        NONE_OPENED
        ,ALL_OPENED
    }

    public enum BulletDisplayType {
        DATE
        ,HOUR
    }

    public enum MinimalArticlesParams {
        TITLE
        ,SUBTITLE
        ,AUTHOR
        ,DATE
    }

    /**
     * Holds both TEXT and TEXTAREA as well as SINGLE_LINE and PARAGRAPH, so a switch over this
     * type needs a case for each if both spellings can occur.
     */
    public enum FormsFieldType {
        UNKNOWN
        ,NAME
        ,MAIL
        ,PHONE
        ,TEXT
        ,TEXTAREA
        ,DATE
        ,TIME
        ,DROPDOWN
        ,RADIO
        ,CHECKBOXES
        ,PRICE
        ,FILES
        ,SECTIONBREAK
        ,SINGLE_LINE
        ,PARAGRAPH
        ,NUMBER
        ,WEBSITE
    }

    public enum FormsFieldFileType {
        PHOTO
        ,VIDEO
        ,PDF
    }

    public enum FormsConfirmationType {
        NONE
        ,POPUP
        ,PREVIEW
    }

    public enum AdType {
        UNKNOWN
        ,ADMOB
        ,DFP
        ,FACEBOOK
        ,INTERNAL
    }

    public enum AppleButtonStyle {
        DARK
        ,LIGHT
    }

    public enum ButtonStyle {
        SQUARE_ROUNDED_NORMAL
    }

    /**
     * Each constant stores an explicit int code; the codes 0, 1 and 2 equal the current ordinals,
     * but getIntImageEffect returns the stored value, so reordering constants changes ordinal()
     * and not the code.
     */
    public enum EffectImage {
        NONE(0)
        ,GRADIENT(1)
        ,OPACITY(2);

        private final int mIntImageEffect;

        /**
         * Enum constructors run once per constant when the class initializes, so mIntImageEffect
         * is fixed for each constant.
         */
        EffectImage(int intImageEffect) {
            mIntImageEffect = intImageEffect;
        }

        public int getIntImageEffect() {
            return mIntImageEffect;
        }
    }

    public enum HorizontalAlign {
        LEFT
        ,CENTER
        ,RIGHT
    }

    public enum ScheduleFrequency {
        SINGLE
        ,DAILY
        ,WEEKLY
        ,MONTHLY
    }

    public enum Service {
        NONE
        ,LIVEPLUS
    }
}
