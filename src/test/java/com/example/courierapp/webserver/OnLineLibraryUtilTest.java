/*
 * Calls the customer and courier web-API clients against the running backend and checks what each
 * reply hands to its callback. A proxy callback records each call's method name and arguments in a
 * shared queue, and reply takes them out in order. Each test must therefore read the replies in
 * the same order it made the requests.
 */
package com.example.courierapp.webserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.example.courier.bean.C_Orders;
import com.example.courier.webserver.C_OnLineLibraryUtil;
import com.example.courierapp.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import server.BackendServer;

/** Both web-API clients against the backend stand-in: each reply reaches its callback method. */
@RunWith(RobolectricTestRunner.class)
public class OnLineLibraryUtilTest {
	/**
	 * Filled by callback threads and drained by the test thread, hence a blocking queue.
	 */
	private final BlockingQueue<Object[]> replies = new LinkedBlockingQueue<Object[]>();

	/** A callback that queues the name and the arguments of each reply. */
	private <T> T recorder(Class<T> type) {
		// Object's own methods are answered here: equals by identity and the rest by this test
		// instance, so the proxy can be compared and printed without queueing anything.
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (proxy, method, args) -> {
			if (method.getDeclaringClass() == Object.class) {
				return method.getName().equals("equals") ? proxy == args[0] : method.invoke(this, args);
			}
			replies.add(new Object[] { method.getName(), args });
			return null;
		}));
	}

	private Object[] reply(String name) throws InterruptedException {
		// Waits up to ten seconds for the next reply and checks which callback received it.
		Object[] r = replies.poll(10, TimeUnit.SECONDS);
		assertEquals(name, r[0]);
		return (Object[]) r[1];
	}

	private OnLineLibraryUtil customer() {
		OnLineLibraryUtil online = new OnLineLibraryUtil(RuntimeEnvironment.getApplication());
		online.setHttpCallBack(recorder(OnLineLibraryUtil.HttpCallBack.class));
		return online;
	}

	@SuppressWarnings("unchecked")
	private Object loginState(Object[] args) {
		// Login and register callbacks get a map whose loginState entry holds the result code.
		return ((Map<String, Object>) args[0]).get("loginState");
	}

	@Test
	public void loginRightWrongAndUnknown() throws Exception {
		Backend.start();
		OnLineLibraryUtil online = customer();
		online.login("13800000001", "123456", "t");
		// The right password gives 1, a wrong one 4 and an unknown number 5, all as integers.
		assertEquals(1, loginState(reply("userLogin")));
		online.login("13800000001", "654321", "t");
		assertEquals(4, loginState(reply("userLogin")));
		online.login("13811112222", "123456", "t");
		assertEquals(5, loginState(reply("userLogin")));
	}

	@Test
	public void registerWithTheCodeFromTheSmsOutbox() throws Exception {
		BackendServer server = Backend.start();
		OnLineLibraryUtil online = customer();
		online.sendRegisterVerificationCode("13822223333", "1");
		assertEquals("1", reply("sendRegisterVerificationCode")[0]);
		online.register("小王", "13822223333", "abc123", "000000", "宁波", "id");
		// A wrong code gives "6", a string, unlike login's codes. The code read from the server's
		// SMS outbox then registers the account, and the new account can log in.
		assertEquals("6", loginState(reply("userRegister")));
		online.register("小王", "13822223333", "abc123", server.lastSmsCode("13822223333"), "宁波", "id");
		assertEquals("1", loginState(reply("userRegister")));
		online.login("13822223333", "abc123", "t");
		assertEquals(1, loginState(reply("userLogin")));
	}

	@SuppressWarnings("unchecked")
	@Test
	public void aNewOrderIsInTheCouriersList() throws Exception {
		Backend.start();
		customer().newOrder("10001", "20001", "B0FF000001", "天一家园", "1", "请敲门", 29.86, 121.54);
		Object[] created = reply("newOrder");
		// created[0] is the success flag and created[1] the new order's id, which is then looked
		// for in the list passed as the third argument of the courier's reply.
		assertEquals("1", created[0]);
		C_OnLineLibraryUtil courier = new C_OnLineLibraryUtil(RuntimeEnvironment.getApplication());
		courier.setHttpCallBack(recorder(C_OnLineLibraryUtil.HttpCallBack.class));
		courier.getOrderList("20001", "83", 20, 1);
		boolean found = false;
		for (C_Orders order : (List<C_Orders>) reply("getOrderList")[2]) {
			found |= order.getOrderId().equals(created[1]);
		}
		assertTrue(found);
	}

	@Test
	public void noServerGivesTheNoConnectionCodes() throws Exception {
		// Nothing listens on port 1, so each request fails to connect: login gives 3, and the
		// daybook reply has a null first argument and an empty list.
		System.setProperty("courier.server", "http://127.0.0.1:1");
		customer().login("13800000001", "123456", "t");
		assertEquals(3, loginState(reply("userLogin")));
		C_OnLineLibraryUtil courier = new C_OnLineLibraryUtil(RuntimeEnvironment.getApplication());
		courier.setHttpCallBack(recorder(C_OnLineLibraryUtil.HttpCallBack.class));
		courier.getDaybook("20001", 40, 1, "");
		Object[] daybook = reply("getDaybook");
		assertNull(daybook[0]);
		assertTrue(((List<?>) daybook[2]).isEmpty());
	}
}
