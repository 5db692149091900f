/*
 * STAND-IN for the wheel widget library's address data (com.gghl.view.wheelcity): a few provinces,
 * their cities (CITIES[p]) and the cities' counties (COUNTIES[p][c]), aligned by index.
 */
package com.gghl.view.wheelcity;

public class AddressData {
    public static final String[] PROVINCES = {"广东省", "浙江省", "江苏省", "四川省"};

    public static final String[][] CITIES = {
            {"广州市", "深圳市", "珠海市"},
            {"杭州市", "宁波市"},
            {"南京市", "苏州市"},
            {"成都市", "绵阳市"}};

    public static final String[][][] COUNTIES = {
            {{"天河区", "越秀区", "海珠区"}, {"福田区", "南山区"}, {"香洲区", "斗门区"}},
            {{"西湖区", "上城区"}, {"海曙区", "江北区", "鄞州区"}},
            {{"玄武区", "鼓楼区"}, {"姑苏区", "吴中区"}},
            {{"锦江区", "武侯区", "青羊区", "金牛区"}, {"涪城区", "游仙区"}}};
}
