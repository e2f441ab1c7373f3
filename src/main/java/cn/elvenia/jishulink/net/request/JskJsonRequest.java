/*
 * Volley request for a single Resp object wrapped in a reply envelope with an integer "rc" and a
 * "ret" payload. Body and method rules match the list variant. Parsing here reads rc straight from
 * the tree instead of mapping to Result, and turns "ret" back into text before binding it to clz.
 */
package cn.elvenia.jishulink.net.request;

import cn.elvenia.jishulink.net.response.JsonMapperInstance;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.IntNode;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class JskJsonRequest<Resp, Req> extends JsonRequest<Resp> {
	private ObjectMapper mapper;

	public JskJsonRequest(Class<Resp> clz, int method, String url, Req requestBody,
			Response.Listener<Resp> listener,
			Response.ErrorListener errorListener) {
		super(method, url, ((requestBody == null) ? null : requestBody
				.toString()), listener, errorListener);

		mapper = JsonMapperInstance.getMapper();
		this.clz = clz;
	}

	public JskJsonRequest(Class<Resp> clz, String url, Req requestBody,
			Response.Listener<Resp> listener, Response.ErrorListener errorListener) {
		// GET when no body is given, POST otherwise.
		this(clz, (requestBody == null) ? Method.GET : Method.POST, url,
				requestBody, listener, errorListener);
	}

	private Class<Resp> clz;

	@SuppressWarnings("rawtypes")
	@Override
	protected Response<Resp> parseNetworkResponse(NetworkResponse response) {
		Response rsp;
		try {
			String jsonString = new String(response.data,
					HttpHeaderParser.parseCharset(response.headers, "utf-8"));

			JsonNode resultJson = mapper.readTree(jsonString);
			// rc must be a JSON integer within int range, because the node is cast to IntNode.
			int rc = ((IntNode) resultJson.get("rc")).asInt();
			// "ret" is read only on success, so error replies may leave it out.
			String retStr = (rc == 0) ? resultJson.get("ret").toString() : null;
			if (rc == 0) {
				Resp resp = mapper.readValue(retStr, clz);
				rsp = Response.success(resp,
						HttpHeaderParser.parseCacheHeaders(response));
			} else {
				// A nonzero rc goes to the error listener as a VolleyError with no detail.
				rsp = Response.error(new VolleyError());
			}
		} catch (UnsupportedEncodingException e) {
			rsp = Response.error(new ParseError(e));
		} catch (IOException e) {
			rsp = Response.error(new ParseError(e));
		}
		return rsp;
	}

}
