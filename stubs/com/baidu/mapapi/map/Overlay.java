// Stand-in for the Baidu map SDK's Overlay: something kept on a BaiduMap (drawn by nothing).
package com.baidu.mapapi.map;

public abstract class Overlay {
}
