package com.sollavex.lib.app.base.core;

import android.app.Application;

/**
 * Base application class of the app.
 */
public class BaseApplication extends Application {
}
