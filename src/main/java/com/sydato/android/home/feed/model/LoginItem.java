/*
 * Headerless card: it keeps the zero icon and title defaults.
 */
package com.sydato.android.home.feed.model;

/**
 * Prompt to log in or sign up; carries no data.
 */
public class LoginItem extends HomeFeedItem {

    @Override
    public String getCardType() {
        return "login";
    }
}
