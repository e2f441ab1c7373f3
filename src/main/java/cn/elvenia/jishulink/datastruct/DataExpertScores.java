/*
 * Parses an expert's score, ranking, level and per-tpoint scores. The String overload parses the
 * text and defers to the JSONObject overload, which hands "tPointScores" to
 * DataTpointScores.ToList.
 */
package cn.elvenia.jishulink.datastruct;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import vv.cc.tt.misc.Utils;

public class DataExpertScores {
	public String score;
	public String ranking;
	public String level;
	public List<DataTpointScores> tpointScores;

	/**
	 * Null or empty input returns null, unlike most parsers here. Malformed JSON leaves result as
	 * the empty object made just before parsing, so that case returns a blank instance.
	 */
	public static DataExpertScores From(String str) {
		DataExpertScores result = null;
		if (null != str && str.length() > 0) {
			try {
				result = new DataExpertScores();
				JSONObject json = new JSONObject(str);
				result = From(json);

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return result;
	}

	static public DataExpertScores From(JSONObject jsonObj) {
		DataExpertScores result = new DataExpertScores();
		if (jsonObj != null) {
			try {
				result.score = Utils.optString(jsonObj, "score");
				result.ranking = Utils.optString(jsonObj, "ranking");
				result.level = Utils.optString(jsonObj, "level");
				result.tpointScores = DataTpointScores.ToList(Utils.optString(
						jsonObj, "tPointScores"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}
}
