/*
 * Lazily builds one Jackson ObjectMapper on the first getMapper call and reuses that instance
 * afterwards.
 */
package cn.elvenia.jishulink.net.response;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.ObjectMapper;

public class JsonMapperInstance {
     private static ObjectMapper mapper;
     public static ObjectMapper getMapper() {
          if(mapper == null) {
              JsonFactory jsonFactory = new JsonFactory();
              // Set on the factory before the mapper wraps it, so the mapper's parsers inherit the
              // feature.
              jsonFactory.enable(JsonParser.Feature.IGNORE_UNDEFINED);
              mapper = new ObjectMapper(jsonFactory);
          }
          return mapper;
    }
}
