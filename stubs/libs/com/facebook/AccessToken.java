package com.facebook;

import java.util.Set;

/** Stand-in for the Facebook SDK's AccessToken: every login answers cancel, so there is never a current token. */
public final class AccessToken {
    private String token;
    private Set<String> permissions;
    private boolean expired;

    private AccessToken() {
    }

    public static AccessToken getCurrentAccessToken() {
        return null;
    }

    public String getToken() {
        return token;
    }

    public Set<String> getPermissions() {
        return permissions;
    }

    public boolean isExpired() {
        return expired;
    }
}
