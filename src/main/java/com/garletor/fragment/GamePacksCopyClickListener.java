/*
 * Copies a GamePacksFragment2 row's card number, captured at bind time, into the clipboard through
 * the deprecated android.text.ClipboardManager and shows a short toast; it mirrors
 * CopyCardClickListener for the other fragment's adapter.
 */
package com.garletor.fragment;

import android.text.ClipboardManager;
import android.view.View;

import com.garletor.fulibao.common.util.ToastUtil;

class GamePacksCopyClickListener implements View.OnClickListener {
    final GamePacksFragment2.GamePacksAdapter adapter;
    private final String cardNumber;

    GamePacksCopyClickListener(GamePacksFragment2.GamePacksAdapter gamePacksAdapter, String cardNumber) {
        this.adapter = gamePacksAdapter;
        this.cardNumber = cardNumber;
    }

    @SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
        ((ClipboardManager) this.adapter.fragment.getActivity().getSystemService(this.adapter.fragment.getActivity().CLIPBOARD_SERVICE)).setText(this.cardNumber);
        ToastUtil.show(this.adapter.fragment.getActivity(), "已成功复制到剪贴板", false);
    }
}
