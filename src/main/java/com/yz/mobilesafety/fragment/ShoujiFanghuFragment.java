/*
 * Inflates the protection screen and applies the NotoNaskh font asset to its motto text; the
 * constructor calls an empty initView, so all view work happens in onCreateView.
 */
package com.yz.mobilesafety.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yz.mobilesafety.R;
import com.yz.mobilesafety.utils.FontUtils;

public class ShoujiFanghuFragment extends Fragment {
	private TextView tvmaineverydaymotto;
	View root;
	private void initView() {
	}
	public ShoujiFanghuFragment() {
		initView();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Passes the container for layout parameters but does not attach, since the fragment's
		// view is added by the system.
		root = inflater.inflate(R.layout.fragment_shouji_fanghu, container,false);
		tvmaineverydaymotto = (TextView)root.findViewById(R.id.tv_main_everyday_motto);
		FontUtils.setFontFamily(getActivity(), "fonts/NotoNaskh-Regular.ttf",tvmaineverydaymotto);
		return root;
	}
}
