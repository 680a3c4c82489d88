// Stand-in for Umeng social's SocializeEntity (com.umeng.socialize.bean.SocializeEntity): what a share reports on completion.
package com.umeng.socialize.bean;

public class SocializeEntity {
}
