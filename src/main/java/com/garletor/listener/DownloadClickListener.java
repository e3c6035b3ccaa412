package com.garletor.listener;

import android.view.View;

/**
 * The base of a click on a game's download button; each kind of click says what it does.
 */
public abstract class DownloadClickListener implements View.OnClickListener {
}
