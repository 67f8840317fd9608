/*
 * Purchase event hook that takes the same event, data and parameters as MainAdaptEntry.onEvent but
 * does nothing with them.
 */
package com.valnetec.entertainment.fatalrace;

//------------------------------------------------------------  
// 主要入口函数
//------------------------------------------------------------  

public class Purchase {

	public static void onEvent(AdaptData.Event event, AdaptData adaptData,
			Object... params) {
	}

}
