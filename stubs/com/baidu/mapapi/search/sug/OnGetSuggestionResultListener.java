// Stand-in for the Baidu search SDK's OnGetSuggestionResultListener: receives SuggestionSearch's answers.
package com.baidu.mapapi.search.sug;

public interface OnGetSuggestionResultListener {

	void onGetSuggestionResult(SuggestionResult result);
}
