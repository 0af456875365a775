package com.veldavan.ruyin;

/**
 * The app as the tests run it (robolectric.properties): the EES stand-in is started first, so
 * that the app's server setting points at it.
 */
public class EesTestApplication extends WXApplication {
    @Override
    public void onCreate() {
        EesTestBase.startServer();
        super.onCreate();
    }
}
