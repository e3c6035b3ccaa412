/*
 * Answer whose data wraps the newest Version of the app.
 */
package com.garletor.bean;

public class MsgVersion extends MsgBaseT<MsgVersion.VersionData> {

	public static class VersionData {
		private Version version;

		public Version getVersion() {
			return version;
		}
	}
}
