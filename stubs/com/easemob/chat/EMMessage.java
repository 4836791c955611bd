package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the Easemob 2.x chat SDK: a chat message with one body and string attributes.
 * It travels through the chat relay (server.ImRelay) as JSON: id, from, to, type, text, time, attrs.
 */
public class EMMessage {
	/**
	 * Only four message types exist in this stub; the Easemob 2.x message type also includes
	 * video, file and command messages.
	 */
	public enum Type {
		TXT, IMAGE, LOCATION, VOICE
	}

	private final Type type;
	private String msgId = UUID.randomUUID().toString();
	private long msgTime = System.currentTimeMillis();
	private String from;
	private String to;
	private MessageBody body;
	private final Map<String, String> attributes = new LinkedHashMap<String, String>();

	private EMMessage(Type type) {
		this.type = type;
	}

	public static EMMessage createSendMessage(Type type) {
		return new EMMessage(type);
	}

	public void setReceipt(String to) {
		this.to = to;
	}

	public void addBody(MessageBody body) {
		this.body = body;
	}

	public MessageBody getBody() {
		return body;
	}

	public Type getType() {
		return type;
	}

	public String getFrom() {
		return from;
	}

	public String getTo() {
		return to;
	}

	public String getMsgId() {
		return msgId;
	}

	/**
	 * Only string attribute values exist in this stub, unlike the SDK's message, which also stores
	 * int and boolean attributes.
	 */
	public void setAttribute(String key, String value) {
		attributes.put(key, value);
	}

	/** The value set under key (may be null); a key that was never set throws. */
	public String getStringAttribute(String key) throws EaseMobException {
		if (!attributes.containsKey(key)) {
			throw new EaseMobException("attribute not found: " + key);
		}
		return attributes.get(key);
	}

	void setFrom(String from) {
		this.from = from;
	}

	JsonObject toJson() {
		JsonObject json = new JsonObject();
		json.addProperty("id", msgId);
		json.addProperty("from", from);
		json.addProperty("to", to);
		json.addProperty("type", type.name());
		json.addProperty("time", msgTime);
		if (body instanceof TextMessageBody) {
			json.addProperty("text", ((TextMessageBody) body).getMessage());
		}
		JsonObject attrs = new JsonObject();
		for (Map.Entry<String, String> e : attributes.entrySet()) {
			attrs.addProperty(e.getKey(), e.getValue());
		}
		json.add("attrs", attrs);
		return json;
	}

	static EMMessage fromJson(JsonObject json) {
		EMMessage msg = new EMMessage(Type.valueOf(json.get("type").getAsString()));
		msg.msgId = string(json.get("id"));
		msg.msgTime = json.get("time").getAsLong();
		msg.from = string(json.get("from"));
		msg.to = string(json.get("to"));
		switch (msg.type) {
		case TXT:
			msg.body = new TextMessageBody(string(json.get("text")));
			break;
		case IMAGE:
			msg.body = new ImageMessageBody();
			break;
		case LOCATION:
			msg.body = new LocationMessageBody();
			break;
		case VOICE:
			msg.body = new VoiceMessageBody();
			break;
		}
		for (Map.Entry<String, JsonElement> e : json.getAsJsonObject("attrs").entrySet()) {
			msg.attributes.put(e.getKey(), string(e.getValue()));
		}
		return msg;
	}

	private static String string(JsonElement e) {
		return e == null || e.isJsonNull() ? null : e.getAsString();
	}

	@Override
	public String toString() {
		return "msg{from:" + from + ", to:" + to + ", type:" + type + ", id:" + msgId + ", body:" + body + "}";
	}

	public long getMsgTime() {
		return msgTime;
	}
}
