package com.talderix.yxcarrental.home;

/**
 * 首页
 */
public class HomeFragment {
}
