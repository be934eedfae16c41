/*
 * Looks up the app's user-facing texts in a JSON language document. Each text has a default
 * written into its call, which is used when the document has no usable entry for that key. The
 * document comes from DataManager, for the language code that Settings holds at load time. It is
 * loaded on first use and kept in one static field that every accessor shares, until
 * invalidateLanguage clears it. Every accessor sends that node, a fixed key and its default
 * through getString. A few accessors also replace a bracketed token in the result, or choose a
 * singular or plural unit word for delivery times.
 */
package com.obvizo.v2.core.data.languages;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.data.commerce.models.GBShippingMethod;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;

/**
 * Class allowing to get values from the current language file. Call this class to get a string from the language file,
 * you must never manually access to values from the language file, Languages class will configure default values and
 * make null checks for you.
 *
 */
public class Languages {

    /**
     * Log tag, equal to the simple class name "Languages". In this class only getString uses it,
     * for its verbose message when a lookup fails.
     */
    private static final String TAG = Languages.class.getSimpleName();

    /**
     * Cached language document that every static accessor reads. Null means it is not loaded yet
     * or has been invalidated, and getCurrentLanguage then loads it again. If the load itself
     * returns null, the field stays null and each later call tries the load again.
     */
    private static JsonNode inMemoryLanguage;

    /**
     * Invalidate the current language, it will be reloaded on next access.
     */
    public static void invalidateLanguage() {
        // Only the cached reference is dropped. The next getCurrentLanguage reads
        // Settings.getLang() again, so a changed language setting takes effect only after this
        // call. Until then the previously loaded document keeps being served.
        inMemoryLanguage = null;
    }

    /**
     * Returns the cached node, loading it on the first call after startup or after
     * invalidateLanguage. The language code is read only at load time. A null from the data
     * manager is passed through as is, and getString then turns every lookup into its default.
     */
    public static JsonNode getCurrentLanguage() {
        if(inMemoryLanguage == null)
            inMemoryLanguage = DataManager.instance().getLanguage(Settings.getLang());
        return inMemoryLanguage;
    }

    /**
     * Gets the key's value as text from langNode and returns defaultValue in three cases: langNode
     * is null, the key is absent, or the text is empty. In Jackson, objects and arrays give empty
     * text from asText, so they also fall back. A JSON null gives the text "null", which is
     * returned. A number comes back in its text form, for example 12 becomes "12".
     */
    public static String getString(JsonNode langNode, String key, String defaultValue){
        try {
            // When langNode is null, or get returns null for a missing key, this line throws
            // NullPointerException. The catch below handles both cases, so neither is checked
            // before the call.
            String text = langNode.get(key).asText();
            // Worked case with getShare: {"GB_TXT_56": ""} gives text of length 0, so the default
            // "Share" is returned. A non-empty entry for GB_TXT_56 is returned exactly as stored.
            return text.length() == 0 ? defaultValue : text;
        }
        catch (Exception e)
        {
            // The failure is logged at verbose level and swallowed, so it never reaches the
            // caller. For getShare with the key absent, the message reads String 'GB_TXT_56'
            // impossible to get, default is 'Share'.
            GBLog.v(TAG, "String '" + key + "' impossible to get, default is '" + defaultValue + "'");
        }
        // Reached only after an exception, because a successful lookup has already returned on the
        // line inside the try.
        return defaultValue;
    }

    //DATETXT
    public static String getGB_DATEHOUR(){
        // The hour pattern comes back as a raw pattern string. Nothing in this class formats a
        // date with it.
        return getString(getCurrentLanguage(),"GB_DATEHOUR","hh':'mm' 'a");
    }

    public static String getGB_DATELOCALE(){
        // Locale code returned as plain text, such as the default "en_US". No Locale object is
        // built here, so any parsing of the code happens wherever the text is used.
        return getString(getCurrentLanguage(),"GB_DATELOCALE","en_US");
    }

    //Friday, October 25 2013
    public static String getGB_DATETXT1(){
        // GB_DATETXT1 to GB_DATETXT9 share one rule. A non-empty translated pattern replaces the
        // default entirely, and only an absent or empty entry falls back to the pattern written
        // here.
        return getString(getCurrentLanguage(),"GB_DATETXT1","EEEE, MMMM d yyyy");
    }

    //October 25 2013
    public static String getGB_DATETXT2(){
        return getString(getCurrentLanguage(),"GB_DATETXT2","MMMM d yyyy");
    }

    //Saturday, November 9
    public static String getGB_DATETXT3(){
        return getString(getCurrentLanguage(),"GB_DATETXT3","EEEE, MMMM d");
    }

    //mm/dd/yyyy
    public static String getGB_DATETXT4(){
        // Like the other date patterns, the default is returned untouched. The quoted separators
        // are part of the string itself.
        return getString(getCurrentLanguage(),"GB_DATETXT4","MM'/'dd'/'yyyy");
    }

    //mm/dd
    public static String getGB_DATETXT5(){
        return getString(getCurrentLanguage(),"GB_DATETXT5","MM'/'dd");
    }

    //mm/yyyy
    public static String getGB_DATETXT6(){
        return getString(getCurrentLanguage(),"GB_DATETXT6","MM'/'yyyy");
    }

    //October 2013
    public static String getGB_DATETXT7(){
        return getString(getCurrentLanguage(),"GB_DATETXT7","MMMM' 'yyyy");
    }

    //October 22
    public static String getGB_DATETXT8(){
        return getString(getCurrentLanguage(),"GB_DATETXT8","MMMM' 'dd");
    }

    //22 Oct
    public static String getGB_DATETXT9(){
        // The example above shows an abbreviated month, while getGB_DATETXT8 shows the full month
        // name. The two defaults differ only in month form and in the order of day and month.
        return getString(getCurrentLanguage(),"GB_DATETXT9","dd' 'MMM");
    }


    //DATE
    public static String getDateHour(){
        // Unit words come in singular and plural pairs: DATE_HOUR/DATE_HOURS, DATE_MIN/DATE_MINS
        // and DATE_SEC/DATE_SECS. Nothing in this class chooses between a pair by count, unlike
        // getCommerceCheckoutDeliveryTime further down.
        return getString(getCurrentLanguage(),"DATE_HOUR","hour");
    }
    public static String getDateHours(){
        return getString(getCurrentLanguage(),"DATE_HOURS","hours");
    }
    public static String getDateMin(){
        return getString(getCurrentLanguage(),"DATE_MIN","minute");
    }
    public static String getDateMins(){
        return getString(getCurrentLanguage(),"DATE_MINS","minutes");
    }
    public static String getDateSec(){
        return getString(getCurrentLanguage(),"DATE_SEC","second");
    }
    public static String getDateSecs(){
        return getString(getCurrentLanguage(),"DATE_SECS","seconds");
    }



    //CETAIT QUAND
    public static String getAgoNow(){
        // CETAITQUAND_1 to CETAITQUAND_14 hold relative-time phrases. The key numbers do not
        // follow the length of the time span: months are 8, one year is 9, days are 11 and one
        // month is 12. Keep the key, not its position here, when matching translations.
        return getString(getCurrentLanguage(),"CETAITQUAND_1","Just now");
    }

    public static String getAgoSeconds(){
        // The [X] token stays in the returned text. None of the relative-time getters replace it,
        // so the count must be filled in after the call.
        return getString(getCurrentLanguage(),"CETAITQUAND_2","[X] seconds ago");
    }

    public static String getAgoOneMinute(){
        // A fixed phrase for exactly one minute, with no [X] token. It sits apart from
        // getAgoMinutes so that a count of one can have its own wording.
        return getString(getCurrentLanguage(),"CETAITQUAND_3","1 minute ago");
    }

    public static String getAgoMinutes(){
        return getString(getCurrentLanguage(),"CETAITQUAND_4","[X] minutes ago");
    }

    public static String getAgoOneHour(){
        // The singular-hour phrase, like the singular-minute one, has no token. Only the plural
        // forms carry [X].
        return getString(getCurrentLanguage(),"CETAITQUAND_5","About 1 hour ago");
    }

    public static String getAgoHours(){
        return getString(getCurrentLanguage(),"CETAITQUAND_6","[X] hours ago");
    }

    public static String getAgoYesterday(){
        // Yesterday, Today and Tomorrow (keys 7, 13 and 14) are plain words without tokens.
        return getString(getCurrentLanguage(),"CETAITQUAND_7","Yesterday");
    }

    public static String getAgoMonths(){
        return getString(getCurrentLanguage(),"CETAITQUAND_8","[X] months ago");
    }

    public static String getAgoOneYear(){
        return getString(getCurrentLanguage(),"CETAITQUAND_9","More than 1 year ago");
    }

    public static String getAgoYears(){
        return getString(getCurrentLanguage(),"CETAITQUAND_10","[X] years ago");
    }

    public static String getAgoDays(){
        // The day-count phrase, key 11, keeps [X] like the other plural forms.
        return getString(getCurrentLanguage(),"CETAITQUAND_11","[X] days ago");
    }

    public static String getAgoOneMonth(){
        return getString(getCurrentLanguage(),"CETAITQUAND_12","More than a month ago");
    }

    public static String getAgoToday(){
        return getString(getCurrentLanguage(),"CETAITQUAND_13","Today");
    }

    public static String getAgoTomorrow(){
        return getString(getCurrentLanguage(),"CETAITQUAND_14","Tomorrow");
    }

    //COMMENTAIRE
    public static String getCancel(){
        // ANNULER and ENVOYER have no GB_ prefix. The lookup uses each key exactly as written, so
        // changing a key here would stop every existing translation file from matching it.
        return getString(getCurrentLanguage(),"ANNULER","Cancel");
    }

    public static String getEnvoyer(){
        return getString(getCurrentLanguage(),"ENVOYER","Send");
    }

    public static String getCommentPosted(){
        // COMMENTAIRE_23 is the success text. The failure counterpart is read from a different
        // family of keys, GB_SETTINGS_11, in getCommentNotPosted below.
        return getString(getCurrentLanguage(),"COMMENTAIRE_23","Your comment has been posted");
    }

    //SETTINGS

    public static String getCredits(){
        // The GB_SETTINGS_ keys read in this class are 1, 2, 3, 4, 7, 8, 11 and 17. Each getter
        // maps one key to one default, so the numbering need not be continuous.
        return getString(getCurrentLanguage(),"GB_SETTINGS_1","Credit");
    }

    public static String getContactSupport(){
        return getString(getCurrentLanguage(),"GB_SETTINGS_2","Contact support");
    }

    public static String getRecommendApp(){
        return getString(getCurrentLanguage(),"GB_SETTINGS_3","Recommend the application");
    }

    public static String getGeneralInfo(){
        return getString(getCurrentLanguage(),"GB_SETTINGS_4","General information");
    }

    public static String getSuccessTitle(){
        return getString(getCurrentLanguage(),"GB_SETTINGS_7","Success");
    }

    public static String getErrorTitle(){
        return getString(getCurrentLanguage(),"GB_SETTINGS_8","Error");
    }

    public static String getCommentNotPosted(){
        // This pairs with getCommentPosted in meaning, but it uses a GB_SETTINGS_ key rather than
        // a COMMENTAIRE_ key.
        return getString(getCurrentLanguage(),"GB_SETTINGS_11","Your comment couldn't be posted");
    }

    public static String getFirstToComment(){
        return getString(getCurrentLanguage(),"GB_SETTINGS_17","Be the first to post a comment");
    }

    // EVENT

    public static String getEventStartDatePattern(){
        // The event date patterns carry tokens such as [DATE_START1], [DATE_STARTHOUR],
        // [DATE_END1] and [DATE_ENDHOUR]. None of them are filled in this class.
        return getString(getCurrentLanguage(),"GB_TXT_311","[DATE_START1]");
    }
    public static String getEventStartDateAndTimePattern(){
        return getString(getCurrentLanguage(),"GB_TXT_312","[DATE_START1], at [DATE_STARTHOUR]");
    }
    public static String getEventStartsEndsSameDayPattern(){
        // Same-day variant: one date token and two hour tokens. The different-days pattern below
        // also repeats a date token for the end.
        return getString(getCurrentLanguage(),"GB_TXT_313","[DATE_START1] from [DATE_STARTHOUR] to [DATE_ENDHOUR]");
    }

    public static String getEventStartsEndsDifferentDaysPattern(){
        return getString(getCurrentLanguage(),"GB_TXT_314","From [DATE_START1] at [DATE_STARTHOUR] to [DATE_END1] at [DATE_ENDHOUR]");
    }
    public static String getEventPeriodesPatternWithoutHour(){
        // This has the same default as getFromStartDateToEndDate but a separate key (GB_TXT_338
        // against GB_TXT_365), so a translation may word the two differently.
        return getString(getCurrentLanguage(),"GB_TXT_338","From [DATE_START1] to [DATE_END1]");
    }

    public static String getFromStartDateToEndDate(){
        return getString(getCurrentLanguage(),"GB_TXT_365","From [DATE_START1] to [DATE_END1]");
    }

    /**
     *  [AUTHOR] on [DATE]
     */
    public static String getArticleSubtitle() {
        return getString(getCurrentLanguage(),"GB_TXT_1","[AUTHOR] on [DATE]");
    }

    /**
     *  Posted on [DATE]<br/>
     [VIEWS]
     */
    public static String getVideoSubtitle() {
        // The default contains an HTML line-break tag, so the result is markup rather than plain
        // text. [DATE] and [VIEWS] stay unfilled.
        return getString(getCurrentLanguage(),"GB_TXT_2","Posted on [DATE]<br/>[VIEWS]");
    }

    public static String getPostedOn() {
        // A plain-text "Posted on" line with only [DATE]. It is separate from the two-line video
        // subtitle above.
        return getString(getCurrentLanguage(),"GB_TXT_3","Posted on [DATE]");
    }

    public static String getEventInfostrip() {
        // The key is GB_TXT_7, while the default is a directions label. Only the key matters for
        // the lookup, not the method name.
        return getString(getCurrentLanguage(),"GB_TXT_7","Get directions");
    }

    public static String getCommentsPostedOn() {
        // [DATE] and [HOUR] are both left in place for the comment timestamp.
        return getString(getCurrentLanguage(),"GB_TXT_9","on [DATE] at [HOUR]");
    }


    public static String getArticleTemplateHTML() {
        // Whole-page HTML template whose escaped quotes produce class attributes in the default.
        // [TITLE], [DATE], [AUTHOR] and [CONTENT] are returned unfilled. A translated value
        // replaces the entire markup, not just its visible words.
        return getString(getCurrentLanguage(),"GB_TXT_10","<h1>[TITLE]</h1><div class=\"date\">Written on [DATE]</div><div class=\"author\">[AUTHOR]</div><hr class=\"sep\"/><div class=\"content\">[CONTENT]</div>");
    }

    public static String getVideoTemplateHTML() {
        // This follows the article template, adding [DURATION], [VIEWS] and [EMBEDHTML]. In the
        // default, [EMBEDHTML] sits between the separator and the content div.
        return getString(getCurrentLanguage(),"GB_TXT_11","<h1>[TITLE]</h1><div class=\"date\">Posted on [DATE]</div><div class=\"author\">[DURATION] | [VIEWS]</div><hr class=\"sep\"/>[EMBEDHTML]<div class=\"content\">[CONTENT]</div>");
    }

    public static String getPhotoDetailTitle() {
        // Position counter. Once both tokens are replaced, it reads for example "3 / 12" for the
        // third of twelve photos.
        return getString(getCurrentLanguage(),"GB_TXT_12","[CURRENT] / [TOTAL]");
    }

    public static String getSoundTemplateHTML() {
        // The smallest of the HTML templates: only [CONTENT] wrapped in one div.
        return getString(getCurrentLanguage(),"GB_TXT_14","<div class=\"content\">[CONTENT]</div>");
    }

    public static String getSoundSubtitle() {
        // The default is just the [DATE] token, so without a translation the subtitle is only the
        // filled-in date.
        return getString(getCurrentLanguage(),"GB_TXT_15","[DATE]");
    }

    public static String getEventDescriptionTitle() {
        return getString(getCurrentLanguage(),"GB_TXT_16","Description");
    }

    public static String getEventSubtitlePatternAdressOnly() {
        // Address-only variant. getEventSubtitlePattern (GB_TXT_8) adds an [HOUR] token to the
        // same [ADDRESS].
        return getString(getCurrentLanguage(),"GB_TXT_19","[ADDRESS]");
    }
    public static String getUsePhotoInstructions() {
        return getString(getCurrentLanguage(),"GB_TXT_21","Use the camera to take a photo or choose from your library");
    }

    public static String getAddDescription() {
        return getString(getCurrentLanguage(),"GB_TXT_22","Add a description");
    }

    public static String getSubmitPhoto() {
        return getString(getCurrentLanguage(),"GB_TXT_23","Post a picture");
    }

    public static String getUseVideoInstructions() {
        return getString(getCurrentLanguage(),"GB_TXT_24","Use the camera to record a video or choose from your library");
    }

    public static String getSubmitVideo() {
        return getString(getCurrentLanguage(),"GB_TXT_25","Post a video");
    }

    public static String getWriteTextInApp() {
        return getString(getCurrentLanguage(),"GB_TXT_26","Enter your text directly into the application");
    }

    public static String getEnterText() {
        // GB_TXT_27 and ENTERTEXT in getCommentEnterText below share the default "Enter your
        // text". Because they are separate keys, the two fields can be translated differently.
        return getString(getCurrentLanguage(),"GB_TXT_27","Enter your text");
    }

    public static String getCommentEnterText() {
        return getString(getCurrentLanguage(),"ENTERTEXT","Enter your text");
    }

    public static String getSubmitText() {
        return getString(getCurrentLanguage(),"GB_TXT_28","Post your text");
    }

    public static String getNoFavouriteText() {
        return getString(getCurrentLanguage(),"GB_TXT_29","You haven't added any content in your favourites");
    }

    public static String getVideoViewsCount() {
        // Plural view count with [X]. getVideoViewCount below is the singular form. This class
        // does not choose between them.
        return getString(getCurrentLanguage(),"GB_TXT_31","[X] views");
    }

    public static String getVideoViewCount() {
        return getString(getCurrentLanguage(),"GB_TXT_32","[X] view");
    }

    public static String getCache() {
        return getString(getCurrentLanguage(),"GB_TXT_34","Cache");
    }

    public static String getCleanCache() {
        // This is the action label for clearing the cache. getCacheFilesHaveBeenRemoved below is
        // the confirmation text.
        return getString(getCurrentLanguage(),"GB_TXT_35","Flush cache");
    }

    public static String getForceUpdate() {
        return getString(getCurrentLanguage(),"GB_TXT_36","Force update");
    }
    public static String getYourAppWillUpdate() {
        // A notice, separate from the "Force update" action label above, with its own key.
        return getString(getCurrentLanguage(),"GB_TXT_37","Your app will be updated after its next restart.");
    }

    public static String getCacheFilesHaveBeenRemoved() {
        return getString(getCurrentLanguage(),"GB_TXT_38","Cached files have been deleted.");
    }
    public static String getPullToRefreshLoading() {
        return getString(getCurrentLanguage(),"GB_TXT_40","Loading…");
    }

    public static String getCommentPostTitle() {
        return getString(getCurrentLanguage(),"GB_TXT_43","Post a comment");
    }

    public static String getCommentUsername() {
        return getString(getCurrentLanguage(),"GB_TXT_44","Username");
    }

    public static String getEmail() {
        // GB_TXT_45 is a mail-field label, distinct from GB_TXT_175 used by getNewsletterEmail.
        // The two can carry different wording.
        return getString(getCurrentLanguage(),"GB_TXT_45","Mail");
    }

    public static String getYourEmailIsInvalid() {
        return getString(getCurrentLanguage(),"GB_TXT_46","Your mail is invalid");
    }

    public static String getPluginChoosePicture() {
        return getString(getCurrentLanguage(),"GB_TXT_47","Choose a picture");
    }

    public static String getPluginChooseVideo() {
        return getString(getCurrentLanguage(),"GB_TXT_48","Choose a video");
    }

    public static String getChooseInLibrary() {
        return getString(getCurrentLanguage(),"GB_TXT_51","Choose from library");
    }

    public static String getAppVersion() {
        return getString(getCurrentLanguage(),"GB_TXT_52","App Version");
    }

    public static String getModel() {
        return getString(getCurrentLanguage(),"GB_TXT_53","Device");
    }

    public static String getWriteDetailsOfIssue() {
        return getString(getCurrentLanguage(),"GB_TXT_55","Fill in details of your request below.");
    }

    public static String getShare() {
        return getString(getCurrentLanguage(),"GB_TXT_56","Share");
    }
    public static String getXComments() {
        // Plural comment count with [X]. getXComment below is the singular, under the next key,
        // GB_TXT_66.
        return getString(getCurrentLanguage(),"GB_TXT_65","[X] comments");
    }

    public static String getXComment() {
        return getString(getCurrentLanguage(),"GB_TXT_66","[X] comment");
    }
    public static String getSearchPlaceholder() {
        return getString(getCurrentLanguage(),"GB_TXT_67","Search");
    }

    public static String getSelectOrTakeVideo() {
        return getString(getCurrentLanguage(),"GB_TXT_70","Select or make a video");
    }

    public static String getSelectOrTakePhoto() {
        return getString(getCurrentLanguage(),"GB_TXT_71","Select or take a photo");
    }

    public static String getTextSubmited() {
        // Submission results come in sent/not-sent pairs on consecutive keys: text 73/74, photo
        // 75/76 and video 77/78.
        return getString(getCurrentLanguage(),"GB_TXT_73","Your text has been sent.");
    }

    public static String getTextNotSubmited() {
        return getString(getCurrentLanguage(),"GB_TXT_74","Your text hasn't been sent.");
    }

    public static String getPhotoSubmited() {
        return getString(getCurrentLanguage(),"GB_TXT_75","Your photo has been sent.");
    }

    public static String getPhotoNotSubmited() {
        return getString(getCurrentLanguage(),"GB_TXT_76","Your photo hasn't been sent.");
    }

    public static String getVideoSubmited() {
        return getString(getCurrentLanguage(),"GB_TXT_77","Your video has been sent.");
    }

    public static String getVideoNotSubmited() {
        return getString(getCurrentLanguage(),"GB_TXT_78","Your video hasn't been sent.");
    }

    public static String getAndroidVersion() {
        return getString(getCurrentLanguage(),"GB_TXT_79","Android version");
    }

    public static String getEventSubtitlePattern() {
        // The [ADDRESS] and [HOUR] tokens are both left for the caller. The key number sits out of
        // order among the higher keys in this part of the class.
        return getString(getCurrentLanguage(),"GB_TXT_8","[ADDRESS] at [HOUR]");
    }

    public static String getPush() {
        return getString(getCurrentLanguage(),"GB_TXT_80","Notifications");
    }

    public static String getAllowPush() {
        return getString(getCurrentLanguage(),"GB_TXT_81","Allow notifications");
    }

    public static String getAuthor() {
        return getString(getCurrentLanguage(),"GB_TXT_82","Author");
    }

    public static String getPluginAlertSMSTitle() {
        return getString(getCurrentLanguage(),"GB_TXT_85","SMS this");
    }

    public static String getPluginAuthenticateTitle() {
        return getString(getCurrentLanguage(),"GB_TXT_86","Connect to");
    }

    public static String getBrowseWebsite() {
        return getString(getCurrentLanguage(),"GB_TXT_99","Browse website");
    }

    public static String getChooseSize() {
        // The size choice label and its three options (Small, Medium, Large) use the consecutive
        // keys 100 to 103.
        return getString(getCurrentLanguage(),"GB_TXT_100","Choose a size");
    }

    public static String getSmall() {
        return getString(getCurrentLanguage(),"GB_TXT_101","Small");
    }

    public static String getMedium() {
        return getString(getCurrentLanguage(),"GB_TXT_102","Medium");
    }

    public static String getBig() {
        return getString(getCurrentLanguage(),"GB_TXT_103","Large");
    }

    public static String getSuccessfulSend() {
        return getString(getCurrentLanguage(),"GB_TXT_104","Successful submission");
    }

    public static String getFailed() {
        return getString(getCurrentLanguage(),"GB_TXT_106","Fail");
    }

    public static String getSavePictureInGallery() {
        return getString(getCurrentLanguage(),"GB_TXT_108","Save picture in Gallery ?");
    }

    public static String getOk() {
        // Plain button label. The confirm, continue and yes/no labels elsewhere in this class each
        // have their own key.
        return getString(getCurrentLanguage(),"GB_TXT_110","OK");
    }

    public static String getChangeWillTakeEffect() {
        return getString(getCurrentLanguage(),"GB_TXT_121","This change will take effect after restarting the app");
    }

    public static String getTweetsString() {
        return getString(getCurrentLanguage(),"GB_TXT_122","Tweets");
    }

    public static String getFollowers() {
        return getString(getCurrentLanguage(),"GB_TXT_123","Followers");
    }

    public static String getFollowing() {
        return getString(getCurrentLanguage(),"GB_TXT_124","Following");
    }

    public static String getFollow() {
        return getString(getCurrentLanguage(),"GB_TXT_125","Follow");
    }

    public static String getYes() {
        return getString(getCurrentLanguage(),"GB_TXT_127","Yes");
    }

    public static String getNo() {
        return getString(getCurrentLanguage(),"GB_TXT_128","No");
    }

    public static String getDownloadInProgress() {
        return getString(getCurrentLanguage(),"GB_TXT_134","Download in progress");
    }

    public static String getDoYouWantToDownloadFile() {
        return getString(getCurrentLanguage(),"GB_TXT_145","Do you want to download the media ?");
    }

    public static String getRemoveFileOrFavorite() {
        // A two-way choice. getFileInCache (GB_TXT_147) labels the local-file-only option, and
        // getFavorites (GB_TXT_148) labels the bookmark option.
        return getString(getCurrentLanguage(),"GB_TXT_146","Delete from bookmarks or just remove the local file ?");
    }

    public static String getFileInCache() {
        return getString(getCurrentLanguage(),"GB_TXT_147","Only local file");
    }

    public static String getFavorites() {
        return getString(getCurrentLanguage(),"GB_TXT_148","Bookmarks");
    }

    public static String getSandboxFeatureDisabled() {
        // This is a fixed sentence with no tokens, returned unchanged.
        return getString(getCurrentLanguage(),"GB_TXT_154","This feature is not available with the SandBox app. You can test it with the AdHoc version.");
    }

    public static String getPopupAskLaterText() {
        // The rating popup texts use GB_TXT_156, 158 and 159. getContactUsRatingPopup further down
        // adds GB_TXT_424.
        return getString(getCurrentLanguage(),"GB_TXT_156","Later");
    }
    public static String getPopupLikeText() {
        return getString(getCurrentLanguage(),"GB_TXT_158","Do you like this App?");
    }
    public static String getPopupRateText() {
        return getString(getCurrentLanguage(),"GB_TXT_159","Would you like to help us rating this app on the store?");
    }
    /**
     * Written on [DATE]\n[AUTHOR]\n[TITLE]
     */
    public static String getArticleInfosContentType() {
        // Unlike the video subtitle, the default uses \n line breaks, so the result is multi-line
        // plain text rather than HTML markup.
        return getString(getCurrentLanguage(),"GB_TXT_160","Written on [DATE]\n[AUTHOR]\n[TITLE]");
    }

    public static String getAt() {
        // The trailing colon is part of the default text itself.
        return getString(getCurrentLanguage(),"GB_TXT_161","at:");
    }
    public static String getSendMail() {
        return getString(getCurrentLanguage(),"GB_TXT_163","Send mail");
    }
    public static String getDistances() {
        return getString(getCurrentLanguage(),"GB_TXT_164","Distances");
    }
    public static String getInMiles() {
        // The distance unit choices pair with getDistances above as a heading and two options.
        return getString(getCurrentLanguage(),"GB_TXT_165","In miles");
    }
    public static String getInKilometers() {
        return getString(getCurrentLanguage(),"GB_TXT_166","In kilometers");
    }
    public static String getAddress() {
        // The address form labels use consecutive keys 167 to 171. Each falls back on its own if
        // the translation lacks it.
        return getString(getCurrentLanguage(),"GB_TXT_167","Address");
    }
    public static String getAddressLine2() {
        return getString(getCurrentLanguage(),"GB_TXT_168","Address line 2");
    }
    public static String getStateOrRegion() {
        return getString(getCurrentLanguage(),"GB_TXT_169","State / Region");
    }
    public static String getPostalOrZipCode() {
        return getString(getCurrentLanguage(),"GB_TXT_170","Postal / Zip Code");
    }
    public static String getCity() {
        return getString(getCurrentLanguage(),"GB_TXT_171","City");
    }
    public static String getLogin() {
        return getString(getCurrentLanguage(),"GB_TXT_173","Login");
    }
    public static String getSignup() {
        return getString(getCurrentLanguage(),"GB_TXT_174","Sign up");
    }
    public static String getNewsletterEmail() {
        // This is the email label on the login and signup screens, kept apart from the GB_TXT_45
        // mail label.
        return getString(getCurrentLanguage(),"GB_TXT_175","Email");
    }
    public static String getPassword() {
        return getString(getCurrentLanguage(),"GB_TXT_176","Password");
    }
    public static String getConnect() {
        return getString(getCurrentLanguage(),"GB_TXT_177","Connect");
    }
    public static String getForgotPassword() {
        return getString(getCurrentLanguage(),"GB_TXT_178","Forgot password ?");
    }
    public static String getOr() {
        return getString(getCurrentLanguage(),"GB_TXT_179","or");
    }
    public static String getRegister() {
        return getString(getCurrentLanguage(),"GB_TXT_180","Register");
    }
    public static String getName() {
        return getString(getCurrentLanguage(),"GB_TXT_181","Name");
    }
    public static String getNotYetRegistred() {
        // The returned text is exactly the stored translation or this default, with nothing
        // corrected or altered.
        return getString(getCurrentLanguage(),"GB_TXT_182","Not yet registred ?");
    }

    public static String getAgreeWithTermsOfService() {
        return getString(getCurrentLanguage(),"GB_TXT_184","By using your app you agree with the terms of services");
    }

    public static String getPleaseEnterEmail() {
        // The default contains a typographic apostrophe, not an ASCII quote. It is returned as
        // written.
        return getString(getCurrentLanguage(),"GB_TXT_185","Please enter your email address and we’ll send you a reset link");
    }
    public static String getEditYourProfile() {
        return getString(getCurrentLanguage(),"GB_TXT_188","Edit your profile");
    }
    public static String getChangeYourPhoto() {
        return getString(getCurrentLanguage(),"GB_TXT_189","Change your photo");
    }
    public static String getSave() {
        return getString(getCurrentLanguage(),"GB_TXT_190","Save");
    }
    public static String getSettings() {
        return getString(getCurrentLanguage(),"GB_TXT_192","Settings");
    }
    public static String getDeleteAccount() {
        return getString(getCurrentLanguage(),"GB_TXT_193","Delete my account");
    }
    public static String getProfile() {
        return getString(getCurrentLanguage(),"GB_TXT_194","Profile");
    }
    public static String getSkip() {
        return getString(getCurrentLanguage(),"GB_TXT_195","Skip");
    }
    public static String getModify() {
        return getString(getCurrentLanguage(),"GB_TXT_196","Modify");
    }
    public static String getOldPassword() {
        return getString(getCurrentLanguage(),"GB_TXT_198","Old Password");
    }
    public static String getConfirm() {
        return getString(getCurrentLanguage(),"GB_TXT_199","Confirm");
    }
    public static String getAccountWillBeDeleted() {
        // A confirmation question. The confirm and cancel labels come from other getters.
        return getString(getCurrentLanguage(),"GB_TXT_201","Your account will be permanently removed, are you sure you want to continue?");
    }
    public static String getNewPassword() {
        return getString(getCurrentLanguage(),"GB_TXT_202","New Password");
    }
    public static String getEmailWithPasswordWillBeSent() {
        return getString(getCurrentLanguage(),"GB_TXT_203","An email containing a password reset link has been sent");
    }
    public static String getLocation() {
        return getString(getCurrentLanguage(),"GB_TXT_204","Location");
    }

    public static String getUnauthorized() {
        return getString(getCurrentLanguage(),"GB_TXT_205","Unauthorized");
    }
    public static String getYouAreNotAuthorizedToAccess() {
        return getString(getCurrentLanguage(),"GB_TXT_206","You are not authorized to access this part of the application.");
    }
    public static String getUserNameOrEmail() {
        return getString(getCurrentLanguage(),"GB_TXT_207","Email or Username");
    }

    public static String getLogout() {
        // GB_TXT_153 sits among keys in the 200s here. The lookup uses the key only, so its
        // position in the class has no effect.
        return getString(getCurrentLanguage(),"GB_TXT_153","Log Out");
    }

    public static String getQRCodeNoCamera() {
        return getString(getCurrentLanguage(),"GB_TXT_208","Sorry, your device does not have a camera.");
    }
    public static String getQRCodeNoCameraAuthorization() {
        return getString(getCurrentLanguage(),"GB_TXT_209","You forbade the camera use. Go to your apps settings to be able to scan QR Codes.");
    }

    public static String getQRCodeConfirmOpenURL() {
        // The [URL] token is left in place, so the scanned address must be substituted after the
        // call.
        return getString(getCurrentLanguage(),"GB_TXT_210","Are you sure you want to open url : [URL] ?");
    }
    public static String getQRCodeScan() {
        return getString(getCurrentLanguage(),"GB_TXT_211","Scan your QRCode");
    }
    public static String getBuyTicket() {
        return getString(getCurrentLanguage(),"GB_TXT_212","Buy Ticket");
    }
    public static String getScanQrcode() {
        return getString(getCurrentLanguage(),"GB_TXT_234","Scan QRcode");
    }
    public static String getCheckin() {
        return getString(getCurrentLanguage(),"GB_TXT_235","Check-in");
    }
    public static String getYoureChekdedin() {
        return getString(getCurrentLanguage(),"GB_TXT_236","You’re checked in");
    }
    public static String getScanSuccessful() {
        return getString(getCurrentLanguage(),"GB_TXT_237","Scan successful");
    }
    public static String getAreYourSureReward() {
        return getString(getCurrentLanguage(),"GB_TXT_239","Are you sure you want to redeem this reward?");
    }
    public static String getRewardRedeemed() {
        return getString(getCurrentLanguage(),"GB_TXT_240","Reward redeemed");
    }
    public static String getRedeemedOnDate() {
        // The [DATE] token is left unfilled, as it is in the expiry text below.
        return getString(getCurrentLanguage(),"GB_TXT_268","Redeemed on [DATE]");
    }
    public static String getExpiresOnDate() {
        return getString(getCurrentLanguage(),"GB_TXT_271","Expires on [DATE]");
    }
    public static String getClubCardTotalPunches() {
        // [TOTAL] must be replaced with the punch count after the call.
        return getString(getCurrentLanguage(),"GB_TXT_273","Total punches : [TOTAL]");
    }
    public static String getClubCardPunchesBeforeBecomeMember274() {
        // The 274 in the method name is the key number, GB_TXT_274. The [PUNCHES] and [STATE]
        // tokens are both left for the caller.
        return getString(getCurrentLanguage(),"GB_TXT_274","[PUNCHES] punches before becoming a [STATE] member");
    }
    public static String getClubCardYouMustHavePunchesToBecomeMember() {
        return getString(getCurrentLanguage(),"GB_TXT_275","You must have [PUNCHES] punches to become a [STATE] member");
    }
    public static String getClubCardStateMember() {
        // [STATE] is left in place. The default writes "MEMBER" in capitals after it.
        return getString(getCurrentLanguage(),"GB_TXT_284","[STATE] MEMBER");
    }
    public static String getNoQrCodeFound() {
        return getString(getCurrentLanguage(),"GB_TXT_277","No QR Code found");
    }
    public static String getQRCodeIsInvalid() {
        return getString(getCurrentLanguage(),"GB_TXT_278","The QR Code is invalid");
    }
    public static String getTooManyPunchesAttemps() {
        return getString(getCurrentLanguage(),"GB_TXT_279","Too many punches attempts. Please try again later");
    }
    public static String getSorryYourPositionNotRetrieved() {
        return getString(getCurrentLanguage(),"GB_TXT_281","Sorry, your position could not be retrieved");
    }
    public static String getAddYourPhoto() {
        return getString(getCurrentLanguage(),"GB_TXT_214","Add your photo");
    }
    public static String getMyaccount() {
        return getString(getCurrentLanguage(),"GB_TXT_215","My account");
    }
    public static String getMyinfos() {
        return getString(getCurrentLanguage(),"GB_TXT_216","My infos");
    }
    public static String getPushNotifications() {
        return getString(getCurrentLanguage(),"GB_TXT_217","Push Notifications");
    }
    public static String getYourMessage() {
        return getString(getCurrentLanguage(),"GB_TXT_221","Your message");
    }
    public static String getSendAMessage() {
        return getString(getCurrentLanguage(),"GB_TXT_222","Send a message");
    }
    public static String getNewMessage() {
        return getString(getCurrentLanguage(),"GB_TXT_223","New message");
    }
    public static String getBlockUser() {
        return getString(getCurrentLanguage(),"GB_TXT_224","Block User");
    }
    public static String getMarkAsReadMessage() {
        return getString(getCurrentLanguage(),"GB_TXT_225","Mark as read");
    }
    public static String getDeleteMessage() {
        return getString(getCurrentLanguage(),"GB_TXT_226","Delete message");
    }
    public static String getUnblockUser() {
        return getString(getCurrentLanguage(),"GB_TXT_227","Unblock User");
    }
    public static String getAllowUsersToContactMe() {
        return getString(getCurrentLanguage(),"GB_TXT_228","Allow user to contact me");
    }
    public static String getContactRules() {
        return getString(getCurrentLanguage(),"GB_TXT_229","Contact rules");
    }
    public static String getMyMessages() {
        return getString(getCurrentLanguage(),"GB_TXT_230","My messages");
    }
    public static String getMyGifts() {
        return getString(getCurrentLanguage(),"GB_TXT_231","My Gifts");
    }
    public static String getMyCard() {
        return getString(getCurrentLanguage(),"GB_TXT_232","My Card");
    }
    public static String getChoosePushNotifications() {
        return getString(getCurrentLanguage(),"GB_TXT_233","Choose here push notifications topic you want to receive:");
    }
    public static String getRedeem() {
        return getString(getCurrentLanguage(),"GB_TXT_241","Redeem");
    }
    public static String getContinue() {
        return getString(getCurrentLanguage(),"GB_TXT_245","Continue");
    }
    public static String getPleaseGrantLocationPermission() {
        return getString(getCurrentLanguage(),"GB_TXT_248","Please grant the location permission for a better experience");
    }
    public static String getStoragePermissionMustBeGranted() {
        return getString(getCurrentLanguage(),"GB_TXT_249","Storage permission must be granted to perform this action");
    }
    public static String getSomethingWrongHappened() {
        return getString(getCurrentLanguage(),"GB_TXT_250","Something wrong happened");
    }
    public static String getPunches() {
        return getString(getCurrentLanguage(),"GB_TXT_253","Punches");
    }
    public static String getClubCard() {
        return getString(getCurrentLanguage(),"GB_TXT_254","Club card");
    }
    public static String getNoMessageYet() {
        return getString(getCurrentLanguage(),"GB_TXT_258","No message yet");
    }
    public static String getComposeNow() {
        return getString(getCurrentLanguage(),"GB_TXT_259","Compose now");
    }
    public static String getSendAgain() {
        return getString(getCurrentLanguage(),"GB_TXT_260","Do you want to send again this message?");
    }
    public static String getPleaseLogin() {
        return getString(getCurrentLanguage(),"GB_TXT_261","Please Log In to send a message");
    }
    public static String getNoPunchCardAvailable() {
        return getString(getCurrentLanguage(),"GB_TXT_251","No punch card available");
    }
    public static String getPunchesCantBeValidated() {
        return getString(getCurrentLanguage(),"GB_TXT_262","Punch can’t be validated, please try again later.");
    }
    public static String getNotRightNow() {
        return getString(getCurrentLanguage(),"GB_TXT_263","Not right now");
    }
    public static String getNothingToRedeem() {
        return getString(getCurrentLanguage(),"GB_TXT_265","Nothing to redeem");
    }

    public static String getNoGiftsComeBackLater() {
        // This reads the same key, GB_TXT_269, as getComeBackLater further down. One translation
        // serves both, and the two can never differ.
        return getString(getCurrentLanguage(),"GB_TXT_269","Come back later");
    }
    public static String getNoGiftsRedeemed() {
        return getString(getCurrentLanguage(),"GB_TXT_266","No gifts redeemed");
    }
    public static String getNoRedeemedForTheMoment() {
        return getString(getCurrentLanguage(),"GB_TXT_270","No gifts for the moment");
    }
    public static String getPunchesUntilTemplate() {
        // The [PUNCHES] token is returned unfilled.
        return getString(getCurrentLanguage(),"GB_TXT_255","[PUNCHES] punches until");
    }

    public static String getPunchesProgressionTemplate() {
        // Progress counter. With 4 of 10 punches filled in, it reads "4/10".
        return getString(getCurrentLanguage(),"GB_TXT_256","[PROGRESS]/[TOTAL]");
    }
    public static String getYouMustAcceptTermsToSignup() {
        return getString(getCurrentLanguage(),"GB_TXT_264","To sign up you must accept the Terms of Service");
    }
    public static String getHistorical() {
        return getString(getCurrentLanguage(),"GB_TXT_267","Historical");
    }
    public static String getComeBackLater() {
        // Shares key GB_TXT_269 with getNoGiftsComeBackLater, so editing that entry changes both
        // texts.
        return getString(getCurrentLanguage(),"GB_TXT_269","Come back later");
    }
    public static String getActivateGeolocation() {
        return getString(getCurrentLanguage(),"GB_TXT_272","Activate the geolocation to perform this action");
    }
    public static String getReportConvAbuse() {
        return getString(getCurrentLanguage(),"GB_TXT_282","Are you sure to report this conversation as an abuse?");
    }
    public static String getSpamReport() {
        return getString(getCurrentLanguage(),"GB_TXT_283","Spam report");
    }
    public static String getSavedCoupons() {
        return getString(getCurrentLanguage(),"GB_TXT_285","Saved Coupons");
    }
    public static String getNoCouponSaved() {
        return getString(getCurrentLanguage(),"GB_TXT_286","No coupon saved");
    }
    public static String getNoCouponRedeemed() {
        return getString(getCurrentLanguage(),"GB_TXT_287","No coupon redeemed");
    }
    public static String getRedeemNow() {
        // The [TITLE] token is left in place, as it is in the redeemed-coupon text below.
        return getString(getCurrentLanguage(),"GB_TXT_288","Redeems Now [TITLE]");
    }
    public static String getTheCouponHadBeenRedeemed() {
        return getString(getCurrentLanguage(),"GB_TXT_289","The coupon [TITLE] had been redeemed");
    }
    public static String getValidFromToDate() {
        // The default matches getCouponValidDate (GB_TXT_300) under a different key. [DATE_START]
        // and [DATE_END] are left unfilled.
        return getString(getCurrentLanguage(),"GB_TXT_290","Valid from [DATE_START] to [DATE_END]");
    }
    public static String getOffersAvailable() {
        // The [NUM_OFFERS_TOTAL] token is not replaced here.
        return getString(getCurrentLanguage(),"GB_TXT_291","[NUM_OFFERS_TOTAL] offers available");
    }
    public static String getNoCouponsAvailable() {
        return getString(getCurrentLanguage(),"GB_TXT_292","No coupons available");
    }
    public static String getSpacesNotAllowed() {
        return getString(getCurrentLanguage(),"GB_TXT_293","Spaces are not allowed in password.");
    }
    public static String getEnterCurrentPass() {
        return getString(getCurrentLanguage(),"GB_TXT_294","Please enter your current password");
    }
    public static String getEnterAndConfirmNewPass() {
        return getString(getCurrentLanguage(),"GB_TXT_295","Please enter and confirm your new password");
    }
    public static String getPassNotTheSame() {
        return getString(getCurrentLanguage(),"GB_TXT_296","The new and confirmation password are not the same");
    }
    public static String getCodeAddedToClipboard() {
        return getString(getCurrentLanguage(),"GB_TXT_297","Code added to ClipBoard");
    }
    public static String getValidFromDate() {
        // Open-ended variant with only [DATE_START]. The two-date form lives under GB_TXT_290 and
        // GB_TXT_300.
        return getString(getCurrentLanguage(),"GB_TXT_299","Valid From [DATE_START]");
    }
    public static String getCouponValidDate() {
        return getString(getCurrentLanguage(),"GB_TXT_300","Valid from [DATE_START] to [DATE_END]");
    }
    public static String getHistoricalCoupons() {
        // This has the same default as getHistorical (GB_TXT_267) but its own key. In the same
        // way, getSavedCouponsProfile below mirrors getSavedCoupons.
        return getString(getCurrentLanguage(),"GB_TXT_301","Historical");
    }
    public static String getSavedCouponsProfile() {
        return getString(getCurrentLanguage(),"GB_TXT_302","Saved Coupons");
    }
    public static String getPlay() {
        return getString(getCurrentLanguage(),"GB_TXT_304","Play");
    }

    public static String getNow() {
        return getString(getCurrentLanguage(),"GB_TXT_321","now");
    }

    public static String getRefineResults() {
        return getString(getCurrentLanguage(),"GB_TXT_316","Refine results");
    }

    public static String getFromHourToHour() {
        // Hour-range variant using the event hour tokens. getAtHour below uses only
        // [DATE_STARTHOUR].
        return getString(getCurrentLanguage(),"GB_TXT_319","From [DATE_STARTHOUR] to [DATE_ENDHOUR]");
    }

    public static String getAtHour() {
        return getString(getCurrentLanguage(),"GB_TXT_320","at [DATE_STARTHOUR]");
    }

    public static String getPleaseEnterCredentials() {
        return getString(getCurrentLanguage(),"GB_TXT_386","Please enter a login and a password");
    }


    public static String getProfileAccountWithType(String currentUserAccountTypeName) {
        // Builds the key from the argument, so "PRO" looks up GB_TXT_PROFILE_PRO. A null argument
        // becomes the key GB_TXT_PROFILE_null through concatenation. That key falls back to the
        // shared default unless the file has that exact key.
        return getString(getCurrentLanguage(),"GB_TXT_PROFILE_" + currentUserAccountTypeName,"Enter your username");
    }

    public static String getTabText(String action) {
        // Builds the key from GB_TXT_USERS_ plus the action. The default is empty, so an absent
        // entry and an empty entry both give "". A caller cannot tell the two apart.
        return getString(getCurrentLanguage(),"GB_TXT_USERS_" + action,"");
    }
    public static String getLanguageByKey(String key, String defaultString){
        // Generic lookup for keys without a dedicated getter. It follows the same fallback rules
        // as getString and uses the current cached language.
        return getString(getCurrentLanguage(), key, defaultString);
    }

    public static String getNextStep() {
        return getString(getCurrentLanguage(), "GB_TXT_213", "Next Step");
    }

    public static String getCommentsTitle(){
        // CODE_COMMENT has neither the GB_ prefix nor a number. It is looked up exactly as
        // written.
        return getString(getCurrentLanguage(), "CODE_COMMENT", "Comments");
    }

    public static String getNoComments(){
        return getString(getCurrentLanguage(), "GB_TXT_336", "No comments");
    }

    public static String getPageNotFound(){
        return getString(getCurrentLanguage(), "GB_TXT_337", "Page not found");
    }

    public static String getRecommendAppText() {
        // The whole default is the [APPNAME] token. Nothing in this class fills it in.
        return getString(getCurrentLanguage(),"GB_TXT_356","[APPNAME]");
    }

    public static String getSearchNoResults(String searchKeywords){
        // Unlike most getters, this one fills in its own token, replacing every [KEYWORDS]
        // occurrence. With the default text, "shoes" gives: No result for "shoes", try with
        // another keyword. String.replace throws NullPointerException for a null searchKeywords,
        // so callers must pass a non-null value. A translation without [KEYWORDS] is returned
        // unchanged.
        return getString(getCurrentLanguage(), "GB_TXT_357", "No result for \"[KEYWORDS]\", try with another keyword.")
                .replace("[KEYWORDS]", searchKeywords);
    }

    public static String getSearchSomething() {
        return  getString(getCurrentLanguage(),"GB_TXT_358", "Search something");
    }

    public static String getRecentSearchTitle() {
        return  getString(getCurrentLanguage(),"GB_TXT_359", "Recent Search");
    }

    public static String getUserSearchApply() {
        // The search filter actions Apply and Clear use GB_TXT_361 and GB_TXT_364.
        return  getString(getCurrentLanguage(),"GB_TXT_361", "Apply");
    }

    public static String getUserSearchClear() {
        return  getString(getCurrentLanguage(),"GB_TXT_364", "Clear");
    }

    public static String getNoSpecialCharactersAndSpacesAllowed() {
        return getString(getCurrentLanguage(), "GB_TXT_367", "No special characters and spaces allowed");
    }

    public static String getFavoriteDeleted() {
        return getString(getCurrentLanguage(),"GB_TXT_368", "Favorite deleted");
    }

    // Newsletter
    public static String getNewsletterSubscriptionSuccess() {
        // Three newsletter outcomes (success, failure, already registered) use consecutive keys
        // 372 to 374.
        return getString(getCurrentLanguage(),"GB_TXT_372", "Newsletter subscribed with success");
    }

    public static String getNewsletterSubscriptionFailed() {
        return getString(getCurrentLanguage(),"GB_TXT_373", "Newsletter subscription failed");
    }

    public static String getNewsletterAlreadySubscribed() {
        return getString(getCurrentLanguage(),"GB_TXT_374", "This email is already registered");
    }

    public static String getReply() {
        return getString(getCurrentLanguage(),"GB_TXT_370", "Reply");
    }

    //bloc Login
    public static String ContinueWithFacebook() {
        // These two login getters have no get prefix. Their keys, GB_TXT_387 and GB_TXT_388,
        // follow the numbered scheme.
        return getString(getCurrentLanguage(),"GB_TXT_387","Continue with Facebook");
    }
    public static String ContinueWithTwitter() {
        return getString(getCurrentLanguage(),"GB_TXT_388","Continue with Twitter");
    }
    public static String getSigninWithApple() {
        // Uses a named key, GB_TXT_SIGNIN_APPLE, instead of a numbered one.
        return getString(getCurrentLanguage(),"GB_TXT_SIGNIN_APPLE","Continue with Apple");
    }

    public static String getNotifNoCategorie(){
        // Notification category labels use keys 418 to 420.
        return  getString(getCurrentLanguage(),"GB_TXT_418","No Category");
    }

    public static String getNotifMedia(){
        return  getString(getCurrentLanguage(),"GB_TXT_419","Media");
    }

    public static String getNotifMessages(){
        return  getString(getCurrentLanguage(),"GB_TXT_420","Messages");
    }

    /*Contact us - rating popup*/
    public static String getContactUsRatingPopup(){
        return  getString(getCurrentLanguage(),"GB_TXT_424","Contact us via email");
    }

    public static String getEventStartDayEndDay(){
        // Date-range pattern with [DATE_START9] and [DATE_END9], both left for the caller.
        return  getString(getCurrentLanguage(),"GB_TXT_434","[DATE_START9] - [DATE_END9]");
    }

    //Forms
    public static String getFormConfirmText() { return  getString(getCurrentLanguage(),"GB_FORM_CONFIRM_TEXT",  "Do you want to send this form?" ); }
    /**
     * One-line getter like getFormConfirmText above. It shares the default "Confirm" with
     * getConfirm (GB_TXT_199) but reads its own key.
     */
    public static String getFormButtonConfirmText() { return getString(getCurrentLanguage(),"GB_FORM_CONFIRM_BUTTON_TEXT","Confirm");}


    /*Spam report confirmation popup*/
    public static String getSpamReportConfirmation(){
        // The three literals are joined at compile time into one default sentence. A translation
        // replaces the whole sentence.
        return  getString(getCurrentLanguage(),"GB_TXT_577","Abusive behavior has been reported. This user is blocked. The " +
                "content of your conversation remains private but the app owner has been informed about the " +
                "abusive behavior of this user.");
    }

    /*Application not installed popup*/
    public static String getApplicationNotInstalledPopup(){
        // Also a compile-time join of two literals into one default message.
        return  getString(getCurrentLanguage(), "GB_TXT_579", "No application detected. Please install the " +
                "corresponding application to open this link.");
    }

    // GBCOMMERCE LANGUAGE GETTING METHODS

    // Shop login tos
    public static String getShopLoginTos() {
        // The commerce texts use GBCOMMERCE_-prefixed keys. They still resolve through the same
        // cached language document.
        return getString(getCurrentLanguage(), "GBCOMMERCE_COMMERCE_LOGIN_TOS", "Terms of use");
    }

    public static String getShopSuccessSendPassword() {
        return getString(getCurrentLanguage(), "GBCOMMERCE_COMMERCE_SUCCESS_SEND_PASSWORD", "An email with a password reset link has been sent");
    }

    // Checkout delivery time string
    public static String getCommerceCheckoutDeliveryTimeDay() {
        // The four unit words below feed getCommerceCheckoutDeliveryTime. Each is looked up on its
        // own, so a translation can define only some of them and the rest fall back to their
        // defaults.
        return getString(getCurrentLanguage(), "GBCOMMERCE_CHECKOUT_SHIPPING_DAY", "day");
    }
    public static String getCommerceCheckoutDeliveryTimeDays() {
        return getString(getCurrentLanguage(), "GBCOMMERCE_CHECKOUT_SHIPPING_DAYS", "days");
    }
    public static String getCommerceCheckoutDeliveryTimeHour() {
        return getString(getCurrentLanguage(), "GBCOMMERCE_CHECKOUT_SHIPPING_HOUR", "hour");
    }
    public static String getCommerceCheckoutDeliveryTimeHours() {
        return getString(getCurrentLanguage(), "GBCOMMERCE_CHECKOUT_SHIPPING_HOURS", "hours");
    }

    // Checkout delivery time unit label, singular or plural
    public static String getCommerceCheckoutDeliveryTime(GBShippingMethod.DeliveryTimeType unit, boolean plural) {
        // The hour label and the day label are both looked up before the unit is checked. Every
        // call therefore performs two lookups, whichever label is returned.
        final String hoursLang = plural ? getCommerceCheckoutDeliveryTimeHours() : getCommerceCheckoutDeliveryTimeHour();
        final String daysLang = plural ? getCommerceCheckoutDeliveryTimeDays() : getCommerceCheckoutDeliveryTimeDay();
        // Only HOURS selects the hour label. Any other unit, including null, gets the day label,
        // and comparing with == does not throw on null. Examples: (HOURS, true) gives "hours", and
        // (DAYS, false) gives "day".
        return unit == GBShippingMethod.DeliveryTimeType.HOURS ? hoursLang : daysLang;
    }
    public static String getCommerceCheckoutDeliveryMinShipping(int minDeliveryUnits, GBShippingMethod.DeliveryTimeType unit) {
        // Plural only when the count is above 1, so 1, 0 and negative counts all get the singular
        // word. With defaults, min 3 and DAYS give "Delivery : more than 3 days", while min 1 and
        // HOURS give "Delivery : more than 1 hour". [MIN] is replaced before [TIME].
        return getString(getCurrentLanguage(), "GBCOMMERCE_CHECKOUT_SHIPPING_MIN_SHIPPING", "Delivery : more than [MIN] [TIME]")
                .replace("[MIN]", minDeliveryUnits + "")
                .replace("[TIME]", getCommerceCheckoutDeliveryTime(unit, minDeliveryUnits > 1));
    }
    public static String getCommerceCheckoutDeliveryMaxShipping(int maxDeliveryUnits, GBShippingMethod.DeliveryTimeType unit) {
        // Same scheme with [MAX]. Max 1 and DAYS give "Delivery : under 1 day", and max 48 and
        // HOURS give "Delivery : under 48 hours".
        return getString(getCurrentLanguage(), "GBCOMMERCE_CHECKOUT_SHIPPING_MAX_SHIPPING", "Delivery : under [MAX] [TIME]")
                .replace("[MAX]", maxDeliveryUnits + "")
                .replace("[TIME]", getCommerceCheckoutDeliveryTime(unit, maxDeliveryUnits > 1));
    }
    public static String getCommerceCheckoutDeliveryMinMaxShipping(int minDeliveryUnits, int maxDeliveryUnits, GBShippingMethod.DeliveryTimeType unit) {
        // The plural choice follows the maximum only. Min 1, max 2 and DAYS give "Delivery :
        // between 1 and 2 days", while min 2 and max 1 give the singular "day". Min and max are
        // not checked against each other.
        return getString(getCurrentLanguage(), "GBCOMMERCE_CHECKOUT_SHIPPING_MIN_MAX_SHIPPING", "Delivery : between [MIN] and [MAX] [TIME]")
                .replace("[MIN]", minDeliveryUnits + "")
                .replace("[MAX]", maxDeliveryUnits + "")
                .replace("[TIME]", getCommerceCheckoutDeliveryTime(unit, maxDeliveryUnits > 1));
    }

    // Checkout free strings
    public static String getCommerceCheckoutFree() {
        return getString(getCurrentLanguage(), "GBCOMMERCE_CHECKOUT_FREE", "Free");
    }
    public static String getCommerceCheckoutFreeFrom() {
        // A label without an amount. Any threshold value is added wherever the text is shown.
        return getString(getCurrentLanguage(), "GBCOMMERCE_CHECKOUT_FREE_FROM", "Free from");
    }

    public static String getChooseAnApp() {
        return getString(getCurrentLanguage(), "GB_TXT_CHOOSE_APP", "Choose another app to open the link");
    }

    public static String getCantOpenLink() {
        return getString(getCurrentLanguage(), "GB_TXT_CANT_OPEN_LINK", "We can't open this link in our app");
    }

    // App update messages and actions buttons
    public static String getAppMandatoryUpdateMessage(){
        // The default wraps the key phrase in <b> tags, so the value is HTML rather than plain
        // text. The suggested-update message below follows the same form.
        return getString(getCurrentLanguage(), "GB_TEXT_UPDATE_MANDATORY_MESSAGE", "An <b>update is necessary</b> for the proper functioning of the application");
    }
    public static String getAppSuggestedUpdateMessage(){
        return getString(getCurrentLanguage(), "GB_TEXT_UPDATE_SUGGESTED_MESSAGE", "An <b>update is available</b> to benefit from the latest version of our application");
    }
    public static String getAppHasUpdateLaterButton(){
        // Shares the default "Later" with getPopupAskLaterText (GB_TXT_156) but has its own key.
        return getString(getCurrentLanguage(), "GB_TEXT_UPDATE_LATER_BUTTON", "Later");
    }
    public static String getAppHasUpdateDownloadButton(){
        return getString(getCurrentLanguage(), "GB_TEXT_UPDATE_DOWNLOAD_BUTTON", "Download now");
    }

    // SSL error
    public static String getSslErrorMessage() {
        // This is a fixed warning with no tokens, returned as is.
        return getString(getCurrentLanguage(), "GB_TXT_SSL_NOTSECURE", "CAUTION: The navigation will not be secure (Untrusted SSL certificate)");
    }

    // Error from apple authentication
    public static String getAppleAuthStatusFailed() {
        // The Apple authentication error uses a key without the GB_ prefix.
        return getString(getCurrentLanguage(), "APPLE_AUTHENTICATION_STATUS_FAILED_ERR", "An error occured during the Apple authentication");
    }

    // Widget Newsletter
    public static String getWidgetNewsletterTerms() { return getString(getCurrentLanguage(), "GB_WIDGET_NEWSLETTER_TOS_TEXT", "Vous devez lire les [TOS] avant de continuer"); }

    // ACCESSIBILITY

    //Navigation
    public static String getAccessibilityNavbarMenuButton(){
        // The accessibility labels all use GB_ACCESSIBILITY_ keys, separate from the visible
        // labels. A screen-reader text can therefore be translated apart from the matching
        // on-screen word.
        return getString(getCurrentLanguage(), "GB_ACCESSIBILITY_NAVBAR_MENU_BUTTON", "Menu");
    }
    public static String getAccessibilityNavbarBackButton(){
        return getString(getCurrentLanguage(), "GB_ACCESSIBILITY_NAVBAR_BACK_BUTTON", "Back");
    }
    public static String getAccessibilityNavbarMoreButton(){
        return getString(getCurrentLanguage(), "GB_ACCESSIBILITY_NAVBAR_MORE_BUTTON", "More shortcuts");
    }

    //Toolbar
    public static String getAccessibilityToolbarShowButton(){
        return getString(getCurrentLanguage(), "GB_ACCESSIBILITY_TOOLBAR_SHOW_BUTTON", "Show toolbar");
    }
    public static String getAccessibilityToolbarShareButton(){
        // Same default as getShare, but the key GB_ACCESSIBILITY_TOOLBAR_SHARE_BUTTON is distinct
        // from GB_TXT_56.
        return getString(getCurrentLanguage(), "GB_ACCESSIBILITY_TOOLBAR_SHARE_BUTTON", "Share");
    }
    public static String getAccessibilityToolbarCommentButton(){
        return getString(getCurrentLanguage(), "GB_ACCESSIBILITY_TOOLBAR_COMMENTS_BUTTON", "Comments");
    }
    public static String getAccessibilityToolbarAddFavesButton(){
        // Add and remove bookmark labels come in a pair. This class does not pick between them by
        // state.
        return getString(getCurrentLanguage(), "GB_ACCESSIBILITY_TOOLBAR_ADD_FAVES_BUTTON", "Add to bookmarks");
    }
    public static String getAccessibilityToolbarRemoveFavesButton(){
        return getString(getCurrentLanguage(), "GB_ACCESSIBILITY_TOOLBAR_REMOVE_FAVES_BUTTON", "Remove from bookmarks");
    }
    public static String getAccessibilityToolbarFontMinusButton(){
        return getString(getCurrentLanguage(), "GB_ACCESSIBILITY_TOOLBAR_FONT_MINUS_BUTTON", "Decrease the font");
    }
    public static String getAccessibilityToolbarFontPlusButton(){
        return getString(getCurrentLanguage(), "GB_ACCESSIBILITY_TOOLBAR_FONT_PLUS_BUTTON", "Increase the font");
    }
    public static String getAccessibilityToolbarBuyButton(){
        return getString(getCurrentLanguage(), "GB_ACCESSIBILITY_TOOLBAR_BUY_BUTTON", "Buy");
    }
    public static String getAccessibilityToolbarAddEventButton(){
        return getString(getCurrentLanguage(), "GB_ACCESSIBILITY_TOOLBAR_ADD_EVENT_BUTTON", "Add event to calendar");
    }

    //Floating menu
    public static String getAccessibilityFloatingOpenMenuButton(){
        return getString(getCurrentLanguage(), "GB_ACCESSIBILITY_FLOATING_OPEN_MENU_BUTTON", "Open menu");
    }
    public static String getAccessibilityFloatingCloseMenuButton(){
        // The default is "Close menu", the same as getAccessibilityNavigationCloseMenuButton
        // further down, but each reads its own key.
        return getString(getCurrentLanguage(), "GB_ACCESSIBILITY_FLOATING_CLOSE_MENU_BUTTON", "Close menu");
    }

    //Player
    public static String getAccessibilityPlayerCloseButton(){
        return getString(getCurrentLanguage(), "GB_ACCESSIBILITY_PLAYER_CLOSE_BUTTON", "Close the player");
    }

    //Sound
    public static String getAccessibilitySoundZoomImageButton(){
        return getString(getCurrentLanguage(), "GB_ACCESSIBILITY_SOUND_ZOOM_IMAGE_BUTTON", "Zoom on the image");
    }
    public static String getAccessibilitySoundPreviousButton(){
        return getString(getCurrentLanguage(), "GB_ACCESSIBILITY_SOUND_PREVIOUS_BUTTON", "Previous sound");
    }
    public static String getAccessibilitySoundNextButton(){
        return getString(getCurrentLanguage(), "GB_ACCESSIBILITY_SOUND_NEXT_BUTTON", "Next sound");
    }
    public static String getAccessibilitySoundPlayButton(){
        // Same default as getPlay (GB_TXT_304) under a separate accessibility key.
        return getString(getCurrentLanguage(), "GB_ACCESSIBILITY_SOUND_PLAY_BUTTON", "Play");
    }
    public static String getAccessibilitySoundPauseButton(){
        return getString(getCurrentLanguage(), "GB_ACCESSIBILITY_SOUND_PAUSE_BUTTON", "Pause");
    }

    //Liveplus
    public static String getAccessibilityLiveplusShareButton() {
        return getString(getCurrentLanguage(), "GB_ACCESSIBILITY_LIVEPLUS_SHARE_BUTTON", "Share this sound");
    }
    public static String getAccessibilityLiveplusBuyButton() {
        return getString(getCurrentLanguage(), "GB_ACCESSIBILITY_LIVEPLUS_BUY_BUTTON", "Buy this sound");
    }

    //Map
    public static String getAccessibilityMapListButton(){
        // The map/list toggle labels here have event-specific counterparts, with their own keys,
        // in the next group.
        return getString(getCurrentLanguage(), "GB_ACCESSIBILITY_MAP_LIST_BUTTON", "See the list");
    }
    public static String getAccessibilityMapMapButton(){
        return getString(getCurrentLanguage(), "GB_ACCESSIBILITY_MAP_MAP_BUTTON", "See the map");
    }

    //Event
    public static String getAccessibilityEventListButton(){
        return getString(getCurrentLanguage(), "GB_ACCESSIBILITY_EVENT_LIST_BUTTON", "See the list of events");
    }
    public static String getAccessibilityEventMapButton(){
        return getString(getCurrentLanguage(), "GB_ACCESSIBILITY_EVENT_MAP_BUTTON", "See the map of events");
    }

    //Widget
    public static String getAccessibilityWidgetSearchButton() {
        return getString(getCurrentLanguage(), "GB_ACCESSIBILITY_WIDGET_SEARCH_BUTTON", "Search text");
    }

    //Login
    public static String getAccessibilityLoginBoxCloseButton(){
        return getString(getCurrentLanguage(), "GB_ACCESSIBILITY_LOGIN_BOX_CLOSE_BUTTON", "Close login box");
    }
    public static String getAccessibilitySignupCloseButton(){
        return getString(getCurrentLanguage(), "GB_ACCESSIBILITY_SIGNUP_CLOSE_BUTTON", "Close signup view");
    }
    public static String getAccessibilityUserSettingsOpenButton(){
        return getString(getCurrentLanguage(), "GB_ACCESSIBILITY_USER_SETTINGS_OPEN_BUTTON", "Open user settings");
    }
    public static String getAccessibilityUserProfileShowAvatarButton(){
        return getString(getCurrentLanguage(), "GB_ACCESSIBILITY_USER_PROFILE_SHOW_AVATAR_BUTTON", "Show profile avatar");
    }
    public static String getAccessibilityUserProfileOpenSocialMediaButton(String name){
        // Replaces every [SOCIAL_MEDIA] occurrence with name, as the add and remove variants below
        // do. A null name makes String.replace throw NullPointerException.
        return getString(getCurrentLanguage(), "GB_ACCESSIBILITY_USER_PROFILE_OPEN_SOCIAL_MEDIA_BUTTON", "Open social media [SOCIAL_MEDIA]").replace("[SOCIAL_MEDIA]", name);
    }
    public static String getAccessibilityUserProfileAddSocialMediaButton(String name){
        return getString(getCurrentLanguage(), "GB_ACCESSIBILITY_USER_PROFILE_ADD_SOCIAL_MEDIA_BUTTON", "Add social media [SOCIAL_MEDIA]").replace("[SOCIAL_MEDIA]", name);
    }
    public static String getAccessibilityUserProfileRemoveSocialMediaButton(String name){
        return getString(getCurrentLanguage(), "GB_ACCESSIBILITY_USER_PROFILE_REMOVE_SOCIAL_MEDIA_BUTTON", "Remove social media [SOCIAL_MEDIA]").replace("[SOCIAL_MEDIA]", name);
    }
    public static String getAccessibilityUserListSearchButton(){
        return getString(getCurrentLanguage(), "GB_ACCESSIBILITY_USER_LIST_SEARCH_BUTTON", "Search");
    }
    public static String getAccessibilityUserListAdvancedSearchButton(){
        return getString(getCurrentLanguage(), "GB_ACCESSIBILITY_USER_LIST_ADVANCED_SEARCH_BUTTON", "Open advanced search");
    }

    /**
     * The loyalty scan label sits with the login labels but has its own LOYALTY key family.
     */
    public static String getAccessibilityLoyaltyScanButton(){
        return getString(getCurrentLanguage(), "GB_ACCESSIBILITY_LOYALTY_SCAN_BUTTON", "Start scanning");
    }

    //Chat
    public static String getAccessibilityChatCreateConversationButton(){
        return getString(getCurrentLanguage(), "GB_ACCESSIBILITY_CHAT_CREATE_CONVERSATION_BUTTON", "Create a conversation");
    }
    public static String getAccessibilityChatReportButton(){
        return getString(getCurrentLanguage(), "GB_ACCESSIBILITY_CHAT_REPORT_BUTTON", "Report abuse");
    }
    public static String getAccessibilityChatRemoveRecipientButton(){
        return getString(getCurrentLanguage(), "GB_ACCESSIBILITY_CHAT_REMOVE_RECIPIENT_BUTTON", "Remove recipient");
    }
    public static String getAccessibilityChatMessageStatusButton(){
        // A status description, stored as an accessibility label like the chat action labels
        // around it.
        return getString(getCurrentLanguage(), "GB_ACCESSIBILITY_CHAT_MESSAGE_STATUS_BUTTON", "Message not sent");
    }
    public static String getAccessibilityChatResentMessageButton(){
        return getString(getCurrentLanguage(), "GB_ACCESSIBILITY_CHAT_RESENT_MESSAGE_BUTTON", "Resent mesage");
    }

    //Customviews
    public static String getAccessibilityCustomSearchClearButton(){
        // Accessibility label for clearing the search field, under its own key, separate from the
        // visible Clear label (GB_TXT_364).
        return getString(getCurrentLanguage(), "GB_ACCESSIBILITY_CUSTOM_SEARCH_CLEAR_BUTTON", "Clear search field");
    }

    //Form
    public static String getAccessibilityFormAddressPickerButton(){
        return getString(getCurrentLanguage(), "GB_ACCESSIBILITY_FORM_ADDRESS_PICKER_BUTTON", "Toggle address picker");
    }


    //Shopmenu
    public static String getAccessibilityNavigationCloseMenuButton(){
        // This shares its default with the floating-menu close label but reads a NAVIGATION key.
        return getString(getCurrentLanguage(), "GB_ACCESSIBILITY_NAVIGATION_CLOSE_MENU_BUTTON", "Close menu");
    }

    //Commerce
    public static String getAccessibilityCommerceBagButton(){
        // The last accessibility label. It follows the same lookup rules as every other getter.
        return getString(getCurrentLanguage(), "GB_ACCESSIBILITY_COMMERCE_BAG_BUTTON", "Go to bag");
    }
}
