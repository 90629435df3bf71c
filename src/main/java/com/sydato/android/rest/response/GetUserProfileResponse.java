package com.sydato.android.rest.response;

import com.sydato.android.model.UserProfileResponse;

/**
 * The signed-in user's profile, in the same shape as the other user profile answers.
 */
public class GetUserProfileResponse extends UserProfileResponse {

}
