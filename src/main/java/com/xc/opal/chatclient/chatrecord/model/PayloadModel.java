/*
 * Payload of a chat entity: ext fields plus a bodies array, of which ChatRecordUtil reads only the
 * first element.
 */
package com.xc.opal.chatclient.chatrecord.model;

public class PayloadModel {
	private ExtModel ext;
	private BodyModel[] bodies;
	public ExtModel getExt() {
		return ext;
	}
	public void setExt(ExtModel ext) {
		this.ext = ext;
	}
	public BodyModel[] getBodies() {
		return bodies;
	}
	public void setBodies(BodyModel[] bodies) {
		this.bodies = bodies;
	}

}
