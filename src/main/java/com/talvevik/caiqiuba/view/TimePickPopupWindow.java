package com.talvevik.caiqiuba.view;

import android.widget.PopupWindow;

/**
 * The do-not-disturb time window of the settings screen. SettingActivity only declares a field
 * of this type and never opens it; the 23:00-08:00 window there is display only.
 */
public class TimePickPopupWindow extends PopupWindow {
}
