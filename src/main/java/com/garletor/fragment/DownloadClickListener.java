package com.garletor.fragment;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.garletor.activity.DownloadActivity;

/**
 * Opens DownloadActivity using home's getActivity() context. Nothing is read from the clicked view.
 */
class DownloadClickListener implements OnClickListener {
	final FragmentHome home;

	DownloadClickListener(FragmentHome home) {
		this.home = home;
	}

	@Override
	public void onClick(View view) {
		home.getActivity().startActivity(new Intent(home.getActivity(), DownloadActivity.class));
	}
}
