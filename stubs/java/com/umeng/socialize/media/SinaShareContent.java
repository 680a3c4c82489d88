// Stand-in for Umeng social's SinaShareContent (com.umeng.socialize.media.SinaShareContent): what is shared to Sina.
package com.umeng.socialize.media;

public class SinaShareContent extends BaseShareContent {
}
