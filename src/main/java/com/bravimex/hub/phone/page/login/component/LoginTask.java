/*
 * Performs a login on the AsyncTask background thread: it fetches the UserManager component, calls
 * logout and then login with the stored account and password, and wraps the outcome in a
 * LoginTaskResult.
 */
package com.bravimex.hub.phone.page.login.component;

import android.os.AsyncTask;

import com.bravimex.hub.shellapp.manager.UserManager;
import com.bravimex.hub.shellsdk.common.component.ComponentEngine;
import com.bravimex.hub.shellsdk.common.component.api.ApiError;
import com.bravimex.hub.shellsdk.common.component.api.ApiException;
import com.bravimex.hub.shellsdk.model.User;

public class LoginTask extends AsyncTask<Void, Void, LoginTask.LoginTaskResult> {
    private Long account;
    private String password;

    public LoginTask(Long account, String password) {
        this.account = account;
        this.password = password;
    }

    @Override
    protected LoginTaskResult doInBackground(Void... voids) {
        UserManager userManager = ComponentEngine.getInstance().getComponent(UserManager.class);

        try {
            // An ApiException from either logout or login becomes an ApiError with the same code
            // and message, so the failure is returned as a result instead of being thrown.
            userManager.logout();
            User user = userManager.login(account, password);

            return new LoginTaskResult(null, user);
        } catch (ApiException e) {
            ApiError error = new ApiError(e.getCode(), e.getMessage());
            return new LoginTaskResult(error, null);
        }
    }

    /**
     * Carries the outcome built in doInBackground: the user with a null error on success, or the
     * error with a null user on failure.
     */
    public static class LoginTaskResult {
        private ApiError error;
        private User user;

        public LoginTaskResult(ApiError error, User user) {
            this.error = error;
            this.user = user;
        }

        public ApiError getError() {
            return this.error;
        }

        public User getUser() {
            return this.user;
        }
    }
}
