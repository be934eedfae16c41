// Stand-in for Facebook Audience Network's load error, which no registry serves; the stand-in's ads always load
package com.facebook.ads;

public class AdError {
}
