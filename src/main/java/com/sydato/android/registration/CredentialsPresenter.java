/*
 * Callback contract for the credentials step of sign-in: the interactor calls these methods and
 * the screen that implements them reacts. The two empty nested classes carry no data and act as
 * event-bus signals, where the class alone is the message.
 */
package com.sydato.android.registration;

import com.sydato.android.model.CreateUserData;
import com.sydato.android.model.ErrorResponse;
import com.sydato.android.model.UserSignInResponse;

/**
 * Receives the outcome of a CredentialsInteractor: loading changes, format and authentication
 * failures, a missing account, a required password change or a successful sign-in.
 */
public interface CredentialsPresenter {

    /**
     * Posted on the event bus when the submitted credentials have no account yet; the
     * CreateUserData is posted as a sticky event just before it.
     */
    class NeedCreateUserEvent {
    }

    /**
     * Posted on the event bus to step back out of the create-user page.
     */
    class BackEvent {
    }

    /**
     * type is the server's error category, and message carries the text that came with it.
     */
    void credentialsAuthenticationFailed(ErrorResponse.TYPE type, String message);

    /**
     * Reports a format problem by the interactor's FORMAT_ERROR_TYPE, with no server message
     * attached.
     */
    void credentialsFormatFailed(CredentialsInteractor.FORMAT_ERROR_TYPE type);

    void needCreateUser(CreateUserData data);

    /**
     * The account must set a new password before use; email is the address it signed in with.
     */
    void needPasswordChange(UserSignInResponse.Data data, String email);

    void credentialsSuccessful();

    /**
     * A provider handed back its credentials, which are being sent to the server now.
     */
    void credentialsReceived(String providerName);

    /**
     * show is a boxed Boolean, so a caller may pass null as well as true or false.
     */
    void updateData(Boolean show);
}
