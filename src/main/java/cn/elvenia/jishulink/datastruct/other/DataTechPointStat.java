/*
 * Parses a tech point tally: the total, and a list built by DataTechPoint.ToList from the text of
 * "tpointAgg".
 */
package cn.elvenia.jishulink.datastruct.other;

import cn.elvenia.jishulink.datastruct.DataTechPoint;

import java.util.List;

import org.json.JSONObject;

import vv.cc.tt.misc.Utils;

public class DataTechPointStat {

	public List<DataTechPoint> tpointAgg;
	public int total;

	
	public static DataTechPointStat From(String json){

		DataTechPointStat o = new DataTechPointStat();

		if(json == null || json.length() <= 0)
			return o;
		
		try {
			
			JSONObject oo = new JSONObject(json);
			
			// Total is read first, so it keeps its value if building the list throws.
			o.total = oo.optInt("total");
			o.tpointAgg = DataTechPoint.ToList(Utils.optString(oo, "tpointAgg"));

		}catch (Exception e) {
			e.printStackTrace();
		}

		return o;
	}
	
	
}
