// Stand-in for the Baidu search SDK's SuggestionSearch: no map service is asked. A keyword is suggested as itself and
// as a road and a compound of that name, in the asked city and the district of LocationClient's fix (nothing for an
// empty keyword). Answers are posted to the listener on the main thread.
package com.baidu.mapapi.search.sug;

import android.os.Handler;
import android.os.Looper;

import com.baidu.location.LocationClient;

import java.util.ArrayList;
import java.util.List;

public class SuggestionSearch {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetSuggestionResultListener listener;

	private SuggestionSearch() {
	}

	public static SuggestionSearch newInstance() {
		return new SuggestionSearch();
	}

	public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
		this.listener = listener;
	}

	public void requestSuggestion(SuggestionSearchOption option) {
		List<SuggestionResult.SuggestionInfo> suggestions = new ArrayList<SuggestionResult.SuggestionInfo>();
		if (option.keyword.length() > 0) {
			for (String suffix : new String[] { "", "路", "小区" }) {
				SuggestionResult.SuggestionInfo info = new SuggestionResult.SuggestionInfo();
				info.key = option.keyword + suffix;
				info.city = option.city;
				// Each suggestion gets the fix's district; the SDK gives each suggested place its
				// own district.
				info.district = LocationClient.getFix().getDistrict();
				suggestions.add(info);
			}
		}
		final SuggestionResult result = new SuggestionResult(suggestions);
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onGetSuggestionResult(result);
			}
		});
	}

	public void destroy() {
		handler.removeCallbacksAndMessages(null);
	}
}
