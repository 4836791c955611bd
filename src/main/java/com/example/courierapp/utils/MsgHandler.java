/*
 * Lazily created single instance around one Gson object: getDocString turns an object into JSON,
 * and getObject parses JSON into the given class, reporting failure as MsgException.
 */
package com.example.courierapp.utils;

import com.google.gson.Gson;

public class MsgHandler {
	private static MsgHandler msgHandler;
	private Gson gson = new Gson();

	public static MsgHandler getInstance() {
		if (msgHandler == null) {
			msgHandler = new MsgHandler();
		}
		return msgHandler;
	}

	public String getDocString(Object object) {
		return gson.toJson(object);
	}

	/**
	 * 根据获得的文档数据生成指定类的java对象，返回object，自动上抛异常，在外面要捕获
	 * @param jsonStr
	 *            文档数据
	 * @param clas
	 *            指定的java类
	 * @return 根据文档数据生成的java对象
	 * @throws MsgException
	 *             字符串不规则
	 */
	public Object getObject(String jsonStr, Class clas)
			throws MsgException {
		try {
			Object object = gson.fromJson(jsonStr, clas);
			// Gson gives null for null or empty input; this MsgException is checked, so the catch
			// below does not wrap it again.
			if (object == null) {
				throw new MsgException("json error");
			}
			return object;
		} catch (RuntimeException e) {
			e.printStackTrace();
			throw new MsgException(e);
		}
	}
}
