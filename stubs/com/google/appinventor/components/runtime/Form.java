// Stand-in for the component runtime's screen, written from the screen's calls alone.
package com.google.appinventor.components.runtime;

import android.app.Activity;
import android.os.Bundle;
import gnu.kawa.reflect.Invoke;

/**
 * A screen: an Activity that, when created, becomes the active screen, defines itself and fires its
 * own Initialize event. The designer properties keep the values set on them.
 */
public abstract class Form extends Activity implements Component, HandlesEventDispatching {
    private static Form activeForm;

    private int accentColor;
    private String appId;
    private String appName;
    private int minSdk;
    private int primaryColor;
    private int primaryColorDark;
    private String receiveSharedText;
    private boolean showOptionsMenu;

    public static Form getActiveForm() {
        return activeForm;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activeForm = this;
        $define();
        EventDispatcher.dispatchEvent(this, "Initialize");
    }

    public abstract void $define();

    public void callInitialize(Object component) throws Throwable {
        Invoke.call(component, "Initialize");
    }

    public void PermissionDenied(Component component, String eventName, String permissionName) {
        EventDispatcher.dispatchEvent(this, "PermissionDenied", component, eventName, permissionName);
    }

    /**
     * The color setters here only store their values; App Inventor's screen also applies them to
     * what it shows, such as the title bar color.
     */
    public void AccentColor(int color) {
        accentColor = color;
    }

    public int AccentColor() {
        return accentColor;
    }

    public void AppId(String id) {
        appId = id;
    }

    public String AppId() {
        return appId;
    }

    public void AppName(String name) {
        appName = name;
    }

    public String AppName() {
        return appName;
    }

    public void MinSdk(int sdk) {
        minSdk = sdk;
    }

    public int MinSdk() {
        return minSdk;
    }

    public void PrimaryColor(int color) {
        primaryColor = color;
    }

    public int PrimaryColor() {
        return primaryColor;
    }

    public void PrimaryColorDark(int color) {
        primaryColorDark = color;
    }

    public int PrimaryColorDark() {
        return primaryColorDark;
    }

    public void ReceiveSharedText(String mode) {
        receiveSharedText = mode;
    }

    public String ReceiveSharedText() {
        return receiveSharedText;
    }

    public void ShowOptionsMenu(boolean show) {
        showOptionsMenu = show;
    }

    public boolean ShowOptionsMenu() {
        return showOptionsMenu;
    }

    public void Title(String title) {
        setTitle(title);
    }
}
