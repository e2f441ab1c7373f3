/*
 * Volley request that sends an optional body as its toString text and decodes a reply envelope
 * whose "ret" field holds a JSON array of Resp items. The constructor builds the List<Resp> type
 * once from the shared mapper. parseNetworkResponse takes "ret" out of the tree, maps the rest to
 * Result, and converts "ret" only when Result's rc is 0.
 */
package cn.elvenia.jishulink.net.request;

import cn.elvenia.jishulink.net.response.JsonMapperInstance;
import cn.elvenia.jishulink.net.response.Result;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

public class JskJsonListRequest<Resp, Req> extends JsonRequest<List<Resp>> {
	private ObjectMapper mapper;

	public JskJsonListRequest(Class<Resp> clz, int method, String url, Req requestBody,
			Response.Listener<List<Resp>> listener,
			Response.ErrorListener errorListener) {
		// A null body gives no request body; otherwise the body's toString text is sent as the
		// JSON payload.
		super(method, url, ((requestBody == null) ? null : requestBody
				.toString()), listener, errorListener);

		mapper = JsonMapperInstance.getMapper();

		this.clz = clz;
		// Built once here so that each parse reuses the same List<Resp> type.
		type = mapper.getTypeFactory().constructCollectionType(List.class, clz);
	}

	public JskJsonListRequest(Class<Resp> clz, String url, Req requestBody,
			Response.Listener<List<Resp>> listener, Response.ErrorListener errorListener) {
		// No body means GET, and any body means POST.
		this(clz, (requestBody == null) ? Method.GET : Method.POST, url,
				requestBody, listener, errorListener);
	}

	private Class<Resp> clz;
	private JavaType type;

	@SuppressWarnings("rawtypes")
	@Override
	protected Response parseNetworkResponse(NetworkResponse response) {
		Response rsp;
		try {
			String jsonString = new String(response.data,
					HttpHeaderParser.parseCharset(response.headers, "utf-8"));

			JsonNode root = mapper.readTree(jsonString);
			// "ret" is detached before mapping so that Result never sees it; if the root is not an
			// object, retNode is null.
			JsonNode retNode = (root instanceof ObjectNode) ? ((ObjectNode) root)
					.remove("ret") : null;
			Result result = mapper.treeToValue(root, Result.class);
			if (result.getRc() == 0) {
				// the list payload sits under the "ret" field
				List<Resp> ret = mapper.readValue(retNode.toString(), type);
				rsp = Response.success(ret,
						HttpHeaderParser.parseCacheHeaders(response));
			} else {
				// A nonzero rc reaches the error listener as a bare VolleyError with no message.
				rsp = Response.error(new VolleyError());
			}
		} catch (UnsupportedEncodingException e) {
			// Charset failures and JSON failures both come back as a ParseError that wraps the
			// cause.
			rsp = Response.error(new ParseError(e));
		} catch (IOException e) {
			rsp = Response.error(new ParseError(e));
		}
		return rsp;
	}

}
