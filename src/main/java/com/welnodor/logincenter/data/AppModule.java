package com.welnodor.logincenter.data;

/**
 * Settings of the login centre module: isDebug chooses the test servers and keys.
 */
public class AppModule {
    private static final AppModule instance = new AppModule();
    public boolean isDebug;

    public static AppModule getInstance() {
        return instance;
    }
}
