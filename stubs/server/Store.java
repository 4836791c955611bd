package server;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * Backend stand-in: the in-memory state of the app's web API (accounts, companies, orders, bills, traces,
 * settlements, daybook, ads, system parameters, red packets, the terms text) plus the SMS gateway stand-in's
 * outbox. Accounts with withHx "1" have a chat account in the relay from the start. Loaded from
 * /server/seed.json; tests may read and change every field (e.g. {@link #markPaid}).
 */
public class Store {

	public static class User {
		public String userId, mobilePhone, password, name, headPictureUrl = "null", sex = "0", city = "", deviceType = "1";
		public String couponBalance = "0", verified = "1", withHx = "0";
	}

	public static class Courier {
		public String courierId, mobilePhone, password, name, headPictureUrl = "null", idNumber = "", companyId = "", city = "";
		public String auditStatus = "0", auditFailedReason = "null", alipayAccount = "null", balance = "0", withHx = "0", verified = "1";
		public String deviceType = "1", type = "null", scope = "null", nearestPoint = "null", holdingIdCardPictureUrl = "null";
		public String lat = "0", lng = "0", isRecommended = "0", recommendDescription = "";
	}

	public static class Company {
		public String id, name, com, logo = "null", isCommon = "0", phone = "", website = "", numberRule = "";
	}

	public static class Order {
		public String orderId, userId, courierId, status = "0", createTime, planTime = "null", writeTime = "null";
		public String payTime = "null", payType = "null", alipayOrder = "null", orderMoney = "null", comments = "null";
		public String fetchAddress = "", expressUnitId = "", lat = "0", lng = "0", settlementId;
		public List<String> ewNumbers = new ArrayList<String>();
	}

	public static class Settlement {
		public String montylySettlementId, userId, courierId, doTime;
	}

	public static class Bill {
		public String expressBillNum, companyId, userId, sender = "", receiver = "", estimatePrice = "0", createTime;
	}

	public static class Trace {
		public String com, num, state = "0";
		public List<Map<String, String>> data = new ArrayList<Map<String, String>>();
	}

	/** A red packet an account was given (amount in cents). */
	public static class RedPacket {
		public String userId, title, amount, time;
	}

	public static class DayRow {
		public String courierId, accountMoney, accountTime, accountTitle, userMobilePhone = "null", userName = "null";
	}

	public List<User> users = new ArrayList<User>();
	public List<Courier> couriers = new ArrayList<Courier>();
	public List<Company> companies = new ArrayList<Company>();
	public String companyVersion = "1";
	public List<Order> orders = new ArrayList<Order>();
	public List<Settlement> settlements = new ArrayList<Settlement>();
	public List<Bill> bills = new ArrayList<Bill>();
	public List<Trace> traces = new ArrayList<Trace>();
	public List<DayRow> daybook = new ArrayList<DayRow>();
	public List<Map<String, String>> ads = new ArrayList<Map<String, String>>();
	public String adVersion = "1";
	public Map<String, String> sysParams = new LinkedHashMap<String, String>();
	public List<RedPacket> redPackets = new ArrayList<RedPacket>();
	/** The text of the terms page (/privacy). */
	public String terms = "";

	// Runtime state, not seeded.
	/** SMS gateway stand-in: every message sent, as {phone, text}. */
	public transient List<String[]> smsOutbox = new ArrayList<String[]>();
	/** Pending verification codes by purpose + ":" + phone. */
	public transient Map<String, String> codes = new HashMap<String, String>();
	/** Ids of the accounts logged in and not logged out. */
	public transient Set<String> online = new HashSet<String>();
	/** Mistake reports on couriers, as the parameters sent. */
	public transient List<Map<String, String>> mistakes = new ArrayList<Map<String, String>>();
	/** Uploaded files by the path they are served under. */
	public transient Map<String, byte[]> files = new HashMap<String, byte[]>();
	public transient String easeToken = "ease-" + Long.toHexString(new Random().nextLong());
	private transient int seq;
	private transient Random random = new Random();

	public static Store load() {
		try {
			InputStreamReader in = new InputStreamReader(Store.class.getResourceAsStream("/server/seed.json"), "UTF-8");
			Store s = new Gson().fromJson(in, Store.class);
			in.close();
			s.seq = 5000;
			for (Order o : s.orders)
				s.seq = Math.max(s.seq, Integer.parseInt(o.orderId));
			return s;
		} catch (Exception e) {
			throw new IllegalStateException("seed.json", e);
		}
	}

	public synchronized String nextId() {
		return String.valueOf(++seq);
	}

	public static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	public User user(String id) {
		for (User u : users)
			if (u.userId.equalsIgnoreCase(String.valueOf(id))) return u;
		return null;
	}

	public User userByPhone(String phone) {
		for (User u : users)
			if (u.mobilePhone.equals(phone)) return u;
		return null;
	}

	public Courier courier(String id) {
		for (Courier c : couriers)
			if (c.courierId.equalsIgnoreCase(String.valueOf(id))) return c;
		return null;
	}

	public Courier courierByPhone(String phone) {
		for (Courier c : couriers)
			if (c.mobilePhone.equals(phone)) return c;
		return null;
	}

	public Company company(String id) {
		for (Company c : companies)
			if (c.id.equals(id)) return c;
		return null;
	}

	public Order order(String id) {
		for (Order o : orders)
			if (o.orderId.equals(id)) return o;
		return null;
	}

	public Settlement settlement(String id) {
		for (Settlement s : settlements)
			if (s.montylySettlementId.equals(id)) return s;
		return null;
	}

	public Bill bill(String num) {
		for (Bill b : bills)
			if (b.expressBillNum.equals(num)) return b;
		return null;
	}

	public Trace trace(String num) {
		for (Trace t : traces)
			if (t.num.equals(num)) return t;
		return null;
	}

	/** Makes a random 6-digit code for purpose and phone and puts it in the SMS outbox. */
	public String sendCode(String purpose, String phone) {
		String code = String.valueOf(100000 + random.nextInt(900000));
		codes.put(purpose + ":" + phone, code);
		smsOutbox.add(new String[] { phone, "验证码" + code });
		return code;
	}

	/** True and the code used up if it is the one sent for purpose and phone. */
	public boolean useCode(String purpose, String phone, String code) {
		if (code == null || !code.equals(codes.get(purpose + ":" + phone))) return false;
		codes.remove(purpose + ":" + phone);
		return true;
	}

	/** The code in the last SMS sent to phone, or null. */
	public synchronized String lastSmsCode(String phone) {
		for (int i = smsOutbox.size() - 1; i >= 0; i--)
			if (smsOutbox.get(i)[0].equals(phone)) return smsOutbox.get(i)[1].replaceAll("\\D", "");
		return null;
	}

	/** What the billing service reports once an order is paid: status 3, the courier credited. */
	public synchronized void markPaid(String orderId) {
		Order o = order(orderId);
		Courier c = courier(o.courierId);
		User u = user(o.userId);
		int money = "null".equals(o.orderMoney) ? 0 : Integer.parseInt(o.orderMoney);
		o.status = "3";
		o.payTime = now();
		o.payType = "1";
		o.alipayOrder = "A" + orderId;
		c.balance = String.valueOf(Integer.parseInt(c.balance) + money);
		DayRow d = new DayRow();
		d.courierId = c.courierId;
		d.accountMoney = String.valueOf(money);
		d.accountTime = o.payTime;
		d.accountTitle = "订单收入";
		d.userMobilePhone = u.mobilePhone;
		d.userName = u.name;
		daybook.add(d);
	}
}
