/*
 * Copies a PacksFragment row's card number to the clipboard on tap and confirms with a short
 * toast; the number is fixed when the row is bound, not read again on click.
 */
package com.garletor.fragment;

import android.text.ClipboardManager;
import android.view.View;

import com.garletor.fulibao.common.util.ToastUtil;

class CopyCardClickListener implements View.OnClickListener{

	final PacksFragment.PacksAdapter adapter;
	private final String cardNumber;

	CopyCardClickListener(final PacksFragment.PacksAdapter adapter,final String cardNumber)
	{
		this.adapter = adapter;
		this.cardNumber=cardNumber;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		
		// Uses the old android.text clipboard class, hence the suppressed deprecation warning
		// above.
		ClipboardManager cmb = (ClipboardManager) adapter.fragment.getActivity()
				.getSystemService(adapter.fragment.getActivity().CLIPBOARD_SERVICE);
		cmb.setText(cardNumber);
		ToastUtil.show(adapter.fragment.getActivity(), "已成功复制到剪贴板", false);

	}
}
