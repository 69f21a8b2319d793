package com.facebook.login;

/** Stand-in for the Facebook SDK's LoginResult (a login never succeeds here, so none is made). */
public class LoginResult {
}
