/*
 * Plain holder for a Version, an UpMessage and a WinningTip, each with its own getter and setter,
 * with all three printed by toString.
 */
package com.garletor.bean;

public class MsgInitAppData{
	private Version version;
	private UpMessage messageUp;
	/**
	 * The field, getter and setter use the name barrage while the type is WinningTip.
	 */
	private WinningTip barrage;
	public Version getVersion() {
		return version;
	}
	public UpMessage getMessageUp() {
		return messageUp;
	}
	public void setVersion(Version version) {
		this.version = version;
	}
	public void setMessageUp(UpMessage messageUp) {
		this.messageUp = messageUp;
	}
	public WinningTip getBarrage() {
		return barrage;
	}
	public void setBarrage(WinningTip barrage) {
		this.barrage = barrage;
	}
	
	@Override
	public String toString() {
		return "MsgInitAppData [version=" + version + ", messageUp="
				+ messageUp + ", barrage=" + barrage + "]";
	}
	

}
