/*
 * Custom Jackson deserializer for AbstractFeed that reads the whole object as a tree, looks up its
 * tag node and returns null.
 */
package cn.elvenia.jishulink.net.response.feed;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.io.IOException;

public class FeedDataDeserializer extends JsonDeserializer<AbstractFeed> {
    @Override
    public AbstractFeed deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException, JsonProcessingException {
        // consumes the feed object; no concrete feed type is built
        jp.getCodec().readTree(jp).get("tag");

        // Callers receive null for every feed object parsed through here.
        return null;
    }

}
