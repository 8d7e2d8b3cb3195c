/*
 * Answers every java.net authentication challenge with the same stored user name and password,
 * whatever host or scheme asks.
 */
package com.lf.commons.net;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

final class UserPasswordAuthenticator extends Authenticator {
	final String user, password;

	UserPasswordAuthenticator(String user, String pass) {
		super();
		this.user = user;
		this.password = pass;
	}

	@Override
	public PasswordAuthentication getPasswordAuthentication() {
		// Each challenge gets a new char array built from the stored password.
		return new PasswordAuthentication(user, password.toCharArray());
	}
}
