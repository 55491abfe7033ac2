/*
 * A mutable bean for a sign-in or share outcome: the channel, the account, access and refresh
 * tokens, an expiry and a nickname. Unset fields stay null or 0. ShareController's Observable
 * emits values of this type.
 */
package com.soltabex.share;

public class AuthResult {
    private AuthType authType;

    private String sourceAccount;

    private String token;

    /**
     * Stored exactly as given; this class applies no unit or clock to it.
     */
    private long expiresTime;

    private String refreshToken;

    private String nickName;

    public AuthType getAuthType() {
        return authType;
    }

    public void setAuthType(AuthType authType) {
        this.authType = authType;
    }

    public String getSourceAccount() {
        return sourceAccount;
    }

    public void setSourceAccount(String sourceAccount) {
        this.sourceAccount = sourceAccount;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public long getExpiresTime() {
        return expiresTime;
    }

    public void setExpiresTime(long expiresTime) {
        this.expiresTime = expiresTime;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
}
