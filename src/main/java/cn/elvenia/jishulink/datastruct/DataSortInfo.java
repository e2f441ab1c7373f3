/*
 * Parses a user's ranking entry, converting numeric fields that arrive as text into ints. From
 * reads the top-level fields, then lets a nested "rankingData" object override score and level;
 * ToList runs From over an array.
 */
package cn.elvenia.jishulink.datastruct;

import cn.elvenia.jishulink.datastruct.homepage.Avatar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import vv.cc.tt.misc.Utils;

public class DataSortInfo
{
	public Avatar avatar = new Avatar();
	public  int lastScore,currentScore;
	public  int currentRanking, lastRanking,rankingFloat,ranking;
	public  int score,level;
	public String name,userId;
	/**
	 * Empty text counts as 0; anything else goes through Integer.parseInt, so a value such as
	 * "12.5" throws and From stops at that field.
	 */
	private static  int stringtoint(String string){
		if (string.equals("")) {
			return  0;
		}else{
			return Integer.parseInt(string);
		}
	}

	public static DataSortInfo From(String json)
	{
		DataSortInfo rs = new DataSortInfo();
		
		if(json != null && json.length()>0)
		{
			try
			{
				JSONObject obj = new JSONObject(json);
				rs.userId = Utils.optString(obj,"userId");
				// A parse failure here skips every later field, including name and avatar, which
				// keep their defaults.
				rs.currentScore = stringtoint(Utils.optString(obj,"currentScore"));
				rs.lastScore = stringtoint(Utils.optString(obj,"lastScore"));
				rs.currentRanking = stringtoint(Utils.optString(obj,"currentRanking"));
				rs.lastRanking = stringtoint(Utils.optString(obj,"lastRanking"));
				rs.rankingFloat = stringtoint(Utils.optString(obj,"rankingFloat"));
				rs.score = stringtoint(Utils.optString(obj,"score"));
				rs.ranking = stringtoint(Utils.optString(obj,"ranking"));
				rs.level = stringtoint(Utils.optString(obj,"level"));
				rs.name = Utils.optString(obj,"name");
				String avatar = Utils.optString(obj,"avatar");
				rs.avatar.setAvatar(avatar);
				// A nested ranking block wins over the top-level values: a top-level score of 10
				// with a nested score of 25 leaves score at 25.
				String	rankingData = Utils.optString(obj,"rankingData");
				if(rankingData != null && rankingData.length()>0) {
					JSONObject rankingDataJsonObject = new JSONObject(rankingData);
					rs.score = stringtoint(Utils.optString(rankingDataJsonObject,"score"));
					rs.level = stringtoint(Utils.optString(rankingDataJsonObject,"level"));
				}

			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}

		return rs;
	}
	
	/**
	 * Null or empty text returns null; a failure partway keeps the entries already parsed.
	 */
	public static List<DataSortInfo> ToList(String json)
	{
		List<DataSortInfo>rs = null;
		
		if(json !=null && json.length()>0)
		{
			try
			{
				JSONArray array = new JSONArray(json);
				rs = new ArrayList<DataSortInfo>();
				for(int i=0; i < array.length(); ++i)
				{
					DataSortInfo response = From(array.getString(i));
					if(response != null)
					{
						rs.add(response);
					}
				}
			}
			catch(Exception e)
			{
				
			}
		}
		
		return rs;
	}

}
