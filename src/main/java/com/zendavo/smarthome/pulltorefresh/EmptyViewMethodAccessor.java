package com.zendavo.smarthome.pulltorefresh;

import android.view.View;

public interface EmptyViewMethodAccessor {

	/**
	 * 无论是普通空视图还是实际展示的空视图都可以用来提供隐藏或者展示
	 * 它假定内部处理加载空的视图展示。。。
	 * @param mEmptyView - View to set as an Empty View
	 */
	public void setEmptyView(View mEmptyView);

	/**
	 * 即current将被实际为空的视图，否则该mEmptyView会默认包裹触屏背景选择器显示出来
	 * @param mEmptyView - View来设置为空视图
	 */
	public void setEmptyViewInternal(View mEmptyView);
	
}
