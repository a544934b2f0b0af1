/*
 * A JSONObject that serializes itself as UTF-8 bytes, with a shared CRLF pair that callers can
 * append as a terminator.
 */
package com.galbetor.dronevr;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonPacket extends JSONObject {

    public static byte[] CRLF = new byte[] {'\r', '\n'};

    public JsonPacket() {
        super();
    }

    public JsonPacket(String data) throws JSONException {
        super(data);
    }

    /**
     * Encodes the compact toString text, so an object with no keys gives the two bytes of "{}".
     */
    public byte[] toBytes() throws JSONException {
        return toString().getBytes(StandardCharsets.UTF_8);
    }
}
