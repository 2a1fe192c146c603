package com.nornetia.machine.games.prizeclaw.us.popu;

import android.widget.PopupWindow;

/** The lobby's popup window type; the lobby declares one and does not show it yet. */
public class CommonPopupWindow extends PopupWindow {
}
