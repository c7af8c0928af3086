package com.welnodor.logincenter.model;

import java.io.Serializable;

/**
 * The user the login centre signed in.
 */
public class UserInfo implements Serializable {
    public String ada;
}
