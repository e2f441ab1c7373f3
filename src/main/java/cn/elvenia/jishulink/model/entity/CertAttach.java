/*
 * Certificate attachment reference: file id, file name, media type, and a localKey absent from the
 * sample JSON.
 */
package cn.elvenia.jishulink.model.entity;

import java.io.Serializable;

/**
 * "fileId": "2018-04-23_b44bb374-b922-461a-8981-4e0d828aaa5d",
 * "mediaType": "IMAGE"
 */
public class CertAttach implements Serializable {

    public String fileId;
    public String filename;
    public String mediaType;

    public String localKey;
}
