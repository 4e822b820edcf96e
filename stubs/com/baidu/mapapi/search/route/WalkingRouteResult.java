// Stand-in for the Baidu search SDK's WalkingRouteResult: only named by the app's listener; never sent.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class WalkingRouteResult extends SearchResult {
}
