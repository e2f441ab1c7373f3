/*
 * Parses a recommended user from JSON, flattening nested id/value objects into plain display
 * strings and attaching the user's counters as a DataProfile. From reads the top-level text and
 * walks fields in a fixed order; ToList runs From on each element of an array. Because one try
 * block covers the whole parse, an exception partway leaves every later field at its default.
 */
package cn.elvenia.jishulink.datastruct;

import cn.elvenia.jishulink.datastruct.homepage.Avatar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import vv.cc.tt.misc.Utils;

public class DataRecommendUser
{
	public String userId;
	public String name;
	public String createdOn;	
	public String avatar50;
	public String avatar112;
	public String avatar164;
	/**
	 * Created with the object so setAvatar can be called on it without a null check.
	 */
	public Avatar avatar = new Avatar();
	/**
	 * Stays null when the JSON has no "tpoints" array; otherwise holds one entry per element,
	 * possibly none.
	 */
	public List<IdNameValue> tPoints;
	
	public String city; 		// 工作城市
	public String industries;	// 行业领域	
	public String company;		// 现任公司
	public String duty;			// 现任职位
	public String school;		// 毕业学校
	public String major;		// 专业
	public String education; 	// 学位
	/**
	 * Filled from the nested "profile" object; a missing object still yields an all-zero
	 * DataProfile, not null.
	 */
	public DataProfile dataProfile;	// 列表的个数：点赞、话题、文章、文档、收藏、粉丝、消息
	public long updatedTime;	
	
	//	{
//	    "userId": "<userId>",
//	    "name": "<name>",
//	    "createdOn": "<created on timestamp>",
//	    "avatar": "<avatar source url>",
//	    "tpoints": [{
//	        "id": "<id>",
//	        "value": "<name>"
//	    }, {
//	        "id": "<id>",
//	        "value": "<name>"
//	    }],
//	    "city": {
//	        "id": "<id>",
//	        "value": "<name>"
//	    },
//	    "industries": [{
//	        "id": "<id>",
//	        "value": "<name>"
//	    }],
//	    "duty": {
//	        "id": "<id>",
//	        "value": "<name>"
//	    },
//	    "company": {
//	        "id": "<id>",
//	        "value": "<name>"
//	    },
//	    "school": {
//	        "id": "<id>",
//	        "value": "<name>"
//	    },
//	    "major": {
//	        "id": "<id>",
//	        "value": "<name>"
//	    },
//	    "education": {
//	        "id": "<id>",
//	        "value": "<name>"
//	    },
//	    "updatedTime": <timestamp>
//	    "profile": { ... }
//	}
	
	public static DataRecommendUser From(final String json)
	{
		DataRecommendUser rs = new DataRecommendUser();
		if(json !=null && json.length()>0)
		{
			try
			{		
				JSONObject	obj = new JSONObject(json);
				
				rs.userId = Utils.optString(obj, "userId");
				rs.name = Utils.optString(obj, "name");
				rs.createdOn = Utils.optString(obj, "createdOn");				
				String avatarString = Utils.optString(obj, "avatar");	
				rs.avatar.setAvatar(avatarString);
				rs.updatedTime = obj.optLong("updatedTime", 0) ;
				
				// Scaled down by 1000 with integer division, so 1234567 becomes 1234 and a missing
				// value stays 0.
				rs.updatedTime = rs.updatedTime / 1000;
				
				
				JSONArray tpoints = obj.optJSONArray("tpoints");
				if(null != tpoints)
				{
					rs.tPoints = new ArrayList<>();
					for(int j = 0; j < tpoints.length(); ++j)
					{
						// getJSONObject throws if an element is not an object, which abandons the
						// rest of the parse, so city and every later field keep their defaults.
						JSONObject tpoint = tpoints.getJSONObject(j);
						IdNameValue tpointIdName = new IdNameValue();
						tpointIdName.id = Utils.optString(tpoint, "id");
						tpointIdName.value = Utils.optString(tpoint, "value");
						rs.tPoints.add(tpointIdName);
					}
				}
				
				// The nested object is read back as text and parsed again; a missing or empty city
				// becomes "" instead of null.
				String citybj = Utils.optString(obj,"city");
				if(citybj!=null&&!( "".equals(citybj)))
				{
					JSONObject city = new JSONObject(citybj);
					rs.city = (Utils.optString(city, "value")==null?"":Utils.optString(city, "value"));
				}
				else{
					rs.city ="";
				}	
				
				/** 工作认证 */
			
				JSONArray industries = obj.optJSONArray("industries");
				// Only the first industry's value is kept; a missing or empty array leaves the
				// field null, unlike the "" used for city, company and duty.
				if(industries!=null&&industries.length()>0)
				{
					rs.industries = (Utils.optString(industries.getJSONObject(0), "value")==null ? "" : Utils.optString(industries.getJSONObject(0), "value"));
				}
				
				String companybj = Utils.optString(obj,"company");
				if(companybj!=null&&!( "".equals(companybj)))
				{
					JSONObject company = new JSONObject(companybj);
					rs.company = (Utils.optString(company, "value")==null?"":Utils.optString(company, "value"));
				}
				else{
					rs.company ="";
				}
				String dutybj = Utils.optString(obj,"duty");
				if(dutybj!=null&&!( "".equals(dutybj)))
				{
					JSONObject duty = new JSONObject(dutybj);
					rs.duty = (Utils.optString(duty, "value")==null?"":Utils.optString(duty, "value"));
				}
				else{
					rs.duty ="";
				}
				
				/** 教育认证 */
				String schoolbj = Utils.optString(obj,"school");
				if(schoolbj!=null&&!( "".equals(schoolbj)))
				{
					JSONObject school = new JSONObject(schoolbj);
					rs.school = (Utils.optString(school, "value")==null?"":Utils.optString(school, "value"));
				}
				else{
					rs.school ="";
				}
				String majorbj = Utils.optString(obj,"major");
				if(majorbj!=null&&!( "".equals(majorbj)))
				{
					JSONObject major = new JSONObject(majorbj);
					rs.major = (Utils.optString(major, "value")==null?"":Utils.optString(major, "value"));
				}
				else{
					rs.major ="";
				}
				/** 学位 */
				JSONObject education = obj.optJSONObject("education");
				// Gives "" when the raw value is empty or not an object; otherwise the object's
				// "value" is taken directly, without the null-to-"" substitution used above.
				rs.education = (("".equals(Utils.optString(obj,"education")) || education == null) ? "" : Utils.optString(education,"value"));
				
				JSONObject profile = obj.optJSONObject("profile"); 
				rs.dataProfile = DataProfile.From(profile );
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		return rs;	
	}

	
	/**
	 * Null or empty text returns null; a failure partway keeps the users already added, and
	 * exceptions are not logged.
	 */
	public static List<DataRecommendUser> ToList(final String json)
	{		
		List<DataRecommendUser>rs = null;
		
		if(json !=null && json.length()>0)
		{
			try
			{
				JSONArray array = new JSONArray(json);
				rs = new ArrayList<DataRecommendUser>();
				for(int i=0; i < array.length(); ++i)
				{
					DataRecommendUser response = From(array.getString(i));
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
