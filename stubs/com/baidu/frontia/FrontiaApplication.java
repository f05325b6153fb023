// Stand-in for the Baidu Frontia SDK's FrontiaApplication (no registry serves Frontia).
// The app's Application extends it; the stand-in needs no set-up of its own, so it is a plain Application.
package com.baidu.frontia;

import android.app.Application;

public class FrontiaApplication extends Application {
}
