/*
 * Links a RadioGroup to a list of fragments that share one container, so that checking a button
 * swaps the visible fragment. The constructor registers this object as the group's listener and
 * shows defaultIndex. onCheckedChanged turns the checked id into a child index, calls switchTab
 * and then calls the optional extra listener. currentTab records which fragment is currently
 * shown. The order of the buttons in the group and the order of the list must match.
 */
package com.fenleren.fangke.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import java.util.List;

/**
 * Bottom tabs: the i-th child of the RadioGroup shows the i-th fragment in the container. Each
 * fragment is added on its first show and then only hidden and shown again, so it keeps its state.
 */
public class FragmentTabAdapter implements RadioGroup.OnCheckedChangeListener {
	private List<Fragment> fragments;
	private RadioGroup rgs;
	private FragmentActivity fragmentActivity;
	private int fragmentContentId;
	/**
	 * -1 means no fragment has been shown yet, so the first switchTab has nothing to hide.
	 */
	private int currentTab = -1;
	private OnRgsExtraCheckedChangedListener onRgsExtraCheckedChangedListener;

	public FragmentTabAdapter(FragmentActivity fragmentActivity, List<Fragment> fragments,
			int fragmentContentId, RadioGroup rgs, int defaultIndex) {
		this.fragmentActivity = fragmentActivity;
		this.fragments = fragments;
		this.fragmentContentId = fragmentContentId;
		this.rgs = rgs;
		// The listener is set before showTab, so check() may already switch through
		// onCheckedChanged. The switchTab call that follows in showTab then returns early, so only
		// one transaction runs either way.
		rgs.setOnCheckedChangeListener(this);
		showTab(rgs, defaultIndex);
	}

	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
		for (int i = 0; i < rgs.getChildCount(); i++) {
			if (rgs.getChildAt(i).getId() == checkedId) {
				switchTab(i);
				if (onRgsExtraCheckedChangedListener != null) {
					// Runs after the switch has been queued and receives the child index as well
					// as the id.
					onRgsExtraCheckedChangedListener.OnRgsExtraCheckedChanged(radioGroup, checkedId, i);
				}
			}
		}
	}

	/**
	 * Checks the index-th button, which also shows its fragment.
	 */
	public void showTab(RadioGroup rgs, int index) {
		rgs.check(rgs.getChildAt(index).getId());
		switchTab(index);
	}

	private void switchTab(int index) {
		// A repeated request for the tab already shown commits nothing, for example check()
		// followed by showTab's own call.
		if (index == currentTab) {
			return;
		}
		Fragment fragment = fragments.get(index);
		FragmentTransaction ft = fragmentActivity.getSupportFragmentManager().beginTransaction();
		// Only the outgoing fragment is hidden, not removed, so its views and state survive.
		if (currentTab >= 0) {
			ft.hide(fragments.get(currentTab));
		}
		// isAdded tells a first show, which adds the fragment to the container, apart from a later
		// one, which only un-hides the existing instance.
		if (fragment.isAdded()) {
			ft.show(fragment);
		} else {
			ft.add(fragmentContentId, fragment);
		}
		ft.commit();
		currentTab = index;
	}

	public void setOnRgsExtraCheckedChangedListener(OnRgsExtraCheckedChangedListener onRgsExtraCheckedChangedListener) {
		this.onRgsExtraCheckedChangedListener = onRgsExtraCheckedChangedListener;
	}

	public interface OnRgsExtraCheckedChangedListener {
		void OnRgsExtraCheckedChanged(RadioGroup radioGroup, int checkedId, int index);
	}
}
