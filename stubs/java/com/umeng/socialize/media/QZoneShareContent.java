// Stand-in for Umeng social's QZoneShareContent (com.umeng.socialize.media.QZoneShareContent): what is shared to QZone.
package com.umeng.socialize.media;

public class QZoneShareContent extends BaseShareContent {
}
