package com.obvizo.v2.core.data.stats;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.links.GBLinkScheme;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Singleton that collects attribution values for the session, keyed by each constant's
 * headerParamLabel rather than its query label.
 */
public class UTMParamsManager {

  private static final String[] SEARCH_ENGINES = {
      "baidu", "bing", "duckduckgo", "ecosia", "exalead", "gigablast",
      "google", "munax", "qwant", "soso", "yahoo", "yandex", "youdao" };

  private static UTMParamsManager instance;

  private Map<String, String> utmParamsMap;

  private UTMParamsManager() {
    utmParamsMap = new HashMap<>();
  }

  public static UTMParamsManager getInstance() {
    if (instance == null) {
      instance = new UTMParamsManager();
    }
    return instance;
  }

  public void startSession(Intent intent, Activity activity) {
    // Clear before reading the new intent, because each branch below sets only some keys and
    // values from the previous launch would otherwise carry over.
    utmParamsMap.clear();
    initUtmParams(intent, activity);
  }

  public void openedLink(GBLinkScheme linkScheme) {
    if (linkScheme != null) {
      // Update UTM params if they are in the GBLinkScheme
      if (linkScheme.getQparams() != null && !linkScheme.getQparams().isEmpty()) {
        // For each query string parameter starting with utm_ create the associated header value
        for (String queryParamKey : linkScheme.getQparams().keySet()) {
          // The first constant whose label matches wins. Keys that match no constant are ignored.
          // "gclid" matches too, since UTM_GCLID uses it as its query label.
          for (UtmConstant utmParam : UtmConstant.values()) {
            // Fix for replacing the "-" by "_" UTM values, so that they can still be white listed and sent in header
            if (queryParamKey.replaceAll("-", "_").equalsIgnoreCase(utmParam.queryParamLabel)) {
               setUtmParam(utmParam, linkScheme.getQparams().get(queryParamKey));
               break;
            }
          }
        }
      }

      // setUtmDate keeps a date that is already stored, so opening a link mid-session leaves the
      // session timestamp alone. The referrer, by contrast, is overwritten with the link URL every
      // time.
      setUtmDate();
      setUtmParam(UtmConstant.UTM_REFERRER, linkScheme.getUrl());
    }
  }

  private void initUtmParams(Intent intent, Activity activity) {
    // First check if we have a notification or a link
    if (intent != null) {
      String notificationId = intent.getStringExtra("notif_id");
      Uri data = intent.getData();

      // A notification launch leaves the map empty, because this return also skips the
      // classic-launch defaults.
      if (Utils.isStringValid(notificationId)) {
        // Only read the link if the app is not launched by a notification
        return;
      }

      if (data != null) {
        // Check if we have UTM params in the URL
        String utmSource = data.getQueryParameter(UtmConstant.UTM_SOURCE.queryParamLabel);
        // utm_source gates everything: without it no other utm_ parameter is read here. Matching
        // ignores case but, unlike openedLink, does not turn "-" into "_".
        if (utmSource != null) {
          // Check query params
          Set<String> keys = data.getQueryParameterNames();
          for (String queryParamKey : keys) {
            for (UtmConstant utmParam : UtmConstant.values()) {
              if (queryParamKey.equalsIgnoreCase(utmParam.queryParamLabel)) {
                setUtmParam(utmParam, data.getQueryParameter(queryParamKey));
                break;
              }
            }
          }

          setUtmDate();
          return;
        }

        // Check gclid (Google ADS)
        String utmGclid = data.getQueryParameter(UtmConstant.UTM_GCLID.queryParamLabel);
        // Source and medium are forced to google/cpc. setSecondaryUrlParams then adds only the
        // remaining constants, so it can't overwrite them.
        if (utmGclid != null) {
          setGclidUtm(data.getQueryParameter(UtmConstant.UTM_GCLID.queryParamLabel));
          setSecondaryUrlParams(data);
          setUtmDate();
          return;
        }

        // Get the referrer
        Uri referrer = getReferrer(activity);
        if (referrer != null) {
          String referrerHost = referrer.getHost();
          // Referrer is present
          if (Utils.isStringValid(referrerHost)) {
            // Check if the referrer is a search  engine
            String searchEngine = null;
            for (String engine : SEARCH_ENGINES) {
              if (referrerHost.contains(engine)) {
                searchEngine = engine;
                break;
              }
            }

            if (Utils.isStringValid(searchEngine)) {
              // Referrer is a search engine -> set the specific utm parameters
              setUtmParam(UtmConstant.UTM_SOURCE, searchEngine);
              setUtmParam(UtmConstant.UTM_MEDIUM, "organic");
            } else {
              // Else set the referrer source, and default medium for utm
              setUtmParam(UtmConstant.UTM_SOURCE, referrerHost);
              setUtmParam(UtmConstant.UTM_MEDIUM, "referral");
            }
            // Campaign is "(not set)" for referrer launches, unlike "(none)" for a direct launch.
            setUtmParam(UtmConstant.UTM_CAMPAIGN, "(not set)");
            setUtmParam(UtmConstant.UTM_REFERRER, referrer.toString());

            setUtmDate();

            return;
          }
        }
      }
    }

    // Classic launch
    setClassicLaunchUtm();
  }

  /**
   * Reached when there is no intent, no data URI, or no referrer host.
   */
  private void setClassicLaunchUtm() {
    utmParamsMap.put(UtmConstant.UTM_SOURCE.headerParamLabel, "(direct)");
    utmParamsMap.put(UtmConstant.UTM_MEDIUM.headerParamLabel, "(none)");
    utmParamsMap.put(UtmConstant.UTM_CAMPAIGN.headerParamLabel, "(none)");
    setUtmDate();
  }

  private void setGclidUtm(String gclidString) {
    utmParamsMap.put(UtmConstant.UTM_SOURCE.headerParamLabel, "google");
    utmParamsMap.put(UtmConstant.UTM_MEDIUM.headerParamLabel, "cpc");
    utmParamsMap.put(UtmConstant.UTM_GCLID.headerParamLabel, gclidString);
  }

  private void setSecondaryUrlParams(Uri uri) {
    Set<String> keys = uri.getQueryParameterNames();
    for (String queryParamKey : keys) {
      for (UtmConstant utmParam : UtmConstant.values()) {
        switch (utmParam) {
          case UTM_REFERRER:
          case UTM_SOURCE:
          case UTM_MEDIUM:
          case UTM_CAMPAIGN:
          case UTM_GCLID:
            break;
          default:
            if (queryParamKey.equalsIgnoreCase(utmParam.queryParamLabel)) {
              setUtmParam(utmParam, uri.getQueryParameter(queryParamKey));
            }
            break;
        }
      }
    }
  }

  /**
   * Only the first call after startSession stores a date. Locale.US keeps the digits ASCII, and Z
   * appends a numeric offset such as "+0100".
   */
  private void setUtmDate() {
    if (utmParamsMap.get(UtmConstant.UTM_DATE.headerParamLabel) != null) {
      return;
    }

    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
    String date = sdf.format(new Date());

    setUtmParam(UtmConstant.UTM_DATE, date);
  }

  private void setUtmParam(UtmConstant param, String value) {
    utmParamsMap.put(param.headerParamLabel, value);
  }

  public Uri getReferrer(Activity activity) {
    return Utils.hasLollipopMR1_API22() ? activity.getReferrer() : getReferrerCompatible(activity);
  }

  /**
   * An EXTRA_REFERRER Uri is preferred over the EXTRA_REFERRER_NAME string. Returns null when
   * neither is present or parsing throws.
   */
  private Uri getReferrerCompatible(Activity activity) {
    Intent intent = activity.getIntent();
    // Check if the intent was sent with an extra.
    Uri referrer = intent.getParcelableExtra(Intent.EXTRA_REFERRER);
    if (referrer != null) {
      return referrer;
    }
    String referrerName = intent.getStringExtra(Intent.EXTRA_REFERRER_NAME);
    if (referrerName != null) {
      try {
        return Uri.parse(referrerName);
      } catch (Exception e) {
        return null;
      }
    }
    return null;
  }

  /**
   * queryParamLabel is matched against incoming URLs. headerParamLabel is the key stored in the
   * map.
   */
  public enum UtmConstant {
    UTM_DATE("utm_date", "Utm-Date"),
    UTM_REFERRER("utm_referrer", "Utm-Referrer"),
    UTM_SOURCE("utm_source", "Utm-Source"),
    UTM_MEDIUM("utm_medium", "Utm-Medium"),
    UTM_CAMPAIGN("utm_campaign", "Utm-Campaign"),
    UTM_TERM("utm_term", "Utm-Term"),
    UTM_GCLID("gclid", "Utm-Gclid");

    public String queryParamLabel; // Exact label of the query string parameter used in links
    public String headerParamLabel; // Exact label of the header needed by the API

    UtmConstant(String queryParamLabel, String headerParamLabel) {
      this.queryParamLabel = queryParamLabel;
      this.headerParamLabel = headerParamLabel;
    }
  }
}
