/*
 * Turns a plan code and a VIP flag into a label: codes 1 to 6 give permanent, annual, half-year,
 * quarterly, monthly and weekly member labels when vip is 1, and every other combination, such as
 * (2, 0) or (7, 1), gives the ordinary-user label.
 */
package com.dordevio.pinyincards.utils;

public class VipNameUtil {
	public static String getVipName(int mArrivalNotice,int vip){
		if(mArrivalNotice==1){
			if(vip == 1){
				return "永久会员";
			}else{
				return "普通用户";
			}
		}else if(mArrivalNotice == 2){
			if(vip == 1){
				return "年度会员";
			}else{
				return "普通用户";
			}
		}else if(mArrivalNotice == 3){
			if(vip == 1){
				return "半年度会员";
			}else{
				return "普通用户";
			}
		}else if(mArrivalNotice == 4){
			if(vip == 1){
				return "季度会员";
			}else{
				return "普通用户";
			}
		}else if(mArrivalNotice == 5){
			if(vip == 1){
				return "月度会员";
			}else{
				return "普通用户";
			}
		}else if(mArrivalNotice == 6){
			if(vip == 1){
				return "一周会员";
			}else{
				return "普通用户";
			}
		}else{
			return "普通用户";
		}
	}
}
