/*
 * Stands in for the province/city/county data of a wheel-city widget library (served by no
 * registry): a small real set, indexed by ChooseAreaPopWindow as PROVINCES[p], CITIES[p][c] and
 * COUNTIES[p][c][k].
 */
package com.gghl.view.wheelcity;

public class AddressData {

	public static final String[] PROVINCES = { "北京", "上海", "广东", "浙江", "江苏" };

	public static final String[][] CITIES = {
			{ "北京市" },
			{ "上海市" },
			{ "广州市", "深圳市", "珠海市" },
			{ "杭州市", "宁波市" },
			{ "南京市", "苏州市" } };

	public static final String[][][] COUNTIES = {
			{ { "东城区", "西城区", "朝阳区", "海淀区" } },
			{ { "黄浦区", "徐汇区", "浦东新区" } },
			{ { "天河区", "越秀区", "海珠区" }, { "福田区", "南山区", "罗湖区" }, { "香洲区", "斗门区" } },
			{ { "西湖区", "上城区", "拱墅区" }, { "海曙区", "江北区", "鄞州区" } },
			{ { "玄武区", "秦淮区", "鼓楼区" }, { "姑苏区", "吴中区", "相城区" } } };
}
