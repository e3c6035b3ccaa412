/*
 * Read-only user parsed from the login or registration answer. Only getters exist, so the app
 * reads these values but never edits them through this class. The three flags ispaypwd,
 * userQuestion and password report whether a setting exists, not its value.
 */
package com.garletor.bean;

/** A user as the server hands it out; ispaypwd, userQuestion and password tell whether each is set. */
public class User {
	private int id;
	private String token;
	private String mobile;
	private String email;
	private String idCardNumber;
	private String name;
	private String inviteCode;
	private String gender;
	private String alipay;
	private String nikename;
	private String photo;
	private boolean ispaypwd;
	private boolean userQuestion;
	private boolean newRegist;
	/**
	 * A boolean flag only; the class holds no password text.
	 */
	private boolean password;

	public int getId() {
		return id;
	}

	public String getToken() {
		return token;
	}

	public String getMobile() {
		return mobile;
	}

	public String getEmail() {
		return email;
	}

	public String getIdCardNumber() {
		return idCardNumber;
	}

	public String getName() {
		return name;
	}

	public String getInviteCode() {
		return inviteCode;
	}

	public String getGender() {
		return gender;
	}

	public String getAlipay() {
		return alipay;
	}

	public String getNikename() {
		return nikename;
	}

	public String getPhoto() {
		return photo;
	}

	public boolean isIspaypwd() {
		return ispaypwd;
	}

	public boolean isUserQuestion() {
		return userQuestion;
	}

	public boolean isNewRegist() {
		return newRegist;
	}

	public boolean isPassword() {
		return password;
	}
}
