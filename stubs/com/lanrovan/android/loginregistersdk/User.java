// Stand-in for the maker's login/register SDK (sign-in service, not served): signed out until a test or run signs a user in.
package com.lanrovan.android.loginregistersdk;

public class User {

    private final long id;
    private final String name;

    User(long id, String name) {
        this.id = id;
        this.name = name;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
