// Stand-in for the Baidu search SDK's SearchResult: the error of an answer (the stand-in's answers carry NO_ERROR).
package com.baidu.mapapi.search.core;

public class SearchResult {
	public ERRORNO error = ERRORNO.NO_ERROR;

	public enum ERRORNO {
		NO_ERROR, AMBIGUOUS_ROURE_ADDR
	}
}
