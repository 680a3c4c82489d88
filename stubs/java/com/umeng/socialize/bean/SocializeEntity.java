// Stand-in for Umeng social's SocializeEntity (com.umeng.socialize.bean.SocializeEntity): the service a share went through.
package com.umeng.socialize.bean;

public class SocializeEntity {

	public final String descriptor;

	public SocializeEntity(String descriptor) {
		this.descriptor = descriptor;
	}
}
