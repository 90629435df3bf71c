package com.sydato.android.rest.response;

import com.sydato.android.model.UserSignInResponse;

/**
 * The answer to a login: the signed-in user's data together with the new JWT.
 */
public class LoginResponse extends UserSignInResponse {

}
