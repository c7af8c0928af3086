/*
 * Callbacks through which HubLoginPresenter reports sign-in results and loading state to the login
 * screen.
 */
package com.bravimex.hub.phone.page.login;

import com.bravimex.hub.shellsdk.model.User;

/**
 * View interface for login activity
 *
 */

public interface HubLoginView {
    public void loginSuccess(User user);
    public void loginFailed(String error);
    public void dismissLoading();
    public void showLoadingProgress();
}
