/*
 * Holds the filters and paging of a user search and turns them into form name-value pairs through
 * Value2NVList, the form the multipart post body base class asks for. The fields are
 * package-private, and this class has no constructor or setters for them.
 */
package cn.elvenia.jishulink.datastruct.MultipartRequestBodys;

import cn.elvenia.jishulink.cache.MultipartPostBody;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class UserSearchRequestBody extends MultipartPostBody {
    String keyword;
    String city;
    String sex;
    String school;
    String major;
    String degree;
    String vocation;
    String company;
    String orderField;
    int begin;
    int length;
    String userId;
    String searchRange;

    @Override
    public List<BasicNameValuePair> Value2NVList() {
        List<BasicNameValuePair> params = new ArrayList<>();
        // Each string filter is added only when it is non-null, so an unset field sends no pair at
        // all rather than an empty value, and the pairs keep field order.
        if (keyword != null) params.add(new BasicNameValuePair("keyword", keyword));
        if (city != null) params.add(new BasicNameValuePair("city", city));
        if (sex != null) params.add(new BasicNameValuePair("sex", sex));
        if (school != null) params.add(new BasicNameValuePair("school", school));
        if (major != null) params.add(new BasicNameValuePair("major", major));
        if (degree != null) params.add(new BasicNameValuePair("degree", degree));
        if (vocation != null) params.add(new BasicNameValuePair("vocation", vocation));
        if (company != null) params.add(new BasicNameValuePair("company", company));
        if (orderField != null) params.add(new BasicNameValuePair("orderField", orderField));
        // begin and length are primitives and are always sent; left unset they are 0, giving
        // begin=0 and length=0, and ""+begin writes the int as decimal text, e.g. 20 becomes "20".
        params.add(new BasicNameValuePair("begin", ""+begin));
        params.add(new BasicNameValuePair("length", ""+length));
        if (userId != null) params.add(new BasicNameValuePair("userId", userId));
        if (searchRange != null) params.add(new BasicNameValuePair("searchRange", searchRange));
        return params;
    }

    @Override
    public String Value2JasonString() {
        return null;
    }

    @Override
    public String getKey() {
        return null;
    }
}
